package com.pelvelio.bangmang.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.main.lib.util.BaseUtil;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import java.util.Calendar;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * App-wide helpers: the app's folder, the push alias, picture URLs, logging and toasts.
 */
public class Utility {

	/** The app's folder for its files, ending in '/'. */
	public static String getPath() {
		return BaseUtil.getPath();
	}

	/** Registers the user id as this device's push alias, so pushes for the user reach it. */
	public static void setAlias(String userId) {
		JPushInterface.setAlias(BangMangApplication.getInstance_2().getApplicationContext(), userId);
	}

	/** True for a picture address that can't be loaded: empty, the backend's "NO_TAG" or not http. */
	public static boolean isErrorUrl(String url) {
		return TextUtils.isEmpty(url) || "NO_TAG".equals(url) || !url.trim().startsWith("http");
	}

	public static void LogHashMap(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Log.i("Volley", entry.getKey() + " = " + entry.getValue());
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isSameDayOfMillis(long first, long second) {
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(first);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(second);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
