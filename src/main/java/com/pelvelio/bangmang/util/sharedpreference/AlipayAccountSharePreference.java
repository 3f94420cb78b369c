/*
 * Stores the Alipay account, name and user id in a preference file named after the user phone held
 * by the application object, and loads them back into that object. Because the file name is the
 * phone number, each user gets a separate file. Every method reads the phone again when called, so
 * the file used depends on which user the application holds at that moment.
 */
package com.pelvelio.bangmang.util.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvelio.bangmang.ui.main.BangMangApplication;

public class AlipayAccountSharePreference {
	public static SharedPreferences preferences;
	public static int MODE = Context.MODE_PRIVATE;
	/**
	 * Evaluated once, when the class is first initialised, so it keeps the phone held at that
	 * moment even if the user later changes.
	 */
	public static final String PREFERENCE_NAME = BangMangApplication.getInstance_2().getUserPhone();

	public static void SaveAlipayAccountSharePreference(Context mContext,String alipayAccount,String alipayName,String alipayUserId){
		preferences = mContext.getSharedPreferences(BangMangApplication.getInstance_2().getUserPhone(), MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("alipayAccount", alipayAccount);
		editor.putString("alipayName", alipayName);
		editor.putString("alipayUserId", alipayUserId);
		// commit writes synchronously on the calling thread; its boolean result is discarded.
		editor.commit();
	}

	public static void LoadeAlipayAccountSharePreference(Context mContext) {
		preferences = mContext.getSharedPreferences(BangMangApplication.getInstance_2().getUserPhone(), MODE);
		// Keys never saved load as "", which overwrites any values the application object held
		// before.
		String alipayAccount = preferences.getString("alipayAccount", "");
		String alipayName = preferences.getString("alipayName", "");
		String alipayUserId = preferences.getString("alipayUserId", "");
		BangMangApplication.getInstance_2().setAlipayAccount(alipayAccount);
		BangMangApplication.getInstance_2().setAlipayName(alipayName);
		BangMangApplication.getInstance_2().setAlipayUserId(alipayUserId);
	}
	/**
	 * The "two" key here lives in the per-user file, separate from the "two" key in
	 * SetupFirstSharePreference's file.
	 */
	public static void saveFirstUseTip(Context mContext, String two){
		preferences = mContext.getSharedPreferences(BangMangApplication.getInstance_2().getUserPhone(), MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("two", two);
		editor.commit();
	}
	
	public static void clearData(Context mContext){
		preferences = mContext.getSharedPreferences(BangMangApplication.getInstance_2().getUserPhone(), MODE);
		// Clears only the file of the user currently held by the application, leaving other users'
		// files intact.
		preferences.edit().clear().commit();
	}
	
}
