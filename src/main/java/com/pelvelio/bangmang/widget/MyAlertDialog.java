/*
 * Provides a confirm dialog with a title, a message and OK and Cancel buttons, whose clicks go to
 * a two-method callback. Every constructor runs the same inflation, so the setters are usable
 * right after construction. The content width is computed from the values in Variable, and neither
 * button dismisses the dialog by itself.
 */
package com.pelvelio.bangmang.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.pelvelio.bangmang.R;

public class MyAlertDialog extends Dialog {
	private DialogClickCallBack mDialogClickCallBack;
	private TextView	mTitle;
	private TextView	mMessage;
	private Button 		mCancelButton;
	private Button 		mOKButton;
	
	public MyAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initWithContext(context);
	}
	
	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		initWithContext(context);
	}
	
	public MyAlertDialog(Context context) {
		super(context);
		initWithContext(context);
	}
	
	@SuppressLint("InflateParams")
	private void initWithContext(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mContentView = inflater.inflate(R.layout.dialog_layout, null);
		mTitle = (TextView) mContentView.findViewById(R.id.title);
		mMessage = (TextView) mContentView.findViewById(R.id.message);
		mCancelButton = (Button) mContentView.findViewById(R.id.cancel);
		mOKButton = (Button) mContentView.findViewById(R.id.ok);
		// Width is Variable.WIDTH minus 40 times Variable.DESITY, cut to an int: with 1080 and 3.0
		// this gives 960, while the height wraps the content.
		setContentView(mContentView, new ViewGroup.LayoutParams((int)(Variable.WIDTH - 40 * Variable.DESITY), ViewGroup.LayoutParams.WRAP_CONTENT));
		Log.i("mTest", "(Variable.WIDTH-40*Variable.DESITY) = " +  (Variable.WIDTH - 40 * Variable.DESITY));
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setOnCancelButton();
				}

			}
		});
		mOKButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogClickCallBack != null) {
					mDialogClickCallBack.setOnOKButton();
				}

			}
		});
	}

	
	/**
	 * Passes the value straight to setTextColor, so it expects a packed color value rather than a
	 * resource id.
	 */
	public void setTitleColor(int colorId){
		mTitle.setTextColor(colorId);
	}
	
	@Override
	public void setTitle(int titleId){
		mTitle.setText(titleId);
	}
	
	public void setTitle(String title){
		mTitle.setText(title);
	}
	
	public void setMessage(int msgId){
		mMessage.setText(msgId);
	}
	
	public void setMessage(String message){
		mMessage.setText(message);
	}
	
	public void setPositiveText(String text){
		mOKButton.setText(text);
	}
	
	public void setNegativeText(String text){
		mCancelButton.setText(text);
	}
	
	/**
	 * Exposes the message view so callers can change its style or behavior beyond plain text.
	 */
	public TextView getMessageTextView(){
		return mMessage;
	}
	
	public void setDialogClickCallBack(DialogClickCallBack mDialogClickCallBack) {
		this.mDialogClickCallBack = mDialogClickCallBack;
	}

	public interface DialogClickCallBack {
		public void setOnCancelButton();
		
		public void setOnOKButton();
	}
}
