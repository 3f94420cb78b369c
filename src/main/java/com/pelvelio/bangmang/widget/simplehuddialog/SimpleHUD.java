/*
 * Keeps at most one dialog, in the static sDialog. Each show first dismisses the previous dialog
 * and any pending auto-close, then builds a padded vertical layout with an optional spinner above
 * the text and shows it. Messages that are not loading messages schedule their own close on a
 * main-looper Handler after SHOW_MILLIS. The error, success, info and error-dialog calls all
 * behave the same way.
 */
package com.pelvelio.bangmang.widget.simplehuddialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small heads-up dialog, one at a time: a loading message that stays until dismissed, and
 * success, info and error messages that close themselves after two seconds.
 */
public class SimpleHUD {

	private static final long SHOW_MILLIS = 2000;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Dialog sDialog;

	private static void show(Context context, String msg, boolean loading, boolean cancelable) {
		dismiss();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp in pixels; at density 2 this is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		if (loading) {
			layout.addView(new ProgressBar(context));
		}
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		sDialog = new Dialog(context);
		sDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		sDialog.setContentView(layout);
		sDialog.setCancelable(cancelable);
		sDialog.show();
		if (!loading) {
			dismissAfter2s();
		}
	}

	public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
		show(context, msg, true, cancelable);
	}

	public static void showErrorMessage(Context context, String msg) {
		show(context, msg, false, true);
	}

	public static void showSuccessMessage(Context context, String msg) {
		show(context, msg, false, true);
	}

	public static void showInfoMessage(Context context, String msg) {
		show(context, msg, false, true);
	}

	public static void showErrorDialog(Context context, String msg) {
		show(context, msg, false, true);
	}

	public static void dismiss() {
		// Drops every pending auto-close on this handler, so one queued for an earlier message
		// cannot close a newer one.
		sHandler.removeCallbacksAndMessages(null);
		if (sDialog != null) {
			try {
				sDialog.dismiss();
			} catch (RuntimeException e) {
				// the activity that showed it has gone
			}
			// Cleared even when dismiss threw, so the next show starts from no dialog.
			sDialog = null;
		}
	}

	public static void dismissAfter2s() {
		// Captures the dialog that is current now; when the delay ends, it is closed only if it is
		// still the current one.
		final Dialog dialog = sDialog;
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog == sDialog) {
					dismiss();
				}
			}
		}, SHOW_MILLIS);
	}
}
