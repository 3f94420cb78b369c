package com.pelvelio.bangmang.dao.Impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.pelvelio.bangmang.dao.DBHelper;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the t_recent_contacts table: one row per friend of a user, with the latest
 * message and the count of unread ones. Each change tells the registered listeners. Errors are
 * logged and answered with false.
 */
public class RecentContactDaoImpl extends RecentContactDao {

	private static final String TAG = "RecentContactDaoImpl";
	private static final String TABLE = DBHelper.TABLE_RECENT_CONTACTS;
	private static final String WHERE = "userId = ? and friendId = ?";

	private final DBHelper dbHelper;

	public RecentContactDaoImpl(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	private void notifyChanged(int type) {
		for (ContactChangeListener l : new ArrayList<ContactChangeListener>(dataChangedListener)) {
			l.onContactHistoryDataChanged(type);
		}
	}

	/** Runs one change; true when it touched a row. Listeners hear of it with the given type. */
	private boolean change(String sql, Object[] args, int type) {
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			SQLiteStatement statement = db.compileStatement(sql);
			for (int i = 0; i < args.length; i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
			}
			boolean changed = statement.executeUpdateDelete() > 0;
			statement.close();
			if (changed) {
				notifyChanged(type);
			}
			return changed;
		} catch (SQLException e) {
			Log.e(TAG, "Failed to change recent contacts: " + e.getMessage());
			return false;
		} finally {
			dbHelper.closeDatabase();
		}
	}

	@Override
	public boolean updateRecentContactByNewMessage(AbstractMessage msg, String userId, String friendId,
			String friendNickName, String friendHeadPic, boolean isRead) {
		int unread = isRead ? 0 : 1;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			ContentValues v = new ContentValues();
			v.put("lastMessage", msg.getMessageDescription());
			v.put("messageStatus", msg.getStatus().getIndex());
			v.put("timestamp", msg.getTimestamp());
			if (!TextUtils.isEmpty(friendNickName)) {
				v.put("friendNickName", friendNickName);
			}
			if (!TextUtils.isEmpty(friendHeadPic)) {
				v.put("friendHeadPic", friendHeadPic);
			}
			int type = ContactChangeListener.TYPE_UPDATE;
			if (db.update(TABLE, v, WHERE, new String[] { userId, friendId }) > 0) {
				db.execSQL("UPDATE " + TABLE + " SET unreadCount = unreadCount + ? WHERE " + WHERE,
						new Object[] { unread, userId, friendId });
			} else {
				v.put("userId", userId);
				v.put("friendId", friendId);
				v.put("unreadCount", unread);
				if (db.insert(TABLE, null, v) == -1) {
					return false;
				}
				type = ContactChangeListener.TYPE_NEW;
			}
			notifyChanged(type);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "Failed to save the recent contact " + friendId + ": " + e.getMessage());
			return false;
		} finally {
			dbHelper.closeDatabase();
		}
	}

	/** The user's contacts, newest first; page counts from 1, as in MessageDaoImpl. */
	@Override
	public List<RecentContact> findAllRecentContacts(String userId, int page, int limit) {
		List<RecentContact> contacts = new ArrayList<RecentContact>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			long offset = (long) (Math.max(page, 1) - 1) * limit;
			cursor = db.query(TABLE, null, "userId = ?", new String[] { userId }, null, null,
					"timestamp desc", offset + "," + limit);
			while (cursor.moveToNext()) {
				RecentContact c = new RecentContact();
				c.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
				c.setFriendId(cursor.getString(cursor.getColumnIndexOrThrow("friendId")));
				c.setFriendHeadPic(cursor.getString(cursor.getColumnIndexOrThrow("friendHeadPic")));
				c.setFriendNickName(cursor.getString(cursor.getColumnIndexOrThrow("friendNickName")));
				c.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("userId")));
				c.setLastMessage(cursor.getString(cursor.getColumnIndexOrThrow("lastMessage")));
				c.setMessageStatus(cursor.getInt(cursor.getColumnIndexOrThrow("messageStatus")));
				c.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
				c.setUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow("unreadCount")));
				contacts.add(c);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Failed to read recent contacts of " + userId + ": " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
		return contacts;
	}

	@Override
	public boolean setRecentContactAllRead(String userId, String friendId) {
		return change("UPDATE " + TABLE + " SET unreadCount = 0 WHERE " + WHERE + " AND unreadCount > 0",
				new Object[] { userId, friendId }, ContactChangeListener.TYPE_UPDATE);
	}

	@Override
	public boolean setRecentContactUnread(String userId, String friendId) {
		return change("UPDATE " + TABLE + " SET unreadCount = 1 WHERE " + WHERE + " AND unreadCount = 0",
				new Object[] { userId, friendId }, ContactChangeListener.TYPE_UPDATE);
	}

	@Override
	public int getAllUnreadCount(String userId) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.openDatabase().rawQuery(
					"SELECT SUM(unreadCount) FROM " + TABLE + " WHERE userId = ?", new String[] { userId });
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (SQLException e) {
			Log.e(TAG, "Failed to count unread messages of " + userId + ": " + e.getMessage());
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}
	}

	@Override
	public boolean removeRecentContact(String userId, String friendId) {
		return change("DELETE FROM " + TABLE + " WHERE " + WHERE, new Object[] { userId, friendId },
				ContactChangeListener.TYPE_NEW);
	}

	@Override
	public boolean addRecentContactUnreadCount(String userId, String friendId, AbstractMessage msg, int count) {
		return change("UPDATE " + TABLE + " SET unreadCount = unreadCount + ?, lastMessage = ?, timestamp = ? WHERE "
				+ WHERE, new Object[] { count, msg.getMessageDescription(), msg.getTimestamp(), userId, friendId },
				ContactChangeListener.TYPE_UPDATE);
	}

	@Override
	public boolean clearRecentContacts(String userId) {
		return change("DELETE FROM " + TABLE + " WHERE userId = ?", new Object[] { userId },
				ContactChangeListener.TYPE_NEW);
	}

	@Override
	public boolean updataContactName(String name, String friendId, String userId) {
		return change("UPDATE " + TABLE + " SET friendNickName = ? WHERE " + WHERE,
				new Object[] { name, userId, friendId }, ContactChangeListener.TYPE_UPDATE);
	}
}
