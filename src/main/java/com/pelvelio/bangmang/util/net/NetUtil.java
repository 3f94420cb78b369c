/*
 * Answers connectivity questions from ConnectivityManager's active network, except isConnected,
 * which asks the library's BaseUtil. The wifi and mobile checks go through getConnectedType, so a
 * network that is present but not connected counts as neither.
 */
package com.pelvelio.bangmang.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.main.lib.util.BaseUtil;

/**
 * The phone's network state.
 */
public class NetUtil {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		return BaseUtil.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		return getConnectedType(context) == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		return getConnectedType(context) == ConnectivityManager.TYPE_MOBILE;
	}

	/** The type of the connected network (ConnectivityManager.TYPE_*), or -1 without one. */
	public static int getConnectedType(Context context) {
		NetworkInfo info = active(context);
		// -1 matches neither TYPE_WIFI nor TYPE_MOBILE, so both type checks are false while
		// offline.
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
