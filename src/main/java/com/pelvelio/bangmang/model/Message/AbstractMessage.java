/*
 * Holds the addressing, state and display fields shared by every chat message kind, and defines
 * the four operations each concrete kind must supply: its type tag, parsing a JSON body string
 * into its fields, building that body back as a JSONObject, and a short description. The string
 * constants serve both as type tags and as JSON keys, and the subclasses and MessageFactory use
 * them to read and write bodies. Sender, recipient and owner ids are normalised on every set, so
 * values read back carry no "@" suffix. getBody turns the subclass's JSONObject into the string
 * form that setBody accepts.
 */
package com.pelvelio.bangmang.model.Message;

import android.text.TextUtils;

import com.pelvelio.bangmang.model.MsgEnum;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbstractMessage implements Serializable{
	private static final long serialVersionUID = 1L;

	public static final String MESSAGE_TYPE_TEXT = "message_type_text";
	public static final String MESSAGE_TYPE_PICTURE = "message_type_picture";
	public static final String MESSAGE_TYPE_VOICE = "message_type_voice";
	public static final String MESSAGE_TYPE_MAP = "message_type_map";
	public static final String MESSAGE_TYPE_LOCATION = "message_type_location";
	public static final String MESSAGE_TYPE_MULTI = "message_type_multi";
	public static final String MESSAGE_OWNER_HEADERPIC = "message_onwer_header_pic";
	public static final String MESSAGE_OWNER_NAME = "message_onwer_name"; 
	
	public static final String MESSAGE_KEY_CONTENT = "content"; 
	public static final String MESSAGE_KEY_TYPE = "type";
	public static final String MESSAGE_KEY_TEXT = "text"; 
	public static final String MESSAGE_KEY_PICTURE = "picture";
	public static final String MESSAGE_KEY_PICTURE_THUMBNAIL = "thumbnail";
	public static final String MESSAGE_KEY_VOICE = "voice";
	public static final String MESSAGE_KEY_VOICE_DURATION = "duration";
	public static final String MESSAGE_KEY_VOICE_BASE64VOICE = "base64voice";
	public static final String MESSAGE_KEY_MAP = "map";
	public static final String MESSAGE_KEY_MAP_TITLE = "title";
	public static final String MESSAGE_KEY_MAP_DETAILS= "details";
	public static final String MESSAGE_KEY_CORRDINATE = "coordinate";
	public static final String MESSAGE_KEY_CORRDINATE_LATITUDE = "latitude";
	public static final String MESSAGE_KEY_CORRDINATE_LONGITUDE = "longitude";
	public static final String MESSAGE_KEY_URL = "url";
	public static final String MESSAGE_KEY_LOCATION = "location";
	public static final String MESSAGE_KEY_LOCATION_ACTION = "action";
	public static final String MESSAGE_KEY_LOCAL_PATH = "localPath";
	
	private String fromId = null;
	private String toId = null;
	/**
	 * -1 marks a message that has not yet been given an id through setId.
	 */
	private long id = -1;
	private String ownerId = null;
	/**
	 * New messages start in the sending state, and the timestamp is taken when the object is
	 * built. Setters can overwrite both, for example when a stored message is restored.
	 */
	private MsgEnum.MSG_STATE status = MsgEnum.MSG_STATE.SENDDING_MESSAGE;
	private long timestamp = System.currentTimeMillis();
	private String fromHeaderPic = null;
	private String fromNickname = null;
	
	/**
	 * Goes through the id setters so the "@" stripping applies from construction on. Subclass
	 * constructors only add their own content after this.
	 */
	public AbstractMessage(String fromid, String toid,String owner){
		super();
		this.setFromId(fromid);
		this.setOwnerId(owner);
		this.setToId(toid);
		this.setOwnerId(owner);
	}

	public abstract String getType();
	public abstract void setBody(String originalBody);
	public abstract JSONObject getJsonBody();
	public abstract String getMessageDescription();
	
	public String getFromId() {
		return fromId;
	}
	// Ids are stored without the "@domain" part.
	public void setFromId(String fromId) {
		// For " u1@host" the split keeps " u1" and trim leaves "u1". An id with no "@" is kept
		// apart from trimming. Null or empty input is stored unchanged because TextUtils.isEmpty
		// short-circuits before split.
		this.fromId = !TextUtils.isEmpty(fromId)?fromId.split("@")[0].trim():fromId;
	}
	public String getToId() {
		return toId;
	}
	public void setToId(String toId) {
		this.toId = !TextUtils.isEmpty(toId)?toId.split("@")[0].trim():toId;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = !TextUtils.isEmpty(ownerId)?ownerId.split("@")[0].trim():ownerId;
	}

	/**
	 * Falls back to "{}" when a subclass returns null. The subclasses shown always return an
	 * object, which holds only the type key if building failed partway.
	 */
	public String getBody(){
		return getJsonBody() == null ? "{}" : getJsonBody().toString();
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getFromHeaderPic() {
		return fromHeaderPic;
	}
	public void setFromHeaderPic(String fromHeaderPic) {
		this.fromHeaderPic = fromHeaderPic;
	}
	public String getFromNickname() {
		return fromNickname;
	}
	public void setFromNickname(String fromNickname) {
		this.fromNickname = fromNickname;
	}
	public MsgEnum.MSG_STATE getStatus() {
		return status;
	}
	public void setStatus(MsgEnum.MSG_STATE status) {
		this.status = status;
	}
	

}
