/*
 * Stand-in for the push service's client API (cn.jpush.android.api.JPushInterface). No push
 * server is reached: the calls record the client's state, and the constants are the broadcast
 * action and extras the service would send to the app's receiver, so a broadcast built with them
 * reaches ui/main/JPushReceiver as a real push would.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean sInitialized;
	private static boolean sStopped;
	private static boolean sDebug;
	private static String sAlias;

	public static void init(Context context) {
		sInitialized = true;
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void setAlias(Context context, String alias) {
		sAlias = alias;
	}
}
