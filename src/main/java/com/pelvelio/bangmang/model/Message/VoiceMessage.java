/*
 * Represents a voice clip whose audio travels inline as a base64 string, together with its
 * duration, under the "voice" key. The sending constructor reads and encodes the recorded file at
 * once. MessageFactory uses the three-argument constructor, and setBody then fills the fields in.
 */
package com.pelvelio.bangmang.model.Message;

import android.util.Log;

import com.pelvelio.bangmang.util.string.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;
	private String base64Voice;
	private float duration = 0;
	
	public VoiceMessage(String fromid, String toid, String owner,String path, float duration) {
		super(fromid, toid, owner);
		this.duration = duration;
		// Any exception from reading or encoding is caught and logged, which leaves base64Voice
		// null, and getJsonBody then omits it.
		try {
			this.base64Voice = Base64Util.encodeBase64File(path);
		} catch (Exception e) {
			Log.e("VoiceMessage", "Failed to encode file: ("+path+") to base64 string.");
		}
	}
	public VoiceMessage(String fromid, String toid, String owner) {
		super(fromid, toid, owner);
	}
	public String getBase64Voice() {
		return base64Voice;
	}
	
	public float getDuration() {
		return duration;
	}
	@Override
	public String getType() {
		return AbstractMessage.MESSAGE_TYPE_VOICE;
	}

	@Override
	public JSONObject getJsonBody() {
		JSONObject object = new JSONObject();
		try {
			object.put(MESSAGE_KEY_TYPE, MESSAGE_TYPE_VOICE);
			JSONObject back = new JSONObject();
			back.put(MESSAGE_KEY_VOICE_BASE64VOICE, base64Voice);
			// The float is widened to double. A NaN or infinite duration makes put throw, which
			// leaves a body holding only the type key.
			back.put(MESSAGE_KEY_VOICE_DURATION, duration);
			object.put(MESSAGE_KEY_VOICE, back);
		} catch (JSONException e) {
			Log.e("JSONException","Json error occurred when construct Message's body!");
		}
		return object;
	}
	@Override
	public void setBody(String originalBody) {
		if(originalBody != null && !originalBody.isEmpty())
		try {
			JSONObject object = new JSONObject(originalBody);
			if(object.has(MESSAGE_KEY_VOICE) && !object.isNull(MESSAGE_KEY_VOICE))
			{
				JSONObject voiceObj = object.getJSONObject(MESSAGE_KEY_VOICE);
				if(voiceObj.has(MESSAGE_KEY_VOICE_BASE64VOICE) && !voiceObj.isNull(MESSAGE_KEY_VOICE_BASE64VOICE))
				{
					this.base64Voice = voiceObj.getString(MESSAGE_KEY_VOICE_BASE64VOICE);
				}
				if(voiceObj.has(MESSAGE_KEY_VOICE_DURATION) && !voiceObj.isNull(MESSAGE_KEY_VOICE_DURATION))
				{
					// JSON numbers come back as double and are narrowed to float to match the
					// field.
					this.duration = (float)voiceObj.getDouble(MESSAGE_KEY_VOICE_DURATION);
				}
			}
		} catch (JSONException e) {
			Log.e("TextMessage", "Failed to parse body string to JSONObject. Body: "
					+ originalBody);
		}
	}
	@Override
	public String getMessageDescription() {
		return "[语音]";
	}

}
