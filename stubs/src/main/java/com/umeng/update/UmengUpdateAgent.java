/*
 * Stand-in for the update service's client (com.umeng.update.UmengUpdateAgent): no update server
 * is asked, so no update is ever offered.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context context) {
	}
}
