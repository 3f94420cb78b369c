/*
 * Stand-in for the analytics service's client (com.umeng.analytics.MobclickAgent): nothing is
 * reported anywhere; the calls only log what they would track.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
		log("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("pause " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		log("page start " + page);
	}

	public static void onPageEnd(String page) {
		log("page end " + page);
	}

	private static void log(String what) {
		if (sDebug) {
			Log.d(TAG, what);
		}
	}
}
