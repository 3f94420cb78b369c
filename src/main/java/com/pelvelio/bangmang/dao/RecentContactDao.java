package com.pelvelio.bangmang.dao;

import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listener list. The abstract methods cover t_recent_contacts, which keeps the latest
 * message and unread count per friend.
 */
public abstract class RecentContactDao implements BaseDAO {
	
	public static interface ContactChangeListener {
		/**
		 * Passed as messageType to onContactHistoryDataChanged.
		 */
		public static final int TYPE_NEW = 0; // 联系人列表已更新
		public static final int TYPE_UPDATE = 1; // 联系人的消息已增加
		public void onContactHistoryDataChanged(int messageType);
	}
	
	/**
	 * Listeners stay registered until removed. ArrayList is unsynchronized, so add and remove them
	 * from one thread.
	 */
	protected List<ContactChangeListener> dataChangedListener = new ArrayList<ContactChangeListener>();
	
	public void addContactChangeListener(ContactChangeListener l) {
		// Null and duplicate registrations are ignored, so each listener is stored at most once.
		if (l != null && !dataChangedListener.contains(l)) {
			dataChangedListener.add(l);
		}
	}
	
	public void removeContactChangeListener(ContactChangeListener l) {
		if (l != null) {
			dataChangedListener.remove(l);
		}
	}
	
	/**
	 * 收到一条新消息，更新最近联系人列表（也有可能是自己发出的消息）
	 * @param msg
	 * @param userId
	 * @param friendId
	 * @param friendNickName
	 * @param friendHeadPic
	 * @param isRead 消息已读（自己发出的或正在聊天中），不增加未读数
	 * @return
	 */
	public abstract boolean updateRecentContactByNewMessage(AbstractMessage msg, String userId, 
			String friendId, String friendNickName, String friendHeadPic, boolean isRead);
	
	
	/**
	 * 返回联系人列表
	 * @param userId
	 * @param offset
	 * @param limit
	 * @return
	 */
	public abstract List<RecentContact> findAllRecentContacts(String userId, int offset, int limit);
	
	/**
	 * 
	 * @param userId
	 * @param friendId
	 * @return
	 */
	public abstract boolean setRecentContactAllRead(String userId, String friendId);
	
	public abstract boolean setRecentContactUnread(String userId, String friendId);
	
	
	/**
	 * 获取全部未读消息数
	 * @param userId
	 * @return
	 */
	public abstract int getAllUnreadCount(String userId);
	
	/**
	 * 删除最近联系人
	 * @param userId
	 * @param friendId
	 * @return
	 */
	public abstract boolean removeRecentContact(String userId, String friendId);
	
	
	public abstract boolean addRecentContactUnreadCount(String userId, String friendId,
			AbstractMessage msg,
            int count);
	
	/**
	 * 清除所有聊天记录
	 * @param userId
	 * @return
	 */
	public abstract boolean clearRecentContacts(String userId);
	
	/**
	 * 修改联系人姓名
	 * @param name
	 * @param friendId
	 * @param userId
	 * @return
	 */
	public abstract boolean updataContactName(String name, String friendId, String userId);
	
	/**
	 * Does nothing here. A subclass that opens a database must override this to close it.
	 */
	@Override
	public void closeDB() {
		
	}
}
