/*
 * Builds a dialog with a title, two choice rows and a cancel row, and routes their clicks to a
 * three-method callback. The themed constructor inflates the layout at once. The callback
 * constructor does not, so createDialog must run before any setter. Clicks only notify the
 * callback; closing the dialog is left to the callback.
 */
package com.pelvelio.bangmang.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvelio.bangmang.R;

public class DialogChoosePhoto extends Dialog implements View.OnClickListener {
	private TextView title;
	private TextView chooseOne;
	private TextView chooseTwo;
	private TextView cancel;
	private DialogClickCallBack mDialogClickCallBack;

	public DialogChoosePhoto(final Context context) {
		super(context, R.style.MyDialog);
		createDialog(context);
	}

	/**
	 * Leaves every TextView field null until createDialog is called, so setTitle and the other
	 * setters throw before then.
	 */
	public DialogChoosePhoto(Context context,
			DialogClickCallBack mDialogClickCallBack) {
		super(context);
		this.mDialogClickCallBack = mDialogClickCallBack;
	}

	/**
	 * The layout and click handlers go to this dialog.
	 */
	@SuppressLint("NewApi")
	public void createDialog(final Context context) {
		// Also registers this dialog as the click listener of the three rows, which is how onClick
		// receives them.
		final Dialog dialog = this;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.sex_choose_menu, null);
		dialog.setContentView(layout);
		title = (TextView) layout.findViewById(R.id.choose_text);
		chooseOne = (TextView) layout.findViewById(R.id.choose_boy);
		chooseTwo = (TextView) layout.findViewById(R.id.choose_girl);
		cancel = (TextView) layout.findViewById(R.id.choose_cancel);
		chooseOne.setOnClickListener(this);
		chooseTwo.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@SuppressWarnings("deprecation")
	public void showWidthFullScreen(Activity context, Dialog dialog) {
		WindowManager manager = context.getWindowManager();
		Display d = manager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		p.width = d.getWidth();
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * Because the argument is a String, this overload is chosen over Dialog.setTitle and changes
	 * the text in the layout, not the window title.
	 */
	public void setTitle(String msg) {
		title.setText(msg);
	}

	public void setChooseOne(String msg) {
		chooseOne.setText(msg);
	}

	public void setChooseTwo(String msg) {
		chooseTwo.setText(msg);
	}
	
	public void setCancel(String msg) {
		cancel.setText(msg);
	}
	
	public void setDialogClickCallBack(DialogClickCallBack mDialogClickCallBack) {
		this.mDialogClickCallBack = mDialogClickCallBack;
	}

	@Override
	public void onClick(View view) {
		// Clicks from views other than the three rows fall through with no effect, and a null
		// callback silently ignores all three.
		switch (view.getId()) {
		case R.id.choose_boy:
			if (mDialogClickCallBack != null) {
				mDialogClickCallBack.setOnChooseOneButton();
			}
			break;
		case R.id.choose_girl:
			if (mDialogClickCallBack != null) {
				mDialogClickCallBack.setOnChooseTwoButton();
			}
			break;
		case R.id.choose_cancel:
			if (mDialogClickCallBack != null) {
				mDialogClickCallBack.setOnCancelButton();
			}
			break;
		}

	}

	public interface DialogClickCallBack {
		public void setOnChooseOneButton();

		public void setOnChooseTwoButton();
		
		public void setOnCancelButton();
	}
}
