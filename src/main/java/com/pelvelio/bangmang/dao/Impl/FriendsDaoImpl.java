/*
 * Stores and reads a user's friend list in the local SQLite table t_friends, where each row is
 * keyed by the friend's id together with the owning userId, so rows for several users can sit side
 * by side. Each public method opens the database through the shared DBHelper, runs its statement
 * and calls closeDatabase in a finally block, so the methods can be called independently in any
 * order. Writes run inside a transaction. Failures are logged and swallowed, so callers get an
 * empty list, null, false or zero rather than an exception. All queries turn rows back into
 * FriendInfo objects through one column-name mapper.
 */
package com.pelvelio.bangmang.dao.Impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.pelvelio.bangmang.dao.DBHelper;
import com.pelvelio.bangmang.dao.FriendsDAO;
import com.pelvelio.bangmang.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class FriendsDaoImpl implements FriendsDAO{
	
	public static String TABLE = "t_friends";
	private static final String TAG="FriendsDaoImpl";

	/**
	 * Helper obtained from DBHelper.getInstance; the data methods pair openDatabase with
	 * closeDatabase on each call, while closeDB calls close on the helper itself.
	 */
	private DBHelper dbHelper;
	public FriendsDaoImpl(Context cxt){
		dbHelper = DBHelper.getInstance(cxt);
	}
	/**
	 * 关闭数据库
	 */
	public void closeDB(){
		dbHelper.close();
	}
	
	@Override
	public void saveFriend(FriendInfo friendInfo, String userId) {
		SQLiteDatabase db=dbHelper.openDatabase();
		try {
			db.beginTransaction();
			try {
			ContentValues values=new ContentValues();
			values.put("friendId", friendInfo.getFriendId());
			values.put("chatId", friendInfo.getChatId());
			values.put("password", friendInfo.getPassword());
			values.put("userPhone", friendInfo.getUserPhone());
			values.put("nickName", friendInfo.getNickName());
			values.put("gender", friendInfo.getGender());
			values.put("age", friendInfo.getAge());
			values.put("headPic", friendInfo.getHeadPic());
			values.put("commonArea", friendInfo.getCommonArea());
			values.put("creditValue", friendInfo.getCreditValue());
			values.put("isCredauth", friendInfo.getIsCredauth());
			values.put("registerTime", friendInfo.getRegisterTime());
			values.put("signature", friendInfo.getSignature());
			values.put("status", friendInfo.getStatus());
			values.put("userId", userId);
			// An empty remark name is left out of the values, so updating an existing friend keeps
			// the remark already stored instead of overwriting it with empty text.
			if (!TextUtils.isEmpty(friendInfo.getRemarkName())) {
				values.put("remarkName", friendInfo.getRemarkName());
			}
			if(! TextUtils.isEmpty(friendInfo.getId())){
				db.update(TABLE, values, "id = ?", new String[]{friendInfo.getId()});
			}else if(isFriend(friendInfo.getFriendId(), userId)){
				db.update(TABLE, values, "friendId = ? and userId = ?", new String[]{friendInfo.getFriendId(),userId});
			}else{
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		
			
		} catch (SQLException e) {
			Log.e(TAG, "SQLException, Failed to save friendInfo for friendId:" + friendInfo.getFriendId());
		} catch (Exception e){
			Log.e(TAG, "Exception, Failed to save friendInfo for friendId :" + friendInfo.getFriendId());
		} finally{
			dbHelper.closeDatabase();
		}
	}
	/**
	 * Not implemented: always fails the assertion.
	 * */
	@Override
	public void saveFriends(List<FriendInfo> friendsList, String userId){
		Assert.assertFalse("saveFriends method Not implement.", true);
	}
	@Override
	public int deleteAllFriends(String userId) {
		// Stays 0 if the delete throws, so a failure looks the same as a user with no friends.
		int bResult = 0;

		try{
			SQLiteDatabase db=dbHelper.openDatabase();
			db.beginTransaction();
			// delete returns how many rows matched, so this is the number of friends removed for
			// this user.
			bResult = db.delete(TABLE, "userId = ?", new String[]{userId});
			db.setTransactionSuccessful();
			db.endTransaction();

		}catch( SQLException e){
			Log.e(TAG, "SQLException, Failed to delete all friendInfo for user:" + userId);
		} catch( Exception e){
			Log.e(TAG, "Exception, Failed to save friendInfo for user:" + userId);
		} finally{
			dbHelper.closeDatabase();
		}

		return bResult;
	}
	
	@Override
	public void deleteFriendsNotIn(List<String> friendIds, String userId) {
		try{
			SQLiteDatabase db=dbHelper.openDatabase();
			db.beginTransaction();
			try {
			StringBuffer notInStrBuffer = new StringBuffer();
			List<String> bindArgs = new ArrayList<String>();
			bindArgs.add(userId);
			// Each id adds one placeholder and one bind argument after userId; for friendIds
			// ["a","b"] this builds "?,?," and bindArgs [userId, "a", "b"].
			for (String string : friendIds) {
				notInStrBuffer.append("?,");
				bindArgs.add(string);
			}
			String notInStr = notInStrBuffer.toString();
			// Strips the trailing comma, so "?,?," becomes "?,?" and the statement reads "friendId
			// not in (?,?)". With an empty list the placeholder text stays empty and the statement
			// reads "not in ()", which SQLite accepts as an empty set, so every row of the user
			// matches.
			if (notInStr.endsWith(",")) {
				notInStr = notInStr.substring(0, notInStr.lastIndexOf(","));
			}
			String sql = "delete from " + TABLE + " where userId = ? and friendId not in (" + notInStr +")";
			db.execSQL(sql, bindArgs.toArray());
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

		}catch( SQLException e){
			Log.e(TAG, "SQLException, Failed to delete all friendInfo for user:" + userId);
		} catch( Exception e){
			Log.e(TAG, "Exception, Failed to save friendInfo for user:" + userId);
		} finally{
			dbHelper.closeDatabase();
		}

	}
	
	@Override
	public boolean deleteFriend(String friendId, String userId) {
		// Starts true and turns false only on an exception; deleting a pair that has no row still
		// returns true.
		boolean isSuccess = true;
		try{
			SQLiteDatabase db=dbHelper.openDatabase();
			db.beginTransaction();
			db.delete(TABLE, "userId = ? and friendId = ?", new String[]{userId,friendId});
			db.setTransactionSuccessful();
			db.endTransaction();

		}catch( SQLException e){
			Log.e(TAG, "SQLException, Failed to delete all friendInfo for user:" + userId);
			isSuccess = false;
		} catch( Exception e){
			Log.e(TAG, "Exception, Failed to save friendInfo for user:" + userId);
			isSuccess = false;
		} finally{
			dbHelper.closeDatabase();
		}
		return isSuccess;

	}
	
	@Override
	public List<FriendInfo> queryAllFriends(String userId) {
		List<FriendInfo> friendsArray = new ArrayList<FriendInfo>();
		Cursor cursor = null;
		try{
			SQLiteDatabase db=dbHelper.openDatabase();

			// A null column list selects every column, which parseFriendInfo then reads by name; a
			// user with no rows yields an empty list, not null.
			cursor = db.query(TABLE, null, "userId = ?", new String[]{userId}, null, null, null, null);
			while(cursor.moveToNext()){
				FriendInfo friendInfo = parseFriendInfo(cursor);
				friendsArray.add(friendInfo);
			}
		} catch (SQLException e){
			Log.e(TAG, "SQLException, Failed to query all friendInfo for user:" + userId);
		} catch  (Exception e){
			Log.e(TAG, "Exception, Failed to query all friendInfo for user:" + userId);
		} finally{
			if(cursor != null) cursor.close();
			dbHelper.closeDatabase();
		}
		return friendsArray;
	}
	
	@Override
	public FriendInfo queryFriend(String friendId, String userId) {
		FriendInfo friendInfo = null;
		Cursor cursor = null;
		try{
			SQLiteDatabase db=dbHelper.openDatabase();

			// Only the first matching row is read; the result stays null when no row matches or
			// the query fails.
			cursor = db.query(TABLE, null, "friendId = ? and userId = ?", new String[]{friendId,userId}, null, null, null, null);
			if (cursor.moveToNext()) {
				friendInfo = parseFriendInfo(cursor);
			}
		} catch (SQLException e){
			Log.e(TAG, "SQLException, Failed to query friendInfo:" + friendId + " for user:" + userId);
		} catch  (Exception e){
			Log.e(TAG, "Exception, Failed to query friendInfo:" + friendId + " for user:" + userId);
		} finally{
			if(cursor != null) cursor.close();
			dbHelper.closeDatabase();
		}
		return friendInfo;
	}
	
	@Override
	public List<FriendInfo> searchFriends(String telePhone, String userName, String userId){

		List<FriendInfo> friendsArray = new ArrayList<FriendInfo>();
		Cursor cursor = null;
		try{
			SQLiteDatabase db=dbHelper.openDatabase();
			// The phone matches by prefix and the name by substring: telePhone "138" and userName
			// "li" bind as "138%" and "%li%". Both patterns are limited to this userId.
			String sql = "select * from "+ TABLE+ " where (name like ? or userPhone like ?) and userId = ?";
			String[] selectionArgs = new String[]{"%"+userName+"%", telePhone+"%", userId};
			cursor = db.rawQuery(sql, selectionArgs);
			while(cursor.moveToNext()){
				FriendInfo friendsInfo = parseFriendInfo(cursor);
				friendsArray.add(friendsInfo);
			}

		} catch (SQLException e){
			Log.e(TAG, "SQLException, Failed to query friendInfo:telePhone:" + telePhone + ",userName:" + userName + " for user:" + userId);
		} catch (Exception e){
			Log.e(TAG, "Exception, Failed to query friendInfo:telePhone:" + telePhone + ",userName:" + userName + " for user:" + userId);
		} finally{
			if(cursor != null) cursor.close();
			dbHelper.closeDatabase();
		}

		return friendsArray;
	}
	
	/**
	 * Looks up each column by name, so the mapper does not depend on column order; gender, age,
	 * creditValue, isCredauth and status are read as int, and registerTime as long.
	 */
	private FriendInfo parseFriendInfo(Cursor cursor){
		
		FriendInfo friendInfo  = new FriendInfo();
		friendInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		friendInfo.setFriendId(cursor.getString(cursor.getColumnIndex("friendId")));
		friendInfo.setChatId(cursor.getString(cursor.getColumnIndex("chatId")));
		friendInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		friendInfo.setUserPhone(cursor.getString(cursor.getColumnIndex("userPhone")));
		friendInfo.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
		friendInfo.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
		friendInfo.setAge(cursor.getInt(cursor.getColumnIndex("age")));
		friendInfo.setHeadPic(cursor.getString(cursor.getColumnIndex("headPic")));
		friendInfo.setCommonArea(cursor.getString(cursor.getColumnIndex("commonArea")));
		friendInfo.setCreditValue(cursor.getInt(cursor.getColumnIndex("creditValue")));
		friendInfo.setIsCredauth(cursor.getInt(cursor.getColumnIndex("isCredauth")));
		friendInfo.setRegisterTime(cursor.getLong(cursor.getColumnIndex("registerTime")));
		friendInfo.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
		friendInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		friendInfo.setRemarkName(cursor.getString(cursor.getColumnIndex("remarkName")));
		
		return friendInfo;
	}
	
	@Override
	public boolean isFriend(String friendId, String userId){

		Cursor cursor = null;
		try{
			SQLiteDatabase db=dbHelper.openDatabase();
			// One row is enough, because moveToFirst is true when at least one row exists for the
			// pair. Any exception yields false, which saveFriend treats as no existing friend and
			// answers with an insert.
			cursor = db.rawQuery("select friendId from " + TABLE + "  where friendId = ? and userId = ? ", new String[]{friendId,userId});
			if(cursor.moveToFirst()){
				return true;
			}else{
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e){
			e.printStackTrace();
			return false;
		} finally{
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.closeDatabase();
		}

	}
	@Override
	public boolean updateFriendRemarkName(String remarkName, String friendId,
			String userId) {
		boolean isSucess = true;

		SQLiteDatabase db=dbHelper.openDatabase();
		try {
			ContentValues values=new ContentValues();
			values.put("remarkName", remarkName);
			// A missing friendId or userId returns false without any write; the database was
			// already opened above, so the finally block still closes it.
			if(TextUtils.isEmpty(friendId) || TextUtils.isEmpty(userId)){
				isSucess = false;
			}else{
				db.beginTransaction();
				// The update's row count is ignored, so a pair with no row still reports success.
				db.update(TABLE, values, "friendId = ? and userId = ? ", new String[]{friendId,userId});
				
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			
		} catch (SQLException e) {
			Log.e(TAG, "SQLException, Failed to update friend remark name for friendId:" + friendId);
			isSucess = false;
		} catch (Exception e){
			Log.e(TAG, "Exception, Failed to update friend remark name for friendId:" + friendId);
			isSucess = false;
		} finally {
			dbHelper.closeDatabase();
		}
		return isSucess;
	}
	
}
