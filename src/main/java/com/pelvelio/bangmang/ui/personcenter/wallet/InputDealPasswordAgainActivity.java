/*
 * Second step of changing the payment password: the user re-enters the new six-digit password, and
 * it must equal the first entry passed in through the intent before the confirm button works. The
 * intent also carries the old-password value, which is sent together with the MD5 of the new
 * password when the button is pressed. A TextWatcher updates six dot images and checks the length
 * after each change. A mismatch shows a toast, and 200 ms later the main-thread handler clears the
 * input and greys the button again. Server status "0" opens the wallet screen and finishes this
 * one, while "1" shows the server's description.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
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

/**
 * 输入完成两次之后，修改支付密码，
 * 修改成功后返回“钱包”界面
 */
public class InputDealPasswordAgainActivity extends BaseActivity implements View.OnClickListener {



	private TextView titleTips;
	private String userid;
	private String result;
	private String desc;
	private EditText editText;
	private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
	private int num = 0;
	private byte flag = 0;
	// 第一次输入的新密码和旧密码
	private String getPwd,userOldPwd;
	private Button btnFinish;
	/**
	 * Set once six characters are present; onClick sends it, and the button is enabled only after
	 * it matches getPwd.
	 */
	private String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_pwd);
		initView();
		
		getData();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		BangMangApplication.getInstance_2().addActivity(this);
	}
		
	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		//获取第一次输入的密码
		getPwd = bundle.getString("userNewPwd");
		// userNewPwd holds the first entry in plain form and is compared directly with this entry.
		// userOldPwd is only passed through to the update request.
		userOldPwd = bundle.getString("userOldPwd");
		userid=BangMangApplication.getInstance_2().getUserId_2();
	}

	/**
	 * 初始化view
	 */
	@SuppressLint("NewApi")
	private void initView() {
		findViewById(R.id.title_bar_new).findViewById(R.id.back).setOnClickListener(this);

		TextView txtTitle = ((TextView) findViewById(R.id.txt_title));
		txtTitle.setText(R.string.revise_password);
		txtTitle.setTextColor(getResources().getColor(R.color.green));

		titleTips = (TextView) findViewById(R.id.title_tip);

		titleTips.setText("请再次输入新的密码");
		
		btnFinish = (Button) findViewById(R.id.btn_pwd);
		btnFinish.setVisibility(View.VISIBLE);
		// setOnClickListener会让按钮变为可点击，所以要先设置监听再禁用
		btnFinish.setOnClickListener(this);
		// Kept disabled and grey until a matching six-digit entry exists, so the update cannot be
		// sent earlier.
		btnFinish.setClickable(false);
		btnFinish.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		btnFinish.setText("确认修改");
		
		View view = findViewById(R.id.pwd_type);
		
		initPasswordView(view);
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
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable arg0) {
			
				// Here the dots and the match check both run in afterTextChanged; typing the sixth
				// digit shows all six dots and then compares the text with getPwd.
				num = editText.getText().length();
				for (int i = 0; i < num; i++) {
					for (int j = 0; j <= i; j++) {
						image[j].setVisibility(View.VISIBLE);
					}
				}
				for (int i = num; i < image.length; i++) {
					image[i].setVisibility(View.GONE);
				}
				if (editText.length() == 6) {
					Log.i("TAG", "editText length = " + editText.length());
					password = editText.getText().toString();
					// Plain-text comparison with the first entry; hashing happens only when
					// onClick builds the request.
					if (password.equals(getPwd)) {
						//设置“确认修改”可以被点击
						btnFinish.setClickable(true);
						btnFinish.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
					} else {
						showToast("您两次输入的密码不一致,请重新输入！");
						// Clearing is deferred because setting the text inside this callback would
						// re-enter the watcher.
						startThread();
					}
				}
				// Rebuilt after every change so index starts at the last typed dot; after 2
				// digits, a delete press hides image[1]. Returning false lets the EditText still
				// remove the character, which triggers the next rebuild.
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
		});
	}

	/**
	 * Created on the main thread along with the activity, so it may touch views. Message 1000
	 * clears the text and dots and returns the button to the disabled grey state set in initView.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				clearInput(editText);
				btnFinish.setClickable(false);
				btnFinish.setBackgroundResource(R.drawable.btn_circle_solid_grey);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Waits 200 ms off the main thread, then posts message 1000 to the handler.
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
		// Emptying the text re-runs the watcher with length 0; the loop then hides all six dots
		// directly.
		editText.setText("");
		for (int i = 0; i < 6; i++) {
			image[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 修改支付密码的请求
	 */
	private void volley_post(String userid, String oldpass, String newpass){
		// Sends userid, the old value and the hashed new password as form parameters from
		// PostParameter.UpdatePayPass; Volley runs both callbacks on the main thread.
		Map<String, String> headersMap = new HashMap<String, String>();	
		String url="http://203.0.113.10:9091/mobileserver/user/updatePayPass.do";
		HashMap<String, String> requestHashMap=PostParameter.UpdatePayPass(userid,oldpass,newpass);		
		System.out.println("==url=="+url);
		StringRequest strRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("POST请求结果:" + response);
				result=JsonAnlysis.parseJsonStatues(response);
				desc=JsonAnlysis.parseJsonDesc(response);

				// Status "0" ends the flow on the wallet screen, "1" shows the server's desc, and
				// any other status does nothing.
				if(result.equals("0")){				
					startActivity(MyWalletActivity.class);		
					finish();
				}else if(result.equals("1")){
					showToast(desc);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("POST请求失败:" + error.toString());
				showToast("请检查网络连接");
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headersMap=new HashMap<String, String>();
				// Returns the application's shared header map with contentType added, so that
				// entry stays in the shared map afterwards.
				headersMap=BangMangApplication.getInstance_2().headerParagramMap;
				headersMap.put("contentType", "application/json");
				return headersMap;
			}

		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.btn_pwd:
			// The old value is forwarded exactly as received, while the new password is MD5-hashed
			// at this point.
			volley_post(userid, userOldPwd, MD5.Md5(password));
			break;
			
		}
	}

}
