/*
 * Provides a Dialog subclass whose main constructor fixes a theme, inflates a given layout to fill
 * the window, centers it and blocks cancelling through back-key or outside taps.
 */
package com.pelvelio.bangmang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class CommonDialog extends Dialog {
	@SuppressWarnings("deprecation")
	public CommonDialog(Context context, int theme, int resId) {
		super(context, theme);
		// With cancelling disabled, the inflated layout's own controls must call dismiss to close
		// the dialog.
		setCancelable(false);
		getWindow().setGravity(Gravity.CENTER);
		setContentView(LayoutInflater.from(context).inflate(resId, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Unlike the themed constructor, the other two set no content, so the caller must supply a
	 * layout.
	 */
	protected CommonDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public CommonDialog(Context context) {
		super(context);
	}


}
