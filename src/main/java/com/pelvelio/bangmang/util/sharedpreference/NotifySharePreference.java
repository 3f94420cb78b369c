/*
 * Keeps per-page unread-notice flags, a real-name verification flag and a new-friend request count
 * as strings in the single "notify_sharePreference" file. Each Save_ method writes one key and
 * commits it at once. The Get_ method with the matching name reads the same key back
 * (main_personCenter, main_task, wallet, wallet_list, idCard or newFriend). Values are stored
 * exactly as given, with no check that a flag is "0" or "1". The static preferences field is
 * overwritten by every call, so it only ever points at this one file.
 */
package com.pelvelio.bangmang.util.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifySharePreference {
	/**
	 * Reassigned at the start of every method, so no call depends on an earlier one having set it.
	 */
	public static SharedPreferences preferences;
	public static int MODE = Context.MODE_PRIVATE;
	public static final String PREFERENCE_NAME = "notify_sharePreference";

	/**
	 * 保存一个页面的信息状态
	 * @param mContext 应用程序上下文
	 * @param statue 状态：0 信息暂时阅读，1 信息未阅读
	 * */
	public static void Save_Main_PerCenter(Context mContext,String statue){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("main_personCenter", statue);
		// commit blocks the caller until the value is written; the success flag it returns is
		// ignored.
		editor.commit();
	}
	/***
	 * 保存任务页面信息状态
	 * @param mContext 应用程序上下文
	 * @param statue 状态：0 信息暂时阅读，1 信息未阅读
	 * */
	public static void Save_Main_Task(Context mContext,String statue){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("main_task", statue);
		editor.commit();
	}	
	/***
	 * 保存钱包页面信息状态
	 * @param mContext 应用程序上下文
	 * @param statue 状态：0 信息暂时阅读，1 信息未阅读
	 * */
	public static void Save_Wallet(Context mContext,String statue){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("wallet", statue);
		editor.commit();
	}	
	/***
	 * 保存钱包页面待发放信息状态
	 * @param mContext 应用程序上下文
	 * @param statue 状态：0 信息暂时阅读，1 信息未阅读
	 * */
	public static void Save_Wallet_List(Context mContext,String statue){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("wallet_list", statue);
		editor.commit();
	}	
	/***
	 * 保存实名认证页面是否已认证状态
	 * @param mContext 应用程序上下文
	 * @param statue 状态：0 未实名认证，1 已实名认证
	 * */
	public static void Save_IdCard(Context mContext,String statue){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("idCard", statue);
		editor.commit();
	}
	/***
	 * 保存新朋友申请的记录
	 * @param mContext 应用程序上下文
	 * @param statue 状态：申请的人数
	 * */
	public static void Save_NewFriendNum(Context mContext,String statue){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		// The count is stored as text, e.g. three pending requests are saved as "3".
		editor.putString("newFriend", statue);
		editor.commit();
	}
	public static String Get_Main_PerCenter(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// Returns "" when the flag was never saved, a value that is neither "0" nor "1", so
		// callers comparing against those must treat it as unset.
		String userId = preferences.getString("main_personCenter", "");
		return userId;
	}
	public static String Get_Main_Task(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String userId = preferences.getString("main_task", "");
		return userId;
	}
	public static String Get_Wallet(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String userId = preferences.getString("wallet", "");
		return userId;
	}
	public static String Get_Wallet_List(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String userId = preferences.getString("wallet_list", "");
		return userId;
	}
	public static String Get_IdCard(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// The "idCard" flag uses the same default, so an unsaved verification state reads as ""
		// rather than "0".
		String userId = preferences.getString("idCard", "");
		return userId;
	}
	public static String Get_NewFriendNum(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// Unlike the flags, the default here is "0", so a count never saved reads as zero
		// requests.
		String userId = preferences.getString("newFriend", "0");
		return userId;
	}
}
