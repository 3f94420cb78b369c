/*
 * Persists the logged-in user's profile, credentials, complaint draft and a few extra values in
 * the "SaveUserInfo" preference file, and copies most of them into the application singleton.
 * SaveSharePreference writes a whole UserInfo at once, and LoadeSharePreference reads each profile
 * key back into BangMangApplication, so a save followed by a load keeps disk and memory in step.
 * The single-field save methods change disk only; the application object reflects them only after
 * a matching load. The stored phone and password are what the network receiver's auto-login reads.
 */
package com.pelvelio.bangmang.util.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

public class UserSharePreference {
	public static SharedPreferences preferences;
	public static int MODE = Context.MODE_PRIVATE;
	public static final String PREFERENCE_NAME = "SaveUserInfo";

	/**
	 * userinfo and its chat id must be non-null, because split is called on the chat id.
	 */
	public static void SaveSharePreference(Context mContext,UserInfo userinfo){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userId", userinfo.getUserid());
		// Only the text before the first '@' is kept, e.g. "u123@chat" becomes "u123"; a chat id
		// without '@' is stored whole.
		editor.putString("chatId", userinfo.getChatid().split("@")[0]);
		editor.putString("userPhone", userinfo.getUserphone());
		editor.putString("password", userinfo.getPassword());
		editor.putString("headPic", userinfo.getHeadPic()); //头像路径
		editor.putString("registertime", userinfo.getRegistertime());
		editor.putString("gender", userinfo.getGender());
		editor.putString("signature", userinfo.getSignature());
		editor.putString("nickName", userinfo.getNickname());
		editor.putString("isCredauth", userinfo.getIscredauth()); //是否身份认证
		editor.putString("status", userinfo.getStatus());
		editor.putString("creditValue", userinfo.getCreditValue()); //信用分值
		editor.putString("commonArea", userinfo.getCommonArea()); //常驻地
		editor.commit();
	}

	/**
	 * Each missing key loads as "", so after clearData every application field is set to an empty
	 * string instead of keeping its old value.
	 */
	public static void LoadeSharePreference(Context mContext) {
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String userId = preferences.getString("userId", "");
		String userPhone = preferences.getString("userPhone", "");
		String nickName = preferences.getString("nickName", "");
		String signature = preferences.getString("signature", "");
		String gender = preferences.getString("gender", "");
		String isCredauth = preferences.getString("isCredauth", "");
		String password = preferences.getString("password", "");
		String chatId = preferences.getString("chatId", "");
		String headpic = preferences.getString("headPic", "");
		String registertime = preferences.getString("registertime", "");
		String commonArea = preferences.getString("commonArea", "");
		String status = preferences.getString("status", "");
		String creditValue = preferences.getString("creditValue", "");

		BangMangApplication.getInstance_2().setUserId(userId);
		BangMangApplication.getInstance_2().setUserPhone(userPhone);
		BangMangApplication.getInstance_2().setNickName(nickName);
		BangMangApplication.getInstance_2().setIsCredauth(isCredauth);
		BangMangApplication.getInstance_2().setPassword(password);
		BangMangApplication.getInstance_2().setChatId(chatId);
		BangMangApplication.getInstance_2().setHeadpic(headpic);
		BangMangApplication.getInstance_2().setGender(gender);
		BangMangApplication.getInstance_2().setSignature(signature);
		BangMangApplication.getInstance_2().setStatus(status);
		BangMangApplication.getInstance_2().setCommonArea(commonArea);
		BangMangApplication.getInstance_2().setRegistertime(registertime);
		BangMangApplication.getInstance_2().setCreditValue(creditValue); //信用分值
	}
	//只读取手机号和密码，其他数据待用
	public static void LoadeUserPhoneAndPassword(Context mContext) {

		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		preferences.getString("password", "");
		preferences.getString("userPhone", "");

	}
	/**
	 * "" means no saved login, and NetReceiver.autoLogin then skips the request.
	 */
	public static String LoadeUserPhone(Context mContext) {
		
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String userPhone = preferences.getString("userPhone", "");
		return userPhone;
	}
	
	public static String LoadePassword(Context mContext) {
	
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String password = preferences.getString("password", "");
		return password;
	}
	
	/**
	 * 保存编辑用户资料页面改变之后切后台而保存的临时资料数据
	 */
	public static void SaveEditUserInfoPreference(Context mContext,String gender,String signature,String nickname){
		// Only gender, signature and nickname change; every other stored field keeps its value.
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("gender", gender);
		editor.putString("signature", signature);
		editor.putString("nickName", nickname);
		editor.commit();
	}
	
	
	public static void SaveIsCredauthPreference(Context mContext,String isCredauth){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("isCredauth", isCredauth);
		editor.commit();
	}

	public static void LoadeUserNameGenderSignature(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// Unlike LoadeSharePreference, the defaults are the key names themselves, so an unset
		// nickname becomes the text "nickName" in the application.
		String nickname = preferences.getString("nickName", "nickName");
		String signature = preferences.getString("signature", "signature");
		String gender = preferences.getString("gender", "gender");
		BangMangApplication.getInstance_2().setGender(gender);
		BangMangApplication.getInstance_2().setSignature(signature);
		
			BangMangApplication.getInstance_2().setNickName(nickname);
		
	}
	/**
	 * 保存信用分值
	 * @param mContext
	 * @param creditValue
	 */
	public static void saveCreditValue(Context mContext,String creditValue){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("creditValue", creditValue);
		editor.commit();
	}
	
	/**
	 * 保存常用地，以备取出
	 * @param mContext
	 * @param commonArea
	 */
	public static void saveCommonArea(Context mContext,String commonArea){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("commonArea", commonArea);
		editor.commit();
	}
	
	/**
	 * Only one complaint and task id pair is kept, and each save overwrites both.
	 */
	public static void saveComplain(Context mContext, String complain, String taskid){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("complain", complain);
		editor.putString("taskid", taskid);
		editor.commit();
	}
	
	public static String LoadeComplain(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// Defaults to the text "complain" when unset, while the task id defaults to "".
		String complain = preferences.getString("complain", "complain");
		return complain;
	}
	
	public static String LoadeComplainTaskid(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String taskid = preferences.getString("taskid", "");
		return taskid;
	}
	
	public static void loadeCommonArea(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		String commonArea = preferences.getString("commonArea", "");
		// Copies only the common area into the application and leaves the other fields untouched.
		BangMangApplication.getInstance_2().setCommonArea(commonArea);
	}
	
	public static void saveHeadPic(Context mContext,String headPic){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("headPic", headPic);
		editor.commit();
	}
	
	public static void clearData(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// Clears the credentials too, so later auto-login attempts find empty values and send
		// nothing.
		preferences.edit().clear().commit();
	}
}
