/*
 * Represents a plain text message stored as {"type":..., "text":{"content":...}}. getJsonBody
 * writes this layout and setBody reads it back into textContent, which is also returned as the
 * message description.
 */
package com.pelvelio.bangmang.model.Message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends AbstractMessage{
	private static final long serialVersionUID = 1L;
	private String textContent = null;

	public TextMessage(String fromid, String toid, String owner) {
		super(fromid, toid, owner);
	}

	public TextMessage(String fromid, String toid, String owner, String content) {
		super(fromid, toid, owner);
		this.textContent = content;
	}

	public String getTextContent() {
		return textContent;
	}

	@Override
	public JSONObject getJsonBody() {
		JSONObject object = new JSONObject();
		try {
			object.put(MESSAGE_KEY_TYPE, MESSAGE_TYPE_TEXT);
			JSONObject content = new JSONObject();
			content.put(MESSAGE_KEY_CONTENT, textContent);
			object.put(MESSAGE_KEY_TEXT, content);
		} catch (JSONException e) {
			Log.e("JSONException","Json error occurred when construct Message's body!");
		}
		return object;
	}
	
	@Override
	public String getType() {
		return AbstractMessage.MESSAGE_TYPE_TEXT;
	}
	@Override
	public void setBody(String originalBody) {
		// A body without a "text" object sets the content to "". A "text" object lacking "content"
		// makes getString throw, so the content keeps its old value. For example, a message built
		// with null content serialises as {"text":{}}, and parsing that leaves textContent null.
		if(originalBody != null && !originalBody.isEmpty())
		try {
			JSONObject object = new JSONObject(originalBody);
			if(object.has(MESSAGE_KEY_TEXT) && !object.isNull(MESSAGE_KEY_TEXT))
			{
				JSONObject content = object.getJSONObject(MESSAGE_KEY_TEXT);
				this.textContent = content.getString(MESSAGE_KEY_CONTENT);
			}else
				this.textContent = "";
		} catch (JSONException e) {
			Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: "
					+ originalBody);
		}
		
	}

	@Override
	public String getMessageDescription() {
		return this.textContent;
	}
}
