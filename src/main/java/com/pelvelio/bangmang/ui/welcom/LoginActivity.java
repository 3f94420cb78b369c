/*
 * Runs the login screen: it checks the phone and password fields and sends the phone and the MD5
 * hash of the password to the server. On success it marks the app logged in and resumes JPush. It
 * then saves the user profile to shared preferences, sets the push alias, stores the head picture,
 * starts an XMPP login and fetches the friend list. The friend fetch syncs the local FriendsDAO
 * table and always ends in toHome, whether it succeeds or fails, so the screen moves to
 * MainActivity only after that step. The login button is turned on or off by the password field's
 * watcher through mhandler. Links also open the register and forgot-password screens.
 */
package com.pelvelio.bangmang.ui.welcom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.FriendsDAO;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.logic.XMPPLoginManager;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;
import com.pelvelio.bangmang.util.string.MD5;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced by the profile parsed from the response after a successful login.
	 */
	private UserInfo userInfo = new UserInfo();
	private FriendsDAO friendDao;
	private Activity mActivity;
	private String password, phone;//设置的密码，账号

	private EditText phoneEditText, passwordEditText;//账号，密码
	private Button loginButton;

	public static final String INTENT_KEY_FROM = "from";
	public static final int FROM_TYPE_EXCHANGE_ACCOUNT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Fetched from the application's DAO map by key. The friend sync below relies on it being
		// present.
		friendDao = (FriendsDAO) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_FRIENDS);

		setContentView(R.layout.activity_login);
		initView();
		setData();

		BangMangApplication.getInstance_2().addActivity(this);
	}

	private void setData() {
		// Fills in the last saved phone and greys out the login button until a password is typed.
		// With no saved phone, the button keeps the state set by the layout.
		if (!TextUtils.isEmpty(UserSharePreference.LoadeUserPhone(mContext))) {
			phone = UserSharePreference.LoadeUserPhone(mContext);
			phoneEditText.setText(phone);
			phoneEditText.requestFocus();
			mhandler.sendEmptyMessage(101);
		}
	}

	private void initView() {
		phoneEditText = (EditText) findViewById(R.id.login_telephone);
		passwordEditText = (EditText) findViewById(R.id.password);
		passwordEditText.addTextChangedListener(watcher);
		phoneEditText.addTextChangedListener(watcher1);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		findViewById(R.id.btn_go_register).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		// 整个布局
		findViewById(R.id.login_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_layout:// 整个布局
			UiUtil.hideKeyboard(mActivity);
			break;
		case R.id.forget_password:// 忘记密码
			// The text of the field is never null, so the screen opens even with an empty phone.
			// ForgotLoginPasswordActivity then reads the number from its own field instead.
			phone = phoneEditText.getText().toString();
			if (phone != null) {
				Intent intent = new Intent(mContext,
						ForgotLoginPasswordActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
			}
			break;
		case R.id.btn_login: // 登录
			login();
			break;
		case R.id.btn_go_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	private void volleyGet_GetFriends(final String userId) {// 获取好友列表
		// Resets mContext to this activity; the listeners below use mContext for the error HUD.
		mContext = this;
		String url = GetUrl.QueryFriendList(userId);
		Log.i("Volley", "==获得好友列表url==" + url);

		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Volley", "==好友信息==" + response);
						String result = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						// Status "1" shows an error. Status "0" syncs the friends. Any other
						// status skips both, but every response still reaches toHome.
						if (result.equals("1")) {
							SimpleHUD.showErrorMessage(mContext,
									"获取好友信息失败！");
						} else if (result.equals("0")) {
							ArrayList<FriendInfo> friendsList = JsonAnlysis
									.parseJsonFriendList(response);
							// delete friends that not in list.
							List<String> friendIds = new ArrayList<String>();
							// Friends with an empty id are logged and left out of the keep list,
							// but they are still passed to saveFriendsToDatabase.
							for (FriendInfo info : friendsList) {
								if (TextUtils.isEmpty(info.getFriendId())) {
									Log.w("ContactlistFragment",
											"Friend id is empty.");
									continue;
								}
								friendIds.add(info.getFriendId());
							}
							// Deleting before saving makes the stored list match the server's
							// list. For example, stored {a,b,c} and server {b,d} removes a and c,
							// then saves b and d.
							friendDao.deleteFriendsNotIn(friendIds, userId);
							saveFriendsToDatabase(friendsList);
						}
						toHome();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("Volley", "请求错误:" + error.toString());
						// A network failure still goes home, keeping whatever friends were stored
						// before.
						toHome();
					}
				}) {

			/**
			 * Passing some request headers
			 * */

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<String, String>();
				headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	private void saveFriendsToDatabase(ArrayList<FriendInfo> friendsList) {
		for (FriendInfo firend : friendsList) {
			// Saves under the application's current user id, not the userId passed to
			// volleyGet_GetFriends.
			String userId = BangMangApplication.getInstance_2().getUserId_2();
			friendDao.saveFriend(firend, userId);
		}
	}

	public void volleyGet_login(String phone, String password) {
		// Receives the MD5 hash made in login, never the plain password.
		String url = GetUrl.Login(phone, password);
		Log.i("TAG", "==phone==" + phone);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						// On failure the HUD is closed after 2 s. desc "1004" reports a wrong
						// account or password, "1007" asks the user to register first, and any
						// other desc shows no toast.
						if (result.equals("1")) {
							SimpleHUD.dismissAfter2s();
							if (desc.equals("1004")) {
								showToast("您输入的账号或密码错误！");
								Log.i("TAG", "desc = " + desc);
							} else if (desc.equals("1007")) {
								showToast("请您先注册，然后再登录！");
								Log.i("TAG", "desc = " + desc);
							}
						} else if (result.equals("0")) {

							// The login flag and time are set before the profile is parsed or
							// saved.
							BangMangApplication.getInstance_2().setHasLogin(true);
							BangMangApplication.getInstance_2().setLoginTime(System.currentTimeMillis());
							// 解除极光Push推送的停止状态
							JPushInterface.resumePush(getApplicationContext());

							// This loading HUD stays up until toHome dismisses it after the friend
							// fetch.
							SimpleHUD.showLoadingMessage(mContext, "登录中...", true);
							String data = JsonAnlysis.parseJsonUserInfo(response);
							userInfo = JsonAnlysis.parseJsonUserInfos(data);
							// 以下需按顺序保存在个人偏好设置中
							UserSharePreference.SaveSharePreference(mContext, userInfo);
							// The alias check below reads getUserId_2 after this save-then-load
							// pair, so it must come after them.
							UserSharePreference.LoadeSharePreference(mContext);
							// 为推送设置别名，如果设置该参数，一定不能空指针
							if (!TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2())
									&& BangMangApplication.getInstance_2().getUserId_2() != null) {
								Utility.setAlias(BangMangApplication.getInstance_2().getUserId_2());
							}
							// 保存用户头像
							if (!TextUtils.isEmpty(userInfo.getHeadPic())) {
								ImageTools.saveUserHead(userInfo.getHeadPic(), userInfo.getUserid());
							}
							// 登录到 XMPP 服务器
							XMPPLoginManager.getInstance().xmppLogin(null);
							// Chains the friend fetch for the parsed user id; its callbacks finish
							// this screen.
							volleyGet_GetFriends(userInfo.getUserid());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，请检查网络连接");
					}
				}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<String, String>();
				headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}

		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 发送登录请求
	 */
	public void login() {
		phone = phoneEditText.getText().toString();
		// The password is hashed at once, but its emptiness is checked on the raw field text, not
		// on the hash.
		password = MD5.Md5(passwordEditText.getText().toString());
		if (TextUtils.isEmpty(phone)) {
			Utility.showToast(this, getString(R.string.user_name_is_null));
			phoneEditText.requestFocus();
		} else if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
			Utility.showToast(this, getString(R.string.password_is_null));
			passwordEditText.requestFocus();
		} else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
			volleyGet_login(phone, password);
		}
	}

	/**
	 * Message 100 makes the login button green and clickable; 101 makes it grey and unclickable.
	 */
	Handler mhandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loginButton.setClickable(true);
				loginButton.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
				break;

			case 101:
				loginButton.setBackgroundResource(R.drawable.btn_circle_solid_grey);
				loginButton.setClickable(false);
				break;
			}
		};
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// 100 always goes first and 101 follows only for an empty field, so clearing the
			// password leaves the button disabled.
			mhandler.sendEmptyMessage(100);
			if (editable.length() == 0) {
				mhandler.sendEmptyMessage(101);
			}
		}
	};

	private TextWatcher watcher1 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Only logs; phone is read again from the field when a button is clicked.
			Log.i("TAG", "editable = " + phoneEditText.getText().toString());
		}
	};


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Finishes this screen before opening MainActivity, so Back from the main screen does not
	 * return to the login screen.
	 */
	public void toHome() {
		SimpleHUD.dismiss();
		finish();
		startActivity(MainActivity.class);
	}
}
