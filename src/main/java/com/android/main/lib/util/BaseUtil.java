/*
 * Reads facts of the phone, the app package, storage and the network through system services,
 * giving "" where a value can't be read, and tracks the screens of a flow. addActivity appends a
 * screen to a static list and, on its first call, registers lifecycle callbacks with the
 * application that drop each screen from the list once it is destroyed; clearActivity finishes
 * every listed screen and empties the list. getPath and isConnected take their context from
 * BaseApplication, so its onCreate must have run first.
 */
package com.android.main.lib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.main.lib.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device, package, storage and network facts, and the activities of a multi-screen flow that
 * clearActivity closes together.
 */
public class BaseUtil {

	/**
	 * Screens in the order they were added; being static, the list lives as long as the process.
	 */
	private static final List<Activity> sActivities = new ArrayList<Activity>();

	/**
	 * Set by the first addActivity so the callbacks are registered with the application only once.
	 */
	private static boolean sCallbacksRegistered;

	/** Forgets a remembered screen once it is destroyed. */
	private static final Application.ActivityLifecycleCallbacks sCallbacks =
			new Application.ActivityLifecycleCallbacks() {
		@Override public void onActivityCreated(Activity a, Bundle b) {}
		@Override public void onActivityStarted(Activity a) {}
		@Override public void onActivityResumed(Activity a) {}
		@Override public void onActivityPaused(Activity a) {}
		@Override public void onActivityStopped(Activity a) {}
		@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		@Override public void onActivityDestroyed(Activity a) {
			sActivities.remove(a);
		}
	};

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The device id, or "" when the phone state may not be read. */
	public static String getIMEI(Context context) {
		// Any exception, such as a refused phone-state permission, and a null id both become "",
		// so callers never get null.
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			String id = telephony(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNum(Context context) {
		try {
			String num = telephony(context).getLine1Number();
			return num == null ? "" : num;
		} catch (Exception e) {
			return "";
		}
	}

	/** The phone's model. */
	public static String getTypes() {
		return Build.MODEL;
	}

	/** The Android release. */
	public static String getSystem() {
		return Build.VERSION.RELEASE;
	}

	private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static String getVersionName(Context context) {
		try {
			return packageInfo(context).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getProgramName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** The app's external cache folder, where its pictures are cropped and read back, ending in '/'. */
	public static String getPath() {
		Context context = BaseApplication.getInstance();
		// Falls back to the internal files folder when external storage gives no cache folder;
		// mkdirs then makes sure the folder exists before a path in it is used.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Remembers a screen of a flow, for clearActivity. */
	public static void addActivity(Activity activity) {
		if (!sCallbacksRegistered) {
			activity.getApplication().registerActivityLifecycleCallbacks(sCallbacks);
			sCallbacksRegistered = true;
		}
		// Each call appends, so the same screen added twice is listed twice.
		sActivities.add(activity);
	}

	/** Closes every screen remembered by addActivity. */
	public static void clearActivity() {
		for (Activity activity : sActivities) {
			activity.finish();
		}
		// finish only asks each screen to close, so the list is emptied here rather than left to
		// the destroy callback.
		sActivities.clear();
	}
}
