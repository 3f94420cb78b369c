/*
 * Confirms the user's phone by SMS code before the payment password screen opens. The phone number
 * is read from the application object in onCreate and shown masked. The send button starts a
 * 60-second countdown and requests a code of type "2". The next button is enabled by the first
 * edit of the code field and sends the code for verification. A status of "0" opens
 * SetPaymentPasswordActivity and closes this screen. Both requests go through the shared Volley
 * queue with the application's header map, and touching the background hides the keyboard.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelvelio.bangmang.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码
 */
public class ForgotPassword extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * mActivity is assigned only after initView. It is read only inside listener callbacks, which
	 * run after onCreate returns.
	 */
	private Activity mActivity;
	private String telphone;
	private TextView telText;
	private EditText identyCode;
	private Button sendIdentyMsg;
	private Button nextBtn;
	private LinearLayout forget_linearout;
	private boolean boolFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_forgot_pwd);
		// The phone has to be loaded before initView, which masks it for display.
		telphone = BangMangApplication.getInstance_2().getUserPhone();
		initView();
		mActivity = this;
		// 输入框
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		BangMangApplication.getInstance_2().addActivity(this);
	}



	@SuppressLint("NewApi")
	private void initView() {
		View titleBar = this.findViewById(R.id.title_bar_new);
		View leftBtn = titleBar.findViewById(R.id.back);
		leftBtn.setOnClickListener(this);

		TextView titleText = (TextView) this.findViewById(R.id.txt_title);
		titleText.setText(R.string.forget_password);
		telText = (TextView) this.findViewById(R.id.tel_number);
		// The pattern masks the middle four of eleven digits, so "12345678901" shows as
		// "123****8901". A value without eleven consecutive digits is shown unchanged.
		telText.setText(telphone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

		identyCode = (EditText) this.findViewById(R.id.input_identy_code); // 验证码
		identyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			} 
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Any change, even clearing the field, enables the button; onClick rejects an
				// empty code separately.
				nextBtn.setClickable(true);
				nextBtn.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			}
		});
		sendIdentyMsg = (Button) this.findViewById(R.id.send_identy_code);
		nextBtn = (Button) this.findViewById(R.id.next_btn);
		// The next button starts grey and unclickable until the code field is first edited.
		nextBtn.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		nextBtn.setClickable(false);
		forget_linearout = (LinearLayout) this.findViewById(R.id.forget_linearout); //布局

		identyCode.setOnClickListener(this);
		sendIdentyMsg.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		forget_linearout.setOnClickListener(this);
		forget_linearout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					// The keyboard is hidden on ACTION_DOWN. Returning false leaves the touch
					// unconsumed, so the layout's click handling still runs.
					UiUtil.hideKeyboard(mActivity);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.forget_linearout://点击屏幕任意位置关闭键盘
			UiUtil.hideKeyboard(mActivity);
			break;
		case R.id.send_identy_code://获取验证码
			// Each click creates and starts a new timer, whose ticks make the button unclickable.
			// The timer starts even when no phone is known, in which case no request is sent.
			TimeCount time = new TimeCount(60000, 1000);
			time.start();
			if (!TextUtils.isEmpty(telphone)) {
				// Type "2" here matches the type sent in volleyGet_verifycode, and the two
				// requests must use the same type.
				volleyGet_GetVerifycode(telphone, "2");
			}
			break;
		case R.id.next_btn://下一步
			if("".equals(identyCode.getText().toString())){
				showToast("验证码不能为空");
			}else {
				volleyGet_verifycode(telphone, "2", identyCode.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	private void volleyGet_GetVerifycode(String phone, String type) {
		// 获取验证码
		String url = GetUrl.getVerifycode(phone, type);
		// 使用全局的请求队列
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Status "1" shows a failure toast and "0" a success toast; any other
						// status shows nothing.
						String status = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						if (status.equals("1")) {
							showToast("获取验证码失败");
						} else if (status.equals("0")) {
							showToast("获取验证码成功，请您耐心等待...");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showToast("网络连接失败");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				new HashMap<String, String>();
				// The headers come from the application's shared headerParagramMap.
				return BangMangApplication.getInstance_2().headerParagramMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 验证验证码
	 * 
	 * @param phone
	 * @param type
	 * @param verifycode
	 */
	private void volleyGet_verifycode(String phone, String type, String verifycode) {
		// 验证验证码
		String url = GetUrl.Verifycode(phone, type, verifycode);
		// 使用全局的请求队列
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();

		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String statues = JsonAnlysis.parseJsonStatues(response); // 状态码
						String mDesc = JsonAnlysis.parseJsonDesc(response);
						
						// Only status "0" moves on. Finishing afterwards keeps back navigation
						// from returning to this screen, and any other status shows an error toast
						// and logs the server's description.
						if (statues.equals("0")) {
							startActivity(SetPaymentPasswordActivity.class);
							finish();
						} else {
							showToast("验证码错误，请重新输入");
							Log.i("mTest", "验证验证码 = " + mDesc);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showToast("请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				new HashMap<String, String>();
				return BangMangApplication.getInstance_2().headerParagramMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * Counts down on the send button. Integer division shows 45500 ms left as "重新发送(45s)", and
	 * onFinish makes the button clickable again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendIdentyMsg.setText("重新发送");
			sendIdentyMsg.setClickable(true);
		}

		@Override
		public void onTick(long arg0) {
			sendIdentyMsg.setText("重新发送(" + arg0 / 1000 + "s)");
			sendIdentyMsg.setClickable(false);
		}
	}
}
