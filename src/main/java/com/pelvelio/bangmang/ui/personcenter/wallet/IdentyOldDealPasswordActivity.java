/*
 * Checks the user's current payment password before it may be changed. On start it posts the user
 * id to the server and keeps the returned "flag" value, and the six-digit entry is compared with
 * that value after MD5 hashing. A TextWatcher keeps six dot images in step with the typed length,
 * and a key listener hides dots on delete. On a match the next screen is started with the stored
 * value and this one finishes. On a mismatch a background thread waits 200 ms and then the
 * main-thread handler clears the input.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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

import org.json.JSONException;
import org.json.JSONObject;

public class IdentyOldDealPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTips;
	
	private String userid;
	private EditText editText;
	private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
	/**
	 * Current text length, rewritten on every text change and read when the delete-key listener is
	 * rebuilt.
	 */
	private int num = 0;
	private boolean flag = false;
	/**
	 * Server "flag" value set by volley_post2; it stays null until a successful response arrives,
	 * and it is both checked against and forwarded to the next screen.
	 */
	private String userOldPwd;
	private String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_pwd);
		initView();
		
		// The request is asynchronous, so userOldPwd is filled in later, when Volley delivers the
		// response on the main thread.
		getData();
		
		// Keeps the soft keyboard shown as the screen opens so digits can be typed straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		BangMangApplication.getInstance_2().addActivity(this);		
	}
		
	private void getData() {
		userid=BangMangApplication.getInstance_2().getUserId_2();

		
		//获取用户是否已经设置了原始的支付密码
		volley_post2(userid);	
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.title_bar_new).findViewById(R.id.back).setOnClickListener(this);

		TextView txtTitle = ((TextView) findViewById(R.id.txt_title));
		txtTitle.setText(R.string.revise_password);
		txtTitle.setTextColor(getResources().getColor(R.color.green));
		
		titleTips = (TextView) findViewById(R.id.title_tip);
		titleTips.setText("请输入旧密码以验证身份");
		
		View view = findViewById(R.id.pwd_type);
		
		initPasswordView(view);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	
	/** 
	 * 初始化密码输入框
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public void initPasswordView(View view) {
		editText = (EditText) view.findViewById(R.id.EditText01);
		imageView1 = (ImageView) view.findViewById(R.id.code1);
		imageView2 = (ImageView) view.findViewById(R.id.code2);
		imageView3 = (ImageView) view.findViewById(R.id.code3);
		imageView4 = (ImageView) view.findViewById(R.id.code4);
		imageView5 = (ImageView) view.findViewById(R.id.code5);
		imageView6 = (ImageView) view.findViewById(R.id.code6);
		final ImageView[] image = { imageView1, imageView2, imageView3, imageView4, imageView5, imageView6 };

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// Shows the first num dots and hides the rest; with 3 characters typed, images 0–2
				// become visible and 3–5 gone.
				num = editText.getText().length();
				for (int i = 0; i < num; i++) {
					for (int j = 0; j <= i; j++) {
						image[j].setVisibility(View.VISIBLE);
					}
				}
				for (int i = num; i < image.length; i++) {
					image[i].setVisibility(View.GONE);
				}
				// A new key listener replaces the previous one on every text change, so its index
				// starts at the dot of the last typed character. After 4 digits index is 3, and
				// one delete press hides image[3] and moves index to 2. Returning false lets the
				// EditText still delete the character, which fires another text change and
				// rebuilds the listener.
				editText.setOnKeyListener(new View.OnKeyListener() {
					private int index = num - 1;

					@Override
					public boolean onKey(View arg0, int keycode, KeyEvent event) {
						if (keycode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
							if (index >= 0) {
								image[index].setVisibility(View.GONE);
								index--;
							}
							Log.i("TAG", "index " + index);

						}
						return false;
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Acts only at exactly six characters; shorter input just updates the dots.
				if (editText.length() == 6) {
					Log.i("TAG", "editText length = " + editText.length());
					password = editText.getText().toString();
					
					// If the server response has not arrived yet, userOldPwd is null, equals
					// returns false, and the entry is treated as wrong.
					if (MD5.Md5(password).equals(userOldPwd)) {
						Intent intent = new Intent(IdentyOldDealPasswordActivity.this, InputNewDealPasswordActivity.class);
						// The stored value travels to the next screen so it can be sent with the
						// new password later.
						intent.putExtra("userOldPwd", userOldPwd);
						startActivity(intent);
						
						finish();
					} else {
						showToast("您输入的原密码错误，请重新输入！");
						
						// Clearing is deferred through startThread rather than done here, because
						// setting the text inside this watcher callback would re-enter the
						// watcher.
						startThread();
						
					}
					
				}
			}
		});

	}
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there and may touch views; only message 1000 is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				clearInput(editText);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sleeps 200 ms on a new thread, then posts message 1000 so the clearing itself happens on the
	 * main thread.
	 */
	private void startThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// 稍作延迟后再清空输入
					Thread.sleep(200);
					handler.sendEmptyMessage(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void clearInput(EditText editText) {
		ImageView[] image = { imageView1, imageView2, imageView3, imageView4, imageView5, imageView6 };
		// Emptying the text also fires the watcher with length 0, which hides the dots too.
		editText.setText("");
		for (int i = 0; i < 6; i++) {
			image[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取用户是否已经设置了原始的支付密码
	 */
	private void volley_post2(String userid){
		// Posts the parameters built by PostParameter.QueryPayPassOrNot; both callbacks run on the
		// main thread, so they may show toasts and set userOldPwd directly.
		Map<String, String> headersMap = new HashMap<String, String>();	
		String url="http://203.0.113.10:9091/mobileserver/user/getPayPass.do";
		HashMap<String, String> requestHashMap=PostParameter.QueryPayPassOrNot(userid);
		System.out.println("==url=="+url);
		StringRequest strRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("POST请求结果:" + response);
				String result=JsonAnlysis.parseJsonStatues(response);
				JsonAnlysis.parseJsonDesc(response);
				try {
					JSONObject obj=new JSONObject(response);
					// On status "0", the "flag" field (or a fixed fallback string when it is
					// absent) becomes the value checked against. A flag of "1" is reported as no
					// payment password being set.
					if(result.equals("0")){
						userOldPwd=obj.optString("flag", "NO_TAG:flag");
						Log.i("mTest", "resFlag userOldPwd received");
						if(userOldPwd.equals("1")){
							showToast("没有设置支付密码");
						}
						
					}else if(result.equals("1")){
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("POST请求失败:" + error.toString());
				Log.i("mTest", error.toString());
				showToast("请检查网络连接");
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headersMap=new HashMap<String, String>();
				// The application's shared header map is what gets returned, so the contentType
				// entry is added to that shared map and remains there for later requests.
				headersMap=BangMangApplication.getInstance_2().headerParagramMap;

				headersMap.put("contentType", "application/json");
				return headersMap;
			}

		};
		// Form parameters are attached before the request is queued on the queue from
		// VolleyRequestUtil.
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}

}
