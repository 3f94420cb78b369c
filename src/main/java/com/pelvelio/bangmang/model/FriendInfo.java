/*
 * Holds a friend's profile fields with plain getters and setters, plus two derived values for
 * display: getNameForShow picks the remark name over the nickname, and getNameHeader reduces that
 * name to one capital letter from A to Z, or "#", for grouping. Being Serializable, it can travel
 * in an Intent or Bundle.
 */
package com.pelvelio.bangmang.model;


import java.io.Serializable;

/**
 * A friend of the logged-in user, as the backend sends it and as t_friends keeps it.
 */
public class FriendInfo implements Serializable {
	/**
	 * Kept fixed so serialized friends stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String friendId;
	private String chatId;
	private String password;
	private String userPhone;
	private String nickName;
	private int gender;
	private int age;
	private String headPic;
	private String commonArea;
	private int creditValue;
	private int isCredauth;
	private long registerTime;
	private String signature;
	private int status;
	private String remarkName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getCommonArea() {
		return commonArea;
	}

	public void setCommonArea(String commonArea) {
		this.commonArea = commonArea;
	}

	public int getCreditValue() {
		return creditValue;
	}

	public void setCreditValue(int creditValue) {
		this.creditValue = creditValue;
	}

	public int getIsCredauth() {
		return isCredauth;
	}

	public void setIsCredauth(int isCredauth) {
		this.isCredauth = isCredauth;
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	/** The remark name where the user gave one, else the nickname. */
	public String getNameForShow() {
		// A remark of only spaces counts as none; a remark that is used comes back untrimmed, and
		// with both unset the result is null.
		return remarkName != null && remarkName.trim().length() > 0 ? remarkName : nickName;
	}

	/**
	 * The capital letter the contact list groups this friend under: the first letter of the shown
	 * name, of its pinyin for a Chinese name, or "#".
	 */
	public String getNameHeader() {
		String name = getNameForShow();
		// No name, or a name of only spaces, groups under "#".
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		String first = name.trim().substring(0, 1);
		// A first character that isn't a Latin letter goes through ICU transliteration to plain
		// Latin letters, so a Han character turns into its romanized reading.
		if (!first.matches("[A-Za-z]")) {
			first = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
		}
		// Transliteration can yield an empty string, which becomes "#"; otherwise the first
		// character is upper-cased with the root locale, so the result doesn't change with the
		// device language.
		first = first.length() > 0 ? first.substring(0, 1).toUpperCase(java.util.Locale.ROOT) : "#";
		// Anything outside A to Z, such as "7", which transliteration leaves as it is, ends under
		// "#"; "bob" gives "B".
		return first.matches("[A-Z]") ? first : "#";
	}
}
