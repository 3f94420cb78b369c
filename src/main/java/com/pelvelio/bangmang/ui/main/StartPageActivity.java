/*
 * Splash screen that picks the next screen from a stored first-use flag and, for returning users,
 * logs in again in the background. On a fresh install the flag is empty, so it is saved as "0" and
 * the guide opens. On the next launch "0" opens the guide again and the flag becomes "1". From
 * then on any other value starts a login with the saved phone and password, then opens the main
 * screen after one second. A successful login updates the shared application login state, push
 * settings and the stored user info.
 */
package com.pelvelio.bangmang.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.variable.Variable;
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
import com.pelvelio.bangmang.ui.welcom.GuideActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.sharedpreference.SetupFirstSharePreference;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;

import java.util.HashMap;
import java.util.Map;

public class StartPageActivity extends BaseActivity {

	/**
	 * First-use flag as loaded from preferences: empty, "0", or any other value, which takes the
	 * returning-user path.
	 */
	private String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startpage);
		first = SetupFirstSharePreference.LoadeFirstUse(mContext);
		if (first.equals("")) {
			Log.i("Volley", "first == " + first);
			SetupFirstSharePreference.saveFirstUse(mContext,"0");
			// Reads back the value just written, so the guide opens only if the save took effect.
			first = SetupFirstSharePreference.LoadeFirstUse(mContext);
			if (first.equals("0")) {
				startActivity(new Intent(this, GuideActivity.class));
				Variable.IS_FIRST_OPEN = false;
				finish();
			}
		} else if (first.equals("0")) {
			startActivity(new Intent(this, GuideActivity.class));
			Variable.IS_FIRST_OPEN = false;
			SetupFirstSharePreference.saveFirstUse(mContext,"1");
			finish();
		} else {
			// The login request is asynchronous, and the main screen opens after 1000 ms whether
			// or not it has answered.
			autoLogin();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(MainActivity.class);
					StartPageActivity.this.finish();
				}
			}, 1000);

		}

	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		
		String password = UserSharePreference.LoadePassword(mContext);
		String phone = UserSharePreference.LoadeUserPhone(mContext);
		// Login is attempted only when both credentials were saved earlier; otherwise the user
		// reaches the main screen logged out.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
			volleyGet_login(phone, password);
		}
	}
	

	/**
	 * 登录
	 */
	public void volleyGet_login(String phone, String password) {
		String httpUrl = GetUrl.Login(phone, password);
		Log.i("TAGG", "==phone==" + phone);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(
				httpUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The response is parsed before the status check, so the user info is
						// built even when the status is not a success.
						String statues = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						UserInfo mUserInfo = JsonAnlysis
								.parseJsonUserInfos(JsonAnlysis
										.parseJsonUserInfo(response));
						// A status other than "0" or "1" is handled like "1": nothing is changed.
						if (statues.equals("1")) {
							// 请求后台获取信息失败
						} else if (statues.equals("0")) {
							// 请求成功
							BangMangApplication.getInstance_2().
							setHasLogin(true);
							BangMangApplication.getInstance_2().
							setLoginTime(System.currentTimeMillis());
							JPushInterface
									.resumePush(getApplicationContext());
							Log.i("TAGG", "登录成功");
							// The push alias is set only when the application already holds a user
							// id.
							if (!TextUtils.isEmpty(BangMangApplication
									.getInstance_2().getUserId_2())
									&& BangMangApplication.getInstance_2()
											.getUserId_2() != null) {
								Utility.setAlias(BangMangApplication
										.getInstance_2()
										.getUserId_2());
							}
							// The head picture is saved only when the response carries one, keyed
							// by that user's id.
							if (!TextUtils.isEmpty(mUserInfo.getHeadPic())) {
								ImageTools.saveUserHead(mUserInfo.getHeadPic(),
										mUserInfo.getUserid());
							}
							// Stores the freshly parsed user info so later launches and screens
							// read the current profile.
							UserSharePreference.SaveSharePreference(mContext,
									mUserInfo); // 保存用信息

							UserSharePreference.LoadeSharePreference(mContext);

							UserSharePreference.LoadeSharePreference(mContext);
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are dropped, so the login flag and time keep their earlier
					// values.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Every request sends the header map held by the application instance.
				return BangMangApplication.getInstance_2().headerParagramMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
}
