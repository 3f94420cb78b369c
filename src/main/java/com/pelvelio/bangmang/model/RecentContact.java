/*
 * Plain serializable holder for one chat-list row: the owner's id, the friend's id, picture and
 * nickname, the last message with its status and time, and the unread count. It has no logic of
 * its own beyond getters and setters, and no setter checks or converts its value.
 */
package com.pelvelio.bangmang.model;


import java.io.Serializable;

/**
 * A row of the chat list: the latest message with one friend and how many are unread (t_recent_contacts).
 */
public class RecentContact implements Serializable {
	/**
	 * A fixed serial version keeps stored or sent rows readable across builds; change it when the
	 * fields change in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The row key is a long, while the user and friend ids are strings.
	 */
	private long id;
	private String userId;
	private String friendId;
	private String friendHeadPic;
	private String friendNickName;
	private String lastMessage;
	/**
	 * Kept as a raw int; this class gives its values no meaning and sets no range.
	 */
	private int messageStatus;
	/**
	 * A long with no unit fixed here; callers decide what it counts.
	 */
	private long timestamp;
	private int unreadCount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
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

	public String getFriendHeadPic() {
		return friendHeadPic;
	}

	public void setFriendHeadPic(String friendHeadPic) {
		this.friendHeadPic = friendHeadPic;
	}

	public String getFriendNickName() {
		return friendNickName;
	}

	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}


}
