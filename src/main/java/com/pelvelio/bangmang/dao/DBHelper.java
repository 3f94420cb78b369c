/*
 * Keeps one process-wide SQLite helper for the chat database, with tables for messages, friends
 * and recent contacts. Callers get the shared instance from getInstance, then call openDatabase
 * and closeDatabase, which share a counter and a cached handle that close resets. Schema creation
 * and the version 1 to 2 upgrade run through the platform helper's callbacks.
 */
package com.pelvelio.bangmang.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

/**	
 * @Task 数据库助手，使用了单例
 */


public class DBHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "star_cloud.db";
	/**
	 * Raising this makes the platform call onUpgrade with the old value, and only an old value of
	 * 1 is migrated there.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String TABLE_MESSAGES = "t_messages";
	public static final String TABLE_FRIENDS = "t_friends";
	public static final String TABLE_RECENT_CONTACTS = "t_recent_contacts";
	
	private static DBHelper instance = null;
	private static Object lockObj = new Object();
	
	/**
	 * Running count of openDatabase minus closeDatabase calls, guarded by the synchronized
	 * methods.
	 */
	private Integer mOpenCounter = 0;
	private SQLiteDatabase database = null;
	
	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		try
        {
        	// Write-ahead logging is requested only on API 19 and up, and any failure, even an
        	// Error, is logged so construction still succeeds.
        	if (Build.VERSION.SDK_INT >= 19)
        	{ // KITKAT
        		setWriteAheadLoggingEnabled(true);
        	}
        }
        catch (Exception e)
        {
            Log.e("DBHelper", "Failed to setWriteAheadLoggingEnabled(true)");
        }
        catch (Throwable e)
        {
        	Log.e("DBHelper", "Failed to setWriteAheadLoggingEnabled(true)");
        }
	}
	
	public synchronized SQLiteDatabase openDatabase() {
	    // The counter starts at 0, so the first call makes it 1 and opens. After a close at -1
	    // drops the handle, the next call gives 0, and only the null check reopens.
	    mOpenCounter++;
	    // 计数器由0变为1时（首次打开）才真正打开数据库
	    if(mOpenCounter == 1 || database == null) {
	        try {
	        	database = getWritableDatabase();
	        	Log.i("DBHelper", "Succeed to open writable database");
	        }
	        catch (Exception e) {
	        	// If no writable handle can be had, callers get a readable one, and an exception
	        	// here is not caught.
	        	database = getReadableDatabase();
	        	Log.e("DBHelper", "Failed to open writable database");
	        }
	    }
	    
	    return database;
	}

	public synchronized void closeDatabase() {
	    // Closing happens only when closes exceed opens by one: two opens and two closes leave 0
	    // with the database open, and a third close reaches -1 and releases it.
	    mOpenCounter--;
	    // 计数器由0变为-1时才关闭数据库
	    if(mOpenCounter == -1) {
	        database.close(); // Closing database
	        database = null;
	    }
	}
	
	/**
	 * 单例模式，保证只有一个实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized DBHelper getInstance(Context context) {
		// Only the first caller's context is kept, and later contexts are ignored.
		synchronized (lockObj) {
			if (instance == null) {
				instance = new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
			}
		}
		return instance;
	}
	
    /**
     * The friends table already has remarkName, so a fresh install at version 2 needs no upgrade
     * step.
     */
    public static void createDatabase(SQLiteDatabase db) {
		// Message
		// 聊天记录，离线消息
		db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (" +
								"id integer primary key autoincrement," +
								"fromId varchar(50)," +
								"fromHeaderPic varchar(400)," +
	                            "fromNickname varchar(200)," +
	                            "toId varchar(50)," +
	                            "status integer," +
	                            "timestamp long," +
	                            "body text," +
	                            "ownerId varchar(50)" +
								")");
		
		// Friend
		// 好友信息表
		db.execSQL("CREATE TABLE " + TABLE_FRIENDS + " (" +
				"id integer primary key autoincrement," +
				"userId varchar(50)," +
				"friendId varchar(50)," +
				"chatId varchar(50)," +
				"password varchar(50)," +
				"userPhone varchar(50)," +
				"nickName varchar(200)," +
				"gender integer default 0," +
				"age integer default 0," +
                "headPic varchar(1024)," +
				"commonArea varchar(1024)," +
				"creditValue int," +
                "isCredauth int," +
                "registerTime long," +
                "signature varchar(1024)," +
                "status int," +
				"remarkName varchar(50)" +
				")");
		
		// 最近联系人表，最新一条消息记录
		db.execSQL("CREATE TABLE " + TABLE_RECENT_CONTACTS + " (" +
				"id integer primary key autoincrement," +
				"friendId varchar(50)," +
				"friendHeadPic varchar(1024)," +
                "friendNickName varchar(200)," +
                "userId varchar(50)," +
                "lastMessage varchar(1024)," +
                "messageStatus int," +
                "timestamp long," +
                "unreadCount integer" +
				")");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Other old versions fall through and change nothing.
		switch(oldVersion){
		case 1:
			// 好友信息表添加备注信息字段
			db.beginTransaction();
			db.execSQL("Alter table " + TABLE_FRIENDS +
					" add column remarkName varchar(50)");
		    // Marking success before ending commits the added column, and ending without it would
		    // roll the change back.
		    db.setTransactionSuccessful();
            db.endTransaction();
		    Log.i("DBHelper", "覆盖安装，升级Database的好友表，添加好友备注字段。OldVersion:" + oldVersion + ", newVersion:" + newVersion);
		    break;
		}
	}
	
	@Override
	public synchronized void close() {
		// Resets the counter and drops the cached handle so a later openDatabase reopens, then
		// lets the superclass close its own database.
		mOpenCounter = 0;
		if (database != null) {
			database.close();
			database = null;
		}
		super.close();
	}
}
