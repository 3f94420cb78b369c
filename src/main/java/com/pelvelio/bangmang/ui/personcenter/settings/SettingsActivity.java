/*
 * Shows the account phone and an editable common area, and routes taps to the password, invite
 * code, feedback and about screens, to cache clearing and to logout. The area field stays
 * read-only until it is long-pressed. save() runs on any touch of the scroll view and before every
 * row action; it locks the field again, copies its text into commonArea and POSTs it with userId.
 * A "0" reply stores the area in the application object and in preferences, then redraws through
 * getData. The cache confirmation shows a loading HUD, a worker thread waits one second and posts
 * a message, and the handler shows a toast and closes the HUD.
 */
package com.pelvelio.bangmang.ui.personcenter.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.welcom.LoginActivity;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private TextView userAccount; // 用户账号
	private ImageView notice;// 设置新通知
	private EditText editText;// 用户区域
	private ScrollView setting_scrollview;
	/**
	 * Holds the last area read from the field or the application; it is the value sent by
	 * volley_post and written back on success.
	 */
	private String commonArea; // 用户区域
	private String userId, userCode, isCredauth; // 用户编号和Code

	boolean flag = true;

	// 清除缓存
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (1234 == msg.what) {
				showToast("清除缓存成功");
				SimpleHUD.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initView();
		// userId is read before getData and is the id sent with every area POST.
		userId = BangMangApplication.getInstance_2().getUserId_2();
		BangMangApplication.getInstance_2().addActivity(SettingsActivity.this);
		getData();
	}

	private void getData() {
		// The displayed area is read back from the application object after loadeCommonArea;
		// getData also runs after a successful save to refresh the field.
		UserSharePreference.loadeCommonArea(mContext);
		userCode = BangMangApplication.getInstance_2().getUserPhone();
		userAccount.setText(userCode);

		// Right alignment marks the read-only display state; a long press switches the field to
		// left alignment for editing.
		editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		commonArea = BangMangApplication.getInstance_2().getCommonArea();
		editText.setText(commonArea);
	}

	private void initView() {

		View titlebar = findViewById(R.id.title_bar_new);

		View back = titlebar.findViewById(R.id.back);
		back.setOnClickListener(this);

		TextView titleTv = (TextView) titlebar.findViewById(R.id.txt_title);
		titleTv.setText(R.string.settings);
		titlebar.findViewById(R.id.lineBottom).setVisibility(View.GONE);

		userAccount = (TextView) findViewById(R.id.user_account);
		notice = (ImageView) findViewById(R.id.page_row4_next);

		editText = (EditText) findViewById(R.id.edit_adress);
		// A long press makes the field focusable, focuses it, left-aligns it and toggles the soft
		// keyboard; returning false leaves the long click unconsumed.
		editText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				editText.setFocusableInTouchMode(true);
				editText.setFocusable(true);
				editText.requestFocus();
				editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		// onCreateActionMode returns false, which cancels the text-selection action mode, so no
		// cut/copy/paste bar appears on the field.
		editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});

		setting_scrollview = (ScrollView) findViewById(R.id.setting_scrollview);
		// Every touch event that reaches the scroll view calls save(), including each move, so one
		// scroll can send several POSTs; returning false lets scrolling go on normally.
		setting_scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				save();
				return false;
			}
		});

		findViewById(R.id.page_row2).setOnClickListener(this);
		findViewById(R.id.page_row5).setOnClickListener(this);
		findViewById(R.id.page_row6).setOnClickListener(this);
		findViewById(R.id.page_row7).setOnClickListener(this);
		findViewById(R.id.clear_memory).setOnClickListener(this);
		findViewById(R.id.log_out).setOnClickListener(this);
	}

	/**
	 * save() always sends the area, even when the text is unchanged.
	 */
	private void save() {
		editText.setFocusableInTouchMode(false);
		editText.setFocusable(false);
		editText.clearFocus();
		commonArea = editText.getText().toString();

		volley_post();
		editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			save();
			// The POST started by save() is asynchronous, so its reply can arrive after this
			// activity has finished.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.page_row2:
			save();
			startActivity(ReviseUserLoginPasswordActivity.class);
			break;
		case R.id.page_row5:
			save();
			startActivity(InviteCode.class);
			break;
		case R.id.page_row6:
			save();
			startActivity(FeedBackActivity.class);
			break;
		case R.id.page_row7:
			save();
			startActivity(AboutActivity.class);
			break;
		case R.id.clear_memory:
			save();
			// The dialog is final so the callbacks can dismiss it.
			final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.MyDialog);
			dialog.setTitle("清除缓存");
			dialog.setMessage("确定清除本地所有的缓存内容吗？包括图片和语音聊天记录？");
			dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
				@Override
				public void setOnOKButton() {
					dialog.dismiss();
					SimpleHUD.showLoadingMessage(mContext, "正在清除缓存...", true);
					new Thread(new Runnable() { // 等待一秒后通知清除完成
						@Override
						public void run() {
							try {
								// The worker thread only waits one second before posting 1234; the
								// UI work happens in the handler.
								Thread.sleep(1000);
								handler.sendEmptyMessage(1234);
							} catch (InterruptedException e) {
								Thread.interrupted();
							}
						}
					}).start();
				}

				@Override
				public void setOnCancelButton() {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.log_out:
			save();
			final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.MyDialog);
			alertDialog.setTitle("退出");
			alertDialog.setMessage("确定退出当前账号吗？");
			alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
				@Override
				public void setOnOKButton() {
					// Logout clears stored preferences and the application's session state, stops
					// push delivery, then opens the login screen and closes this one.
					UserSharePreference.clearData(mContext);
					BangMangApplication.getInstance_2().setHasLogin(false);
					BangMangApplication.getInstance_2().exit();
					BangMangApplication.getInstance_2().disConnection();
					BangMangApplication.getInstance_2().clearUserInfo();
					JPushInterface.stopPush(getApplicationContext());// 停止推送
					alertDialog.dismiss();
					startActivity(LoginActivity.class);
					finish();
				}

				@Override
				public void setOnCancelButton() {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			break;
		}
	}

	/**===================================POST请求==============================================**/
	private void volley_post() {
		Map<String, String> post_hashMap = new HashMap<String, String>();
		String volley_url = "http://203.0.113.10:9091/mobileserver/user/updatecommonarea.do"; // POST-Url
		// The form parameters are built from userId and commonArea and are attached with setParams
		// just before queuing.
		HashMap<String, String> volley_post_hashMap = PostParameter
				.ReviseCommonArea(userId, commonArea);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				volley_url, new Response.Listener<String>() {
					// 成功Listener
					@Override
					public void onResponse(String response) {
						System.out.println("POST请求结果:" + response);
						Log.i("mTest", "response = "+response);
						String result= JsonAnlysis.parseJsonStatues(response);
						String desc= JsonAnlysis.parseJsonDesc(response);
						// "0" saves the new area; "1" shows a failure toast; any other status is
						// ignored.
						if(result.equals("0")){
							BangMangApplication.getInstance_2().setCommonArea(commonArea);
							UserSharePreference.saveCommonArea(mContext, commonArea);
							// The field is cleared and then refilled with the saved area, and
							// getData then reads the same value back from the application object.
							editText.setText("");
							editText.setText(commonArea);
							getData();
						}else if(result.equals("1")){
							showToast("啊哦，地址修改不成功！");
						}
					}
				}, new Response.ErrorListener() { // 失败Listener
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("POST请求失败:" + error.toString());
						Log.i("mTest", error.toString());
						showToast("请检查网络连接");
					}
				}) {
			// 头信息补充
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The shared headers are copied into a new map, so adding contentType leaves the
				// application's map unchanged.
				Map<String, String> headerParagram = new HashMap<String, String>();
				headerParagram.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headerParagram.put("contentType", "application/json");
				return headerParagram;
			}
		};
		stringRequest.setParams(volley_post_hashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(stringRequest);
	}

}
