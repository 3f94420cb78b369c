/*
 * Mirrors a six-character entry field with six dot images and keeps its text as the password once
 * exactly six characters are present. The TextWatcher redraws the dots after every change and then
 * installs a fresh key listener for the delete key. getPassword returns null while the length is
 * anything other than six.
 */
package com.pelvelio.bangmang.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvelio.bangmang.R;

public class GetPassword {

	private EditText editText; // 输入框
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6; // 输入后圆点
	private String password;
	private int num = 0;

	public GetPassword(View view) {
		initPasswordView(view);
	}

	public void initPasswordView(View view) {
		editText = (EditText) view.findViewById(R.id.EditText01);
		imageView1 = (ImageView) view.findViewById(R.id.code1);
		imageView2 = (ImageView) view.findViewById(R.id.code2);
		imageView3 = (ImageView) view.findViewById(R.id.code3);
		imageView4 = (ImageView) view.findViewById(R.id.code4);
		imageView5 = (ImageView) view.findViewById(R.id.code5);
		imageView6 = (ImageView) view.findViewById(R.id.code6);
		
		final ImageView[] image = { imageView1, imageView2, imageView3,
				imageView4, imageView5, imageView6 };
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// With three characters num is 3, so dots 0 to 2 are shown and dots 3 to 5 hidden;
				// the indexes into image assume the length never exceeds six, the array's size.
				num = editText.getText().length();
				for (int i = 0; i < num; i++) {
					for (int m = 0; m < i + 1; m++) {
						image[m]
								.setVisibility(android.view.View.VISIBLE);
					}
				}
				for (int i = num; i < image.length; i++) {
					image[i].setVisibility(android.view.View.GONE);
				}
				if (editText.length() == 6) { // 当输入完第6位密码时
					Log.i("TAG", "editText length = " + editText.length());
					password = editText.getText().toString(); 
					setPassword(password);
				} else {
					// Any length other than six clears the stored password, so an edit away from
					// six characters undoes an earlier capture.
					setPassword(null);
				}

				// 删除键按下时依次隐藏最后一个圆点
				editText.setOnKeyListener(new View.OnKeyListener() {
					// Each change replaces the listener, so n starts at the dot for the last
					// character and each delete key-down hides one dot and steps back.
					int n = num - 1;

					@Override
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_DEL
								&& event.getAction() == KeyEvent.ACTION_DOWN) { 
							if (n >= 0) { 
								image[n]
										.setVisibility(android.view.View.GONE); 
								n--;
							}
						}
						// Returning false lets the field still handle the delete key and remove
						// the character.
						return false;
					}
				});

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
