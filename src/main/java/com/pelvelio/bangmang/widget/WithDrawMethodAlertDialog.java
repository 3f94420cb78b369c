/*
 * Dialog for choosing a withdrawal method, built from a custom layout whose width is the screen
 * width minus 40 density-scaled pixels. It wires cancel, Alipay and WeChat image buttons to one
 * optional callback. Clicks do nothing until a callback is set, and the dialog never dismisses
 * itself, so the callback must do that. The title and message setters write into the layout's own
 * text views.
 */
package com.pelvelio.bangmang.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.pelvelio.bangmang.R;

public class WithDrawMethodAlertDialog extends Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private ImageView mCancelButton; // 取消按钮
	private ImageView alipayButton;
	private ImageView wechatButton;
	private DialogClickCallBack mDialogClickCallBack;

	public WithDrawMethodAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// All constructors pass through initWithContext, so every instance has its views found and
		// its listeners attached.
		initWithContext(context);
	}

	public WithDrawMethodAlertDialog(Context context, int theme) {
		super(context, theme);
		initWithContext(context);
	}

	public WithDrawMethodAlertDialog(Context context) {
		super(context);
		initWithContext(context);
	}

	@SuppressLint("InflateParams")
	private void initWithContext(final Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mContentView = mInflater.inflate(R.layout.withdraw_method, null);

		mTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
		mMessage = (TextView) mContentView.findViewById(R.id.message);
		mCancelButton = (ImageView) mContentView.findViewById(R.id.dialog_cancel);
		alipayButton = (ImageView) mContentView.findViewById(R.id.alipay_dialog_img);
		wechatButton = (ImageView) mContentView.findViewById(R.id.weChat_dialog_img);

		// For example, with width 1080 and density 3 the dialog is 1080 - 120 = 960 pixels wide,
		// with height wrapping the content.
		setContentView(mContentView, new ViewGroup.LayoutParams((int) (Variable.WIDTH - 40 * Variable.DESITY),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is read at click time, so setting it after the dialog is built
				// still takes effect.
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setOnCancelButton();
				}
			}
		});
		alipayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setAlipayButton();
				}
			}
		});
		wechatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setWechatButton();
				}
			}
		});
	}

	@Override
	public void setTitle(int titleId) {
		// Overrides Dialog.setTitle so that the title goes into the layout's title view rather
		// than the window title.
		mTitle.setText(titleId);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setMessage(int msgId) {
		mMessage.setText(msgId);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	/**
	 * Each method is called when its matching button is clicked: cancel, Alipay or WeChat.
	 */
	public interface DialogClickCallBack {
		void setOnCancelButton();

		void setAlipayButton();

		void setWechatButton();
	}

	public void setDialogClickCallBack(DialogClickCallBack mDialogClickCallBack) {
		this.mDialogClickCallBack = mDialogClickCallBack;
	}
}
