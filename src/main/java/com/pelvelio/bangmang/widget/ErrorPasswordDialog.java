/*
 * Shows an error message with a close icon and passes the icon tap to a one-method callback. The
 * themed constructor inflates the layout into this dialog. The protected constructor does not, so
 * setTips would then throw. Tapping the icon does not close the dialog; the callback must do that.
 */
package com.pelvelio.bangmang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelio.bangmang.R;

public class ErrorPasswordDialog extends Dialog {
	private ImageView cancelButton;
	private TextView tip;
	private DialogClickCallBack mDialogClickCallBack;

	protected ErrorPasswordDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public ErrorPasswordDialog(Context context, int theme) {
		super(context, theme);
		createDialog(context);
	}

	public void createDialog(final Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.error_password_dialog, null);
		// The layout is set on this dialog itself, so the views found below belong to what show
		// displays.
		setContentView(layout);
		cancelButton = (ImageView) layout.findViewById(R.id.cancel_dialog);
		tip = (TextView) layout.findViewById(R.id.dialog_error_tips);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback the icon does nothing, and the dialog stays open.
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setOnCancelButton();
				}
			}
		});

	}

	public void setTips(String message) {
		tip.setText(message);
	}

	public void setDialogClickCallBack(DialogClickCallBack mDialogClickCallBack) {
		this.mDialogClickCallBack = mDialogClickCallBack;
	}

	public interface DialogClickCallBack {
		public void setOnCancelButton();
	}

}
