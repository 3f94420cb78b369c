/*
 * Lets a user set a new login password for the phone number passed in the launching intent's
 * "phone" extra. initView wires the button and a watcher on the confirm field. A click runs
 * setData, which hashes both entries with MD5, validates them through judgePhoneAndPassword and,
 * if they pass, disables the button and sends the reset request. A response status of "0" opens
 * LoginActivity with the phone, then calls exit on BangMangApplication, whose own comments say it
 * finishes the activities registered there, and finishes this one. After a submit the button stays
 * disabled until the confirm field is edited again.
 */
package com.pelvelio.bangmang.ui.welcom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.CommonUtil;
import com.pelvelio.bangmang.util.string.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * 
 */
public class ResetLoginPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText loginPwdeEditText, confirmLoginPwdEditText;
	private Button reset_ok;
	/**
	 * Both hold MD5 digests, not the typed text, so the emptiness test in judgePhoneAndPassword
	 * reads the EditTexts instead.
	 */
	private String newPwd, confirmPwd;
	private String phone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
		// 将该活动添加到BangMangApplication的活动集合中，为了finish其他多个活动
		BangMangApplication.getInstance_2().addActivity(this);
	}

	@SuppressLint("NewApi")
	private void setData() {
		newPwd = MD5.Md5(loginPwdeEditText.getText().toString());
		confirmPwd = MD5.Md5(confirmLoginPwdEditText.getText().toString());
		Intent intent = getIntent();
		phone = intent.getExtras().getString("phone");
		// The button is disabled only when validation passes; a rejected entry leaves it usable
		// for another try.
		if (judgePhoneAndPassword()) {
			volleyGet_resetPassword();
			// 点击重置密码按钮之后将背景变为灰色，且不可点击
			reset_ok.setBackgroundResource(R.drawable.btn_circle_solid_grey);
			reset_ok.setClickable(false);
		}
	}

	private void initView() {
		loginPwdeEditText = (EditText) findViewById(R.id.reset_login_password);
		confirmLoginPwdEditText = (EditText) findViewById(R.id.confirm_login_password_again);
		// 增加密码输入框的监听事件
		confirmLoginPwdEditText.addTextChangedListener(watcher);
		reset_ok = (Button) findViewById(R.id.reset_ok);
		reset_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_ok:
			setData();
			break;
		default:
			break;
		}
	}

	private void volleyGet_resetPassword() {
		// The phone and both digests go into the URL of a GET request; GetUrl decides how they are
		// placed.
		String url = GetUrl.RestPwd(phone, newPwd, confirmPwd);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Status "0" means success and "1" a refused reset; any other status does
						// nothing, and in both non-success cases the button stays grey until the
						// confirm field changes.
						String result = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						if (result.equals("0")) {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
							// finish所有包括此活动的其他活动
							BangMangApplication.getInstance_2().exit();
							finish();
						} else if (result.equals("1")) {
							showToast("重置密码失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast("网络异常，请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> head = new HashMap<String, String>();
				head = BangMangApplication.getInstance_2().headerParagramMap;
				return head;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 判断手机号码是否合法，以及两次密码输入是否一致，确保用户输入的密码是其所希望输入的密码
	 */
	public boolean judgePhoneAndPassword() {
		boolean result = false;
		// Checks run in order: empty phone, phone format, both fields filled, then digest match;
		// the first failure shows its toast and returns false.
		if ("".equals(phone.trim())) {
			showShortToast("手机号码不能为空");
		} else if (!CommonUtil.isPhoneNumber(phone)) {
			showShortToast("您输入的手机号码格式不对");
		} else if (!loginPwdeEditText.getText().toString().equals("") && !confirmLoginPwdEditText.getText().toString().equals("")) {
			// Equal inputs give equal digests, so comparing the hashes matches comparing the typed
			// passwords.
			if (!newPwd.equals(confirmPwd)) {
				showShortToast("两次输入的密码不同,请重新输入");
			} else {
				result = true;
			}
		} else {
			showShortToast("密码不能为空");
		}
		return result;
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {
			// 确认密码输入框为空时按钮变为灰色且不可点击，否则变为绿色可点击
			if (s.length() == 0) {
				reset_ok.setBackgroundResource(R.drawable.btn_circle_solid_grey);
				reset_ok.setClickable(false);
			} else {
				reset_ok.setClickable(true);
				reset_ok.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			}
		}
	};
}
