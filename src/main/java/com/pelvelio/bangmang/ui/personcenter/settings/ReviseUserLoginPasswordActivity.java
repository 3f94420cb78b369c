/*
 * Lets a logged-in user change the login password and then logs in again with the new one.
 * initView wires the three inputs and keeps the confirm button grey and unclickable while the
 * confirmation field is empty. A tap on it runs getData, which checks the fields, MD5-hashes all
 * three values and sends a GET built by GetUrl.SettingsRestPwd. On status "0" the response
 * callback passes the hashed confirmation to autoLogin, which sends a login GET with the stored
 * phone. A second "0" marks the application as logged in, stores the returned user info and
 * finishes this screen.
 */
package com.pelvelio.bangmang.ui.personcenter.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;
import com.pelvelio.bangmang.util.string.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人设置--修改登录密码
 */
public class ReviseUserLoginPasswordActivity extends BaseActivity implements
		View.OnClickListener{

	private EditText inputOldPwd, inputNewPwd, inputNewPwdAgain;
	private Button reset_pwd_ok;
	/**
	 * These hold the plain typed text from the last submit; volleyGet_resetPassword takes hashed
	 * values through parameters that shadow these names.
	 */
	private String userId, oldPwd, newPwd, confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_user_pwd);
		initView();
		// Registers this screen in the application-wide activity list kept by BangMangApplication.
		BangMangApplication.getInstance_2().addActivity(ReviseUserLoginPasswordActivity.this);
	}

	@SuppressLint("NewApi")
	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.title_bar_new).findViewById(R.id.txt_title);
		titleTv.setText("修改密码");

		inputOldPwd = (EditText) findViewById(R.id.reset_input_old_pwd);
		inputNewPwd = (EditText) findViewById(R.id.reset_password);
		inputNewPwdAgain = (EditText) findViewById(R.id.confirm_password_again);
		// Only the confirmation field is watched, so the button's state depends only on whether
		// that field is empty; the old and new fields are checked later in getData.
		inputNewPwdAgain.addTextChangedListener(watcher);
		reset_pwd_ok = (Button) findViewById(R.id.reset_pwd_ok);
		// The button starts disabled because the confirmation field is empty when the screen
		// opens.
		reset_pwd_ok.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		reset_pwd_ok.setClickable(false);
		reset_pwd_ok.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/** 输入内容监听 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable editable) {
			// For example, deleting the last character of the confirmation greys the button and
			// makes it unclickable again; typing one character re-enables it.
			if (editable.length() == 0) {
				reset_pwd_ok.setBackgroundResource(R.drawable.btn_circle_solid_grey);
				reset_pwd_ok.setClickable(false);
			} else {
				reset_pwd_ok.setClickable(true);
				reset_pwd_ok.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reset_pwd_ok:
			getData();
			break;
		}
	}

	private void getData() {
		userId = BangMangApplication.getInstance_2().getUserId_2();
		oldPwd = inputOldPwd.getText().toString();
		newPwd = inputNewPwd.getText().toString();
		confirmPwd = inputNewPwdAgain.getText().toString();
		// All three fields must be non-empty; if any one is empty, only the "cannot be empty"
		// toast is shown.
		if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
			if(!newPwd.equals(confirmPwd)){
				showToast("两次输入的密码不同,请重新输入");
			}else if(!TextUtils.isEmpty(userId)){
				// The server receives only MD5 digests; newPwd equals confirmPwd at this point, so
				// the last two digests are identical.
				volleyGet_resetPassword(userId, MD5.Md5(oldPwd), MD5.Md5(newPwd), MD5.Md5(confirmPwd));
			}
		}else{
			showToast("密码不能为空");
		}
	}

	/**
	 * newPwd and confirmPwd are final so the response listener can capture them; both are already
	 * digests here.
	 */
	private void volleyGet_resetPassword(String userId, String oldPwd, final String newPwd, final String confirmPwd) {
		String url = GetUrl.SettingsRestPwd(userId, oldPwd, newPwd, confirmPwd);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String result = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);
				// Status "0" counts as success; any other status shows the failure toast, and
				// network failures go to the error listener instead.
				if (result.equals("0")) {
					Log.i("mTest", "result = " + result + "desc = " + desc);
					showToast("修改密码成功");
					// autoLogin gets the MD5 digest of the new password, not the typed text.
					autoLogin(confirmPwd);
				} else {
					showToast("修改密码失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("请检查网络连接");
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String,String> hanMap = new HashMap<String,String>();
				// The freshly created map is replaced, so the request uses the application's
				// shared headerParagramMap object itself.
				hanMap = BangMangApplication.getInstance_2().headerParagramMap;
				return hanMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 实现自动登录功能
	 */
	public void autoLogin(String password) {
		// The phone comes from shared preferences; if it is empty, no login is sent and this
		// screen stays open.
		String phone = UserSharePreference.LoadeUserPhone(mContext);
		if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)){
			volleyGet_login(phone, password);
		}
	}

	public void volleyGet_login(String phone, String password) {
		String url = GetUrl.Login(phone, password);
		Log.i("TAGG", "==phone==" + phone);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String result = JsonAnlysis.parseJsonStatues(response);
				JsonAnlysis.parseJsonDesc(response);
				// User info is parsed before the status is checked, but it is used only on the
				// success branch.
				String json = JsonAnlysis.parseJsonUserInfo(response);
				UserInfo userInfo = JsonAnlysis.parseJsonUserInfos(json);
				// On any status other than "0" nothing happens and the screen stays open; the
				// error listener is empty, so network failures are silent too.
				if(result.equals("0")) {
					BangMangApplication.getInstance_2().setHasLogin(true);
					BangMangApplication.getInstance_2().setLoginTime(System.currentTimeMillis());
					JPushInterface.resumePush(getApplicationContext());
					Log.i("TAGG", "登录成功");
					// The push alias is set only when the application holds a non-empty user id.
					if(!TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) && BangMangApplication.getInstance_2().getUserId_2() !=null){
						Utility.setAlias(BangMangApplication.getInstance_2().getUserId_2());//设置别名
					}
					//保存用户的userInfo
					if(!TextUtils.isEmpty(userInfo.getHeadPic())){
						ImageTools.saveUserHead(userInfo.getHeadPic(), userInfo.getUserid());
					}
					// The returned user info is written to preferences and then loaded back from
					// them.
					UserSharePreference.SaveSharePreference(mContext, userInfo);
					UserSharePreference.LoadeSharePreference(mContext);
					UserSharePreference.LoadeSharePreference(mContext);
					
					//关闭修改密码的Activity
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String,String> hanMap = new HashMap<String,String>();
				hanMap = BangMangApplication.getInstance_2().headerParagramMap;
				return hanMap;
			}
		};
		mRequestQueue.add(mStringRequest);

	}
}
