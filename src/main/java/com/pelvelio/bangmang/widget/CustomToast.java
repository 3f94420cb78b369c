package com.pelvelio.bangmang.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that replaces the one still showing instead of queueing behind it.
 */
public class CustomToast {

	private static Toast sToast;

	public static Toast makeText(Context context, CharSequence text, int duration) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		return sToast;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}
}
