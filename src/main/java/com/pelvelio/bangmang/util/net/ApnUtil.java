package com.pelvelio.bangmang.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The mobile access point in use.
 */
public class ApnUtil {

	/** Whether the mobile connection goes through a WAP access point (cmwap, uniwap, 3gwap, ctwap). */
	public static boolean isWap(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		String apn = info == null ? null : info.getExtraInfo();
		return apn != null && apn.toLowerCase(java.util.Locale.ROOT).contains("wap");
	}
}
