/*
 * Keeps chat messages in the local SQLite table t_messages, one row per message copy owned by
 * ownerId, and rebuilds rows as AbstractMessage objects through MessageFactory. save picks insert
 * or update by the message id. The paging query loads a conversation between two users newest
 * first and returns it oldest first, while other queries read one message, or every message from a
 * given id on. Each method opens the database through the shared DBHelper and closes it in a
 * finally block; errors are logged and turned into -1, null, false or empty lists.
 */
package com.pelvelio.bangmang.dao.Impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelvelio.bangmang.dao.DBHelper;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.MessageFactory;
import com.pelvelio.bangmang.model.MsgEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDaoImpl implements MessageDAO {

	private static final String TAG = "MessageDaoImpl";
	public static String TABLE = "t_messages";

	private DBHelper dbHelper;
	public MessageDaoImpl(Context cxt){
		dbHelper = DBHelper.getInstance(cxt);
	}
	
	@Override
	public int save(AbstractMessage msg) {
		int result = -1;
		long insertId = -1;
		if (msg.getId() != -1) { // update message first
			updateMessage(msg);
			result = (int)msg.getId();
		} else {
			try{
				SQLiteDatabase db = dbHelper.openDatabase();
				db.beginTransaction();
				try {
				ContentValues v = new ContentValues();
				v.put("fromId", msg.getFromId());
				v.put("fromHeaderPic", msg.getFromHeaderPic());
				v.put("fromNickname", msg.getFromNickname());
				v.put("toId", msg.getToId());
				v.put("status", msg.getStatus().getIndex());
				v.put("timestamp", msg.getTimestamp());
				v.put("body", msg.getBody());
				v.put("ownerId", msg.getOwnerId());
				// insert returns the new row id, or -1 on error; on success msg carries that id,
				// so a later save of the same object takes the update branch.
				insertId = db.insert(TABLE, null, v);
				if(insertId == -1){
					Log.e(TAG, "Insert error: -1. Failed to save message to database.");
				} else {
					msg.setId(insertId);
				}
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				
				Log.i(TAG, "Succeed to save message to database.");
			}catch(SQLException e){
				Log.e(TAG, "SQLException occurred. Failed to save message to database.");
			}catch (Exception e){
				Log.e(TAG, "Exception occurred. Failed to save message to database.");
			} finally {
				dbHelper.closeDatabase();
			}	
			result = (int)insertId;
		}
        return result;
	}

	@Override
	public List<AbstractMessage> queryMessage(int page, int pageSize, String friendId, String userId) {
		List<AbstractMessage> messages = new ArrayList<AbstractMessage>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			String selection = "((fromId = ? and toId=?) or (fromId = ? and toId=?)) and ownerId = ?";
			String[] selectionArgs = new String[] {friendId, userId, userId, friendId,userId}; 
			 cursor = db.query(TABLE, 
					null, 
					selection, 
					selectionArgs, 
					null, 
					null,
					"timestamp desc",
					page == 1 ? "0," + pageSize : (((page-1)*pageSize) + "," + pageSize));
			 while (cursor.moveToNext()) {
				AbstractMessage msg = getMessageFromCurosr(cursor);		
				messages.add(msg);
			}	
		} catch (SQLException e) {
			Log.e(TAG, "SQLException occurred. Failed to get messges for friend: " + friendId + ", userId" + userId);
		} catch (Exception e) {
			Log.e(TAG, "Exception occurred. Failed to get messges for friend: " + friendId + ", userId" + userId);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}	
		
		//查询出来的记录和我们需要的正好相反
		Collections.reverse(messages);
		return messages;
	}
	
	/**
	 * Reads columns by position, so it needs them in the order id, fromId, fromHeaderPic,
	 * fromNickname, toId, status, timestamp, body, ownerId; each query that calls it selects all
	 * columns, through a null column list or SELECT *, to keep that order.
	 */
	private AbstractMessage getMessageFromCurosr(Cursor cursor) {		
		long id = cursor.getLong(0);
		String fromId = cursor.getString(1);
		String fromHeaderPic = cursor.getString(2);
		String fromNickName = cursor.getString(3);
		String toId = cursor.getString(4);
		int status = cursor.getInt(5);
		long timestamp = cursor.getLong(6);
		String body = cursor.getString(7);
		String ownerId = cursor.getString(8);
		// The factory builds the concrete message type from the ids and body; the remaining fields
		// are copied onto it afterwards.
		AbstractMessage msg = MessageFactory.getMesssage(fromId, toId, ownerId, body);
		msg.setId(id);
		msg.setFromHeaderPic(fromHeaderPic);
		msg.setFromNickname(fromNickName);
		MsgEnum.MSG_STATE msgState = MsgEnum.MSG_STATE.valueOf(status);
		// messages still marked as sending when loaded are treated as failed
		if (msgState==MsgEnum.MSG_STATE.SENDDING_MESSAGE) {
			msgState = MsgEnum.MSG_STATE.MESSAGE_FAILED;
		} else if (msgState==MsgEnum.MSG_STATE.SENDDING_RESOURCE) {
			msgState = MsgEnum.MSG_STATE.SOUCRCE_FAILED;
		}
		msg.setStatus(msgState);
		msg.setTimestamp(timestamp);
		return msg;
	}

	@Override
	public void closeDB() {
		dbHelper.close();
	}

	@Override
	public boolean updateMessage(AbstractMessage msg) {
		int numberOfRowsAffected = 0;
		try{
			SQLiteDatabase db = dbHelper.openDatabase();
			ContentValues v = new ContentValues();
			v.put("fromId", msg.getFromId());
			v.put("fromHeaderPic", msg.getFromHeaderPic());
			// A null nickname is stored as an absent value.
			v.put("fromNickname", msg.getFromNickname());
			v.put("toId", msg.getToId());
			v.put("status", msg.getStatus().getIndex());
			v.put("timestamp", msg.getTimestamp());
			v.put("body", msg.getBody());
			v.put("ownerId", msg.getOwnerId());
			db.beginTransaction();
			// Matches on the row id bound as text; when no row has that id, zero rows change and
			// the method returns false.
			numberOfRowsAffected = db.update(TABLE, v, "id = ?",new String[]{"" + msg.getId()});
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch (Exception e){
			Log.e(TAG, "SQLException occurred. Failed to update messges for fromId: " + msg.getFromId() + ", toId: " + msg.getToId());
		} finally {
			dbHelper.closeDatabase();
		}

		return numberOfRowsAffected > 0;
	}
	@Override
	public AbstractMessage queryMessage(String messageId) {
		AbstractMessage message = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			// messageId is bound as given; the result is null when no row has that id or the query
			// fails.
			cursor = db.rawQuery("SELECT * FROM " + TABLE + " WHERE id = ? ", new String[]{messageId});
			if (cursor.moveToNext()) {
				message = getMessageFromCurosr(cursor);		
			}	
		} catch (SQLException e) {
			Log.e(TAG, "SQLException occurred. Failed to get messges for friend: " + messageId);
		} catch (Exception e) {
			Log.e(TAG, "Exception occurred. Failed to get messges for friend: " + messageId);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}	
		
		return message;
	}
	@Override
	public List<AbstractMessage> queryMessageFromId(long messageId, String ownerId) {
		List<AbstractMessage> messages = new ArrayList<AbstractMessage>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			cursor = db.query(TABLE, 
					null, 
					"ownerId = ? AND id >= ?", 
					new String[]{ownerId, messageId + ""}, 
					null, 
					null,
					"timestamp asc");
			while (cursor.moveToNext()) {
				AbstractMessage msg = getMessageFromCurosr(cursor);		
				messages.add(msg);
			}	
		} catch (SQLException e) {
			Log.e(TAG, "SQLException occurred. Failed to get messges from id: " + messageId + ", userId" + ownerId);
		} catch (Exception e) {
			Log.e(TAG, "Exception occurred. Failed to get messges from id: " + messageId + ", userId" + ownerId);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}	
		
		return messages;
	}
	@Override
	public boolean clearMessage(String friendId, String ownerId) {
		boolean ret = true;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.openDatabase();
			db.beginTransaction();
			// Removes both directions of the conversation, but only ownerId's copies. The method
			// returns false only when an exception is thrown, and true even when nothing matched.
			db.delete(TABLE, 
					"ownerId = ? AND ((fromId = ? and toId=?) or (fromId = ? and toId=?))", 
					new String[]{ownerId, friendId, ownerId, ownerId, friendId});
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLException e) {
			Log.e(TAG, "SQLException occurred. Failed to clear messges for friend: " + friendId + ", userId" + ownerId);
			return false;
		} catch (Exception e) {
			Log.e(TAG, "Exception occurred. Failed to clear messges for friend: " + friendId + ", userId" + ownerId);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}	
		return ret;
	}

}
