/*
 * Represents an image message whose body carries a base64 thumbnail, a remote url and a local file
 * path under the "picture" key. The Bitmap and its base64 string are kept together: setThumbnail
 * encodes outgoing bitmaps and setBody decodes incoming strings, so getThumbnail works on both the
 * sending and receiving side.
 */
package com.pelvelio.bangmang.model.Message;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelvelio.bangmang.util.string.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;
	private String base64Thumbnail = null;
	private Bitmap thumbnail = null;
	private String url = null;
	private String localPath = null;
	

	public PictureMessage(String fromid, String toid, String owner,Bitmap bmp) {
		super(fromid, toid, owner);
		this.setThumbnail(bmp);
	}
	public PictureMessage(String fromid, String toid, String owner) {
		super(fromid, toid, owner);
	}

	@Override
	public String getType() {
		return AbstractMessage.MESSAGE_TYPE_PICTURE;
	}
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	/**
	 * A null bitmap clears the Bitmap but keeps any earlier base64 string, which getJsonBody would
	 * still send.
	 */
	public void setThumbnail(Bitmap bmp) {
		this.thumbnail = bmp;
		if(bmp != null)
			this.base64Thumbnail = Base64Util.bitmapToString(thumbnail);
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	@Override
	public JSONObject getJsonBody(){
		JSONObject object = new JSONObject();
		try {
			object.put(MESSAGE_KEY_TYPE, MESSAGE_TYPE_PICTURE);
			JSONObject back = new JSONObject();
			// A null thumbnail, url or path is dropped from the body, since put removes the key
			// for a null value.
			back.put(MESSAGE_KEY_PICTURE_THUMBNAIL, base64Thumbnail);
			back.put(MESSAGE_KEY_URL, url);
			back.put(MESSAGE_KEY_LOCAL_PATH, localPath);
			object.put(MESSAGE_KEY_PICTURE, back);
		} catch (JSONException e) {
			Log.e("JSONException","Json error occurred when construct Message's body!");
		}
		return object;
	}
	@Override
	public void setBody(String originalBody) {
		// Each field is read only when it is present and not JSON null; missing ones keep their
		// current values. On a parse failure the error is logged, and fields already assigned
		// before it stay assigned.
		if(originalBody != null && !originalBody.isEmpty())
		try {
			JSONObject object = new JSONObject(originalBody);
			if(object.has(MESSAGE_KEY_PICTURE) && !object.isNull(MESSAGE_KEY_PICTURE))
			{
				JSONObject pictureObj = object.getJSONObject(MESSAGE_KEY_PICTURE);
				if(pictureObj.has(MESSAGE_KEY_PICTURE_THUMBNAIL) && !pictureObj.isNull(MESSAGE_KEY_PICTURE_THUMBNAIL))
				{
					this.base64Thumbnail = pictureObj.getString(MESSAGE_KEY_PICTURE_THUMBNAIL);
					this.thumbnail = Base64Util.stringToBitmap(base64Thumbnail);
				}
				if(pictureObj.has(MESSAGE_KEY_URL) && !pictureObj.isNull(MESSAGE_KEY_URL))
				{
					this.url = pictureObj.getString(MESSAGE_KEY_URL);
				}
				if(pictureObj.has(MESSAGE_KEY_LOCAL_PATH) && !pictureObj.isNull(MESSAGE_KEY_LOCAL_PATH))
				{
					this.localPath = pictureObj.getString(MESSAGE_KEY_LOCAL_PATH);
				}
			}
		} catch (JSONException e) {
			Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: "
					+ originalBody);
		}
		
	}
	@Override
	public String getMessageDescription() {
		return "[图片]";
	}

}
