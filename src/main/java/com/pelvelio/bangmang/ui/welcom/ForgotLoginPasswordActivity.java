/*
 * Runs the forgotten-password screen: it checks a phone number, asks the server to text a code,
 * then checks the typed code and opens the reset screen. The phone comes from the "phone" extra or
 * the field, and watcher1 keeps the phone field in sync with it. Each request is a Volley
 * StringRequest that takes its headers from the application's shared header map. The watcher on
 * the code field posts messages 100 and 101 to mhandler, which turn the next button on or off.
 * TimeCount locks the send button for 60 seconds after each code request.
 */
package com.pelvelio.bangmang.ui.welcom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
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
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

public class ForgotLoginPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText phoneEditText, verifycodeEditText;//手机号码，验证码
	private Button sendMsgCode, identyButton;//发送验证码，下一步
	private Activity mActivity;

	/**
	 * phone is read by judgePhone and volley_verifycode, so it must match the field; watcher1
	 * keeps it current. verifycode is captured only when the next button is clicked.
	 */
	private String phone, verifycode;//手机号码，验证码




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_forget_password);
		initView();
		setData();
		BangMangApplication.getInstance_2().addActivity(this);
	}

	private void setData() {
		Intent intent = getIntent();
		// Requires the launching intent to carry extras. LoginActivity always puts a "phone"
		// extra, though it may be empty.
		phone = intent.getExtras().getString("phone");

		// Setting the text fires watcher1, which copies the field back into phone, so both stay
		// equal.
		if (!TextUtils.isEmpty(phone)) {
			phoneEditText.setText(phone);
			phoneEditText.requestFocus();
		} else {
			phone = phoneEditText.getText().toString();
		}
		// The next button starts grey and unclickable, and stays so until the code field is
		// edited.
		mhandler.sendEmptyMessage(101);
	}

	private void initView() {
		phoneEditText = (EditText) findViewById(R.id.register_username_next);
		verifycodeEditText = (EditText) findViewById(R.id.register_verifycode_next);
		sendMsgCode = (Button) findViewById(R.id.iv_password_next);
		verifycodeEditText.addTextChangedListener(watcher);
		phoneEditText.addTextChangedListener(watcher1);
		sendMsgCode.setOnClickListener(this);
		identyButton = (Button) findViewById(R.id.register_login);
		identyButton.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);

		// Any touch-down on the root layout hides the soft keyboard. Returning false lets the
		// touch carry on to other handlers.
		findViewById(R.id.forget_layout).setOnTouchListener(
				new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							UiUtil.hideKeyboard(mActivity);
						}
						return false;
					}
				});
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_password_next:// 获取验证码
			// judgePhone checks the phone field value that watcher1 tracks; it does not read the
			// field again.
			if (judgePhone()) {
				// The countdown starts before the request, so the button locks at once. It runs
				// its full 60 s whatever the request returns.
				new TimeCount(60000, 1000).start();
				volley_GetVerifycode(phone, "1");
			}
			break;
		case R.id.register_login:
			if (judgePhone()) {
				verifycode = verifycodeEditText.getText().toString();
				// Because of trim, a code of only spaces counts as empty.
				if ("".equals(verifycode.trim())) {
					showToast("验证码不能为空");
				} else {
					volley_verifycode(verifycode);
				}
			}
			break;
		case R.id.img_back:
			finish();
			break;
		}
	}

	/**
	 * Returns true only when phone is non-empty and passes CommonUtil.isPhoneNumber. Otherwise it
	 * shows a short toast naming the problem and returns false.
	 */
	public boolean judgePhone() {
		boolean isphone = false;
		if (TextUtils.isEmpty(phone)) {
			showShortToast("手机号码不能为空");
		} else if (!CommonUtil.isPhoneNumber(phone)) {
			showShortToast("您输入的手机号码格式不对");
		} else {
			isphone = true;
		}
		return isphone;
	}

	/**
	 * 请求服务器端获取验证码
	 * @param phone 手机号码
	 * @param type 类型，1 为重置密码
	 */
	private void volley_GetVerifycode(String phone, String type) {
		String url = GetUrl.getVerifycode(phone,type);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only status "1" is reported, as a failure toast. Any other status is
						// silent, and the countdown keeps running.
						String result = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						if (result.equals("1")) {
							showToast("获取短信验证码失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast("网络连接失败");
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<String, String>();
				// The new map is replaced by the application's shared header map, so every request
				// sends that same object.
				headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 验证验证码
	 */
	private void volley_verifycode(String verifycode) {
		// Sends the current phone, type "1" and the typed code.
		String url = GetUrl.Verifycode(phone, "1", verifycode);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						// Status "0" means the code matched: the phone is passed on to the reset
						// screen, and this screen stays in the back stack. Otherwise desc "1002"
						// shows a wrong-code toast and "1007" shows a no-such-user error; any
						// other desc shows nothing.
						if (result.equals("0")) {
							Intent intents = new Intent(mContext,
									ResetLoginPasswordActivity.class);
							intents.putExtra("phone", phone);
							startActivity(intents);
						} else if (desc.equals("1002")) {
							showToast("验证码错误");
						} else if (desc.equals("1007")) {
							SimpleHUD.showErrorMessage(mContext, "查询无此用户");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast("网络连接失败");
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
	 * Created during construction on the main thread, so messages run on the UI thread. Message
	 * 100 makes the next button green and clickable; 101 makes it grey and unclickable.
	 */
	Handler mhandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				identyButton.setClickable(true);
				identyButton.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
				break;

			case 101:
				identyButton.setBackgroundResource(R.drawable.btn_circle_solid_grey);
				identyButton.setClickable(false);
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
			// Every edit first enables the button, then sends 101 if the field is now empty.
			// Messages run in order, so an empty field ends disabled. For example, deleting the
			// last character sends 100 then 101.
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
			// Keeps phone in step with typing, so a number typed after the screen opens is the one
			// checked and sent.
			phone = phoneEditText.getText().toString();
			Log.i("TAG", "editable = " + phoneEditText.getText().toString());
		}
	};

	/**
	 * An inner class, so it can change sendMsgCode directly. A new instance is made on each send
	 * click.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Once the time runs out, the button can request a new code.
			sendMsgCode.setText("重新发送");
			sendMsgCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction: 59,500 ms left shows "59s". Each tick also
			// keeps the button unclickable.
			sendMsgCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			sendMsgCode.setClickable(false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
