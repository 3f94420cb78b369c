/*
 * Records first-use and tip markers under the keys "first" and "two" in the "jiafeipai" preference
 * file. Each loader returns "" when its key was never saved, and clearData removes both markers
 * together.
 */
package com.pelvelio.bangmang.util.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否第一次使用的记录
 */
public class SetupFirstSharePreference {
	public static SharedPreferences preferences;
	public static int MODE = Context.MODE_PRIVATE;
	public static final String PREFERENCE_NAME = "jiafeipai";

	public static String LoadeFirstUse(Context mContext) {

		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// Returns "" until saveFirstUse has been called at least once.
		String first = preferences.getString("first", "");
		return first;
	}
	
	public static void saveFirstUse(Context mContext, String first){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("first", first);
		editor.commit();
	}
	
	public static String LoadeFirstUseTip(Context mContext) {

		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// The key "two" shares its name with the one written by AlipayAccountSharePreference, but
		// the values sit in different files and never mix.
		String first = preferences.getString("two", "");
		return first;
	}
	
	public static void saveFirstUseTip(Context mContext, String two){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("two", two);
		editor.commit();
	}
	
	public static void clearData(Context mContext){
		preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
		// Clears the whole file, so both loaders return "" afterwards.
		preferences.edit().clear().commit();
	}
	
}
