/*
 * Creates message objects of the right subclass, either from a received JSON body or from content
 * the user is sending. getMesssage reads the body's type key to pick the subclass and then hands
 * the whole body to that subclass's setBody. The other methods build outgoing messages directly.
 * Each method returns null instead of throwing when a checked argument is null or empty, so
 * callers must test the result.
 */
package com.pelvelio.bangmang.model.Message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {
	private static final String TAG = "MessageFactory";
	
	public static AbstractMessage getMesssage(String fromid, String toid, String owner,String body){
		AbstractMessage message = null;
		// All four strings must be non-empty. A body that parses but has no type key, or a JSON
		// null one, also ends in null, with no log entry.
		if(checkString(fromid) && checkString(toid) && checkString(body) && checkString(owner)){
			try {
				JSONObject object = new JSONObject(body);
				if(object.has(AbstractMessage.MESSAGE_KEY_TYPE) && !object.isNull(AbstractMessage.MESSAGE_KEY_TYPE)){
					String type = object.getString(AbstractMessage.MESSAGE_KEY_TYPE);
					if(type.equals(AbstractMessage.MESSAGE_TYPE_TEXT)){
						message = new TextMessage(fromid,toid, owner);
					}else if(type.equals(AbstractMessage.MESSAGE_TYPE_PICTURE)){
						message = new PictureMessage(fromid,toid, owner);
					}else if(type.equals(AbstractMessage.MESSAGE_TYPE_VOICE)){
						message = new VoiceMessage(fromid,toid, owner);
					}else if(type.equals(AbstractMessage.MESSAGE_TYPE_MAP)){
						message = new MapMessage(fromid,toid, owner);
					}else{
						// Unknown types are treated as text.
						message = new TextMessage(fromid,toid, owner);
					}
					// setBody gets the full body rather than an inner object, because each
					// subclass looks up its own key, such as "map" or "text", inside it.
					message.setBody(body);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Failed to get type from body. Body:"+ body);
				message = null;
			}
		}else{
			Log.e("InvalidParamterError", "fromId or toId or body is null or empty!");
			message = null;
		}
		return message;
	}
	
	public static  TextMessage getTextMesssage(String fromid, String toid, String owner,String text){
		TextMessage message = null;
		// Unlike the picture factory, both owner and text are required here.
		if(checkString(fromid) && checkString(toid) && checkString(text) && checkString(owner)){
			message = new TextMessage(fromid,toid,owner,text);
		}else{
			Log.e("InvalidParamterError", "fromId or toId or content is null or empty!");
			message = null;
		}
		return message;
	}
	
	public static  PictureMessage getPictureMesssage(String fromid, String toid,String owner){
		PictureMessage message = null;
		// Only the two ids are checked, so owner may be null. The picture content is attached
		// later through the setters.
		if(checkString(fromid) && checkString(toid)){
			message = new PictureMessage(fromid,toid,owner);
		}else{
			Log.e("InvalidParamterError", "fromId or toId is null or empty!");
			message = null;
		}
		return message;
	}
	
	public static  AbstractMessage getVoiceMesssage(String fromid, String toid, String owner, String path, float duration){
		VoiceMessage message = null;
		// The VoiceMessage constructor reads the path and base64-encodes it. An unreadable file
		// still yields a message, just without audio data.
		if(checkString(fromid) && checkString(toid)  && checkString(path) && checkString(owner)){
			message = new VoiceMessage(fromid,toid,owner,path, duration);
		}else{
			Log.e("InvalidParamterError", "fromId or toId or voicePath is null or empty!");
			message = null;
		}
		return message;
	}
	
	public static  AbstractMessage getMapMesssage(String fromid, String toid, String owner, 
			String title, String detail, double latitude, double longitude){
		MapMessage message = null;
		// Title and detail are not checked and may be null. The coordinate is always set, so
		// getJsonBody can be called on the result.
		if(checkString(fromid) && checkString(toid)  && checkString(owner)){
			message = new MapMessage(fromid,toid, owner);
			message.setTitle(title);
			message.setDetail(detail);
			message.setCoordinate(new MapMessage.Coordinate(latitude, longitude));
		}else{
			Log.e("InvalidParamterError", "fromId or toId or voicePath is null or empty!");
			message = null;
		}
		return message;
	}
	
	
	private static boolean checkString(String str){
		return (str != null && !str.isEmpty());
	}
}
