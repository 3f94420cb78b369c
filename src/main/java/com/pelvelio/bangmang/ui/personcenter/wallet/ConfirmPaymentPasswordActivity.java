/*
 * Handles the second step of setting a payment password: the user types six digits again, and the
 * entry is compared with the "password" extra passed in by the previous screen. A TextWatcher on
 * the EditText shows one dot ImageView per typed character and keeps the finish button grey and
 * detached. Only a matching six-character entry turns the button green and gives it a listener
 * that posts the user id with the MD5.Md5 value of the password. On a mismatch, a background
 * thread waits 200 ms and messages the Handler, which clears the input on the UI thread. A status
 * of "0" in the server reply closes the activity.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.pelvelio.bangmang.util.string.MD5;

import java.util.HashMap;
import java.util.Map;

public class ConfirmPaymentPasswordActivity extends BaseActivity {

	/**
	 * Input length, recomputed on every text change; the key listener starts deleting dots from
	 * num - 1.
	 */
	private int num = 0;
	private EditText editText;
	private TextView titleTips;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	/**
	 * First entry from the previous screen, the value the second entry must equal.
	 */
	private String getPwd;
	private Button btnFinish;
	private String password;
	private byte flag = 0x00;
	private String userid;
	private String tag;
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_pwd);
		tag = getIntent().getStringExtra("tag");
		initView();
		// Keeps the soft keyboard shown on entry, so digits can be typed at once.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Runs after initView, but getPwd and userid are read only when text changes, so they are
		// set before any comparison.
		getData();
		BangMangApplication.getInstance_2().addActivity(this);
	}

	/**
	 * 获取上个界面传过来的交易密码
	 */
	private void getData() {
		Intent intent = getIntent();
		// If "password" is absent, getPwd is null and password.equals(getPwd) is false, so every
		// full entry takes the mismatch path.
		getPwd = intent.getExtras().getString("password");
		userid = BangMangApplication.getInstance_2().getUserId_2();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		((TextView) titleBar.findViewById(R.id.txt_title)).setText("设置交易密码");
		titleBar.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back returns to the first-entry screen instead of just closing, so the
						// user starts over.
						startActivity(SetPaymentPasswordActivity.class);
						finish();
					}
				});
		titleTips = (TextView) findViewById(R.id.title_tip);
		titleTips.setText("请再次填写确认密码");
		btnFinish = (Button) findViewById(R.id.btn_pwd);
		btnFinish.setVisibility(View.VISIBLE);
		// Disabled and grey until a matching six-digit entry enables it.
		btnFinish.setClickable(false);
		btnFinish.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		View view = findViewById(R.id.pwd_type);
		initPasswordView(view);
	}

	/**
	 * 填写密码
	 * 
	 * @param view
	 */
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

			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Shows dots 0 to num - 1; for example, num = 3 shows image[0], image[1] and
				// image[2].
				num = editText.getText().length();
				for (int i = 0; i < num; i++) {
					for (int j = 0; j < i + 1; j++) {
						image[j].setVisibility(View.VISIBLE);
					}
				}
				for (int i = num; i < image.length; i++) {
					image[i].setVisibility(View.GONE);
				}
				// Reset on every change, so a listener attached for an earlier match can't submit
				// after the text is edited.
				btnFinish.setOnClickListener(null);
				btnFinish.setClickable(false);
				btnFinish.setBackgroundResource(R.drawable.btn_circle_solid_grey);
				if (editText.length() == 6) {
					password = editText.getText().toString();
					if (password.equals(getPwd)) {

						btnFinish.setClickable(true);
						btnFinish
								.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);

						/**
						 * 提交交易密码
						 */
						btnFinish
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										volley_post(userid,MD5.Md5(password));
									}

								});
					} else {
						showToast("您两次输入的密码不一致,请重新输入！");
						// Clearing is posted back through the handler and not done inside this
						// callback, so the mismatch entry's six dots stay visible for 200 ms.
						startThread();
					}
				}
				// Replaced on every change. Each DEL key-down hides image[index] and steps back;
				// with num = 4, the first press hides image[3]. It returns false, so the EditText
				// still deletes the character and afterTextChanged runs again.
				editText.setOnKeyListener(new View.OnKeyListener() {
					int index = num - 1;

					@Override
					public boolean onKey(View v, int keycode, KeyEvent event) {
						if (keycode == KeyEvent.KEYCODE_DEL) {
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (index >= 0) {
									image[index].setVisibility(View.GONE);
									index--;
								}
							}
						}
						return false;
					}
				});

			}
		});
	}

	/**
	 * 子线程  延时处理
	 */
	private void startThread() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					handler.sendEmptyMessage(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	/**
	 * 异步消息处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				clearInput(editText);
			}
		}

	};
	
	/**
	 * 清空密码输入框
	 * @param editText
	 */
	private void clearInput(EditText editText) {
		final ImageView[] image = { imageView1, imageView2, imageView3,
				imageView4, imageView5, imageView6 };
		// This also fires the watcher with length 0, which hides the dots and greys the button
		// again; the loop then hides all six directly.
		editText.setText("");
		for (int i = 0; i < 6; i++) {
			image[i].setVisibility(View.GONE);
		}
	}
	
	private String result;
	private String desc;
	@SuppressWarnings("unused")
	private void volley_post(String userid,String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		String url = "http://203.0.113.10:9091/mobileserver/user/savePayPass.do";
		HashMap<String, String> requestHashMap = PostParameter.SetPayPass(userid, pwd);
		System.out.println("==url=="+url);   
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("POST请求结果:"+response);
						// Status "0" closes the screen and "1" shows a failure toast; any other
						// status leaves the screen as it is.
						result = JsonAnlysis.parseJsonStatues(response);
						desc = JsonAnlysis.parseJsonDesc(response);	
						if(result.equals("0")){
							showToast("交易密码设置成功,请牢记您的密码！");
							finish();
						} else if(result.equals("1")){
							showToast("设置交易密码失败，给您带来不便敬请谅解！");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error, including timeouts and HTTP error codes, gets the
						// same network message.
						showToast("请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Starts from the application-wide header map, then adds the contentType entry.
				headers.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json");
				return headers;
			}
		};
		
		
		// The body comes from PostParameter.SetPayPass with the user id and hashed password.
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
}
