/*
 * Shows a six-digit payment password pad over a money amount passed in the intent extras, and
 * checks the typed password against the server once six characters are in. A text watcher reveals
 * one dot image per typed character, and a key listener it re-installs hides the last dot on
 * delete. At six characters the user id is posted, and the response either sends the user to set a
 * payment password or returns a boolean extra "back" with RESULT_OK. The returned value is true if
 * the MD5 of the typed text matches the server's flag, and false otherwise.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordDialogActivity extends BaseActivity {
	public static int REQUEST_PAY_SUCCESS=2;  //请求购买成功
	private EditText editText;
	private String userId;
	private String password;
	/**
	 * Current text length, refreshed on every text change; it also seeds the delete listener's dot
	 * index.
	 */
	private int num=0;
	private TextView mTitle, mMessage;
	private String balance;
	private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
	private ImageView ImageCancel;
	private String resultFlag;
	private TextView tip;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transaction_password_dialog);
		// Keeps the soft keyboard open as the window appears, since digits arrive only through the
		// keyboard into EditText01.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initPasswordView();
		// Set after the views are wired, but the watcher uses it only once six characters are
		// typed, so it is ready by then.
		userId = BangMangApplication.getInstance_2().getUserId_2();
	}
	
	public void initPasswordView() {
		View gridview = findViewById(R.id.pwd_type);
		editText = (EditText)gridview.findViewById(R.id.EditText01);
		imageView1 = (ImageView)gridview.findViewById(R.id.code1);
		imageView2 = (ImageView)gridview.findViewById(R.id.code2);
		imageView3 = (ImageView)gridview.findViewById(R.id.code3);
		imageView4 = (ImageView)gridview.findViewById(R.id.code4);
		imageView5 = (ImageView)gridview.findViewById(R.id.code5);
		imageView6 = (ImageView)gridview.findViewById(R.id.code6);
		mTitle = (TextView) findViewById(R.id.input_tran_pwd);
		mMessage = (TextView) findViewById(R.id.withdraw_money);	
		// Requires non-null extras; the "balance" string is formatted as money for display.
		balance =	getIntent().getExtras().getString("balance");
		mMessage.setText(StringFormatter.formatMoney(balance));
		// Only the withdraw screen passes this tag, which shows an extra tip view.
		if("WithDrawCashActivity".equals((getIntent().getExtras().getString("tag")))){//区分不同页面使用该界面
			findViewById(R.id.shou_tip).setVisibility(View.VISIBLE);
		}
		ImageCancel=(ImageView)findViewById(R.id.cancel_img);
	    tip=(TextView)findViewById(R.id.txt_tip);
	    ImageCancel.setOnClickListener(new View.OnClickListener() {//取消点击事件

	    	@Override
	    	public void onClick(View v) {
	    		finish();

	    	}
	    });
		// Index i is the dot for the (i+1)th character, so the dots for a length are indices 0 to
		// length-1.
		final ImageView[] image = { imageView1, imageView2, imageView3, imageView4, imageView5, imageView6 };
		editText.addTextChangedListener(new TextWatcher() {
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
				num=editText.getText().length();
				// Only ever sets VISIBLE: for length 3, the outer loop runs i = 0..2 and each pass
				// shows dots 0..i, leaving dots 0, 1 and 2 shown.
				for (int i = 0; i < num; i++) {
					
					for (int a = 0; a < i + 1; a++) {
						image[a].setVisibility(View.VISIBLE);
					}
				}
				// Every text change that leaves exactly six characters sends a new request.
				if (editText.length() == 6) {
					Log.i("TAG", "editText length = "+editText.length());
					password = editText.getText().toString();
					volley_post2(userId, password);			
						
				}
				
				// Replaced on each change with index = num-1: at length 4, a delete hides dot 3
				// before the text shrinks, then the new listener starts at index 2.
				editText.setOnKeyListener(new View.OnKeyListener() {
					int index=num-1;
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						
						if (keyCode == KeyEvent.KEYCODE_DEL&& event.getAction() == KeyEvent.ACTION_DOWN) {							
							if(index>=0){
								image[index].setVisibility(View.GONE);
								index--;
							}
							
						}
						// Returning false lets the EditText still handle the key, so the character
						// is really removed.
						return false;
					}
				});
			}
		});
	}
	/**获得password**/
	private void volley_post2(String userId,final String password) {
		Map<String, String> map = new HashMap<String, String>();
		// 请求端地址
		String url = "http://203.0.113.1:9091/mobileserver/user/getPayPass.do";
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Only the user id is sent; the typed password stays on the device and is compared locally
		// below.
		parameters =PostParameter.QueryPayPassOrNot(userId);
		System.out.println("==url=="+url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Status "0" means success and "1" failure; any other status leaves
							// the dialog open with no message.
							String result=JsonAnlysis.parseJsonStatues(response);
							// volley请求结果
							System.out.println("POST请求结果:" + result);
							JsonAnlysis.parseJsonDesc(response);
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								
								if(result.equals("0")){//请求成功，do something
									// A missing flag yields the fallback text, which is not "1",
									// so it goes to the comparison branch.
									String resFlag=obj.optString("flag", "NO_TAG:"+"flag");
									if(resFlag.equals("1")){//用户还没设置交易密码
										Log.i("mTest", "resFlag = "+resFlag);
										// Finishes without setResult, so the caller receives the
										// default cancelled result.
										startActivity(SetPaymentPasswordActivity.class);
										finish();
									}else{
										resultFlag=resFlag;
										// Exact string match between the MD5 helper's output and
										// the server flag, so letter case must agree.
										if(MD5.Md5(password).equals(resultFlag)){
											Intent data =new Intent();  
											data.putExtra("back", true);//匹配正确，返回true
											// Both outcomes use RESULT_OK, so the caller must read
											// "back" to tell match from mismatch.
											setResult(Activity.RESULT_OK, data);
											finish();	
										}else{
											Intent data =new Intent();  
											data.putExtra("back", false);//匹配错误，返回false
											setResult(Activity.RESULT_OK, data);
											finish();
										}										
									}	
								}else if(result.equals("1")){
									// The dialog stays open with all six dots shown and the text
									// unchanged.
									SimpleHUD.showErrorMessage(mContext, "查询交易密码失败！");							
								}
							} catch (JSONException e) {
								e.printStackTrace();
								SimpleHUD.showErrorMessage(mContext, "查询交易密码失败！");
						}
							
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// volley请求失败
						System.out.println("POST请求失败:" + error.toString());
						Log.i("mTest",error.toString());
						// Network failure only shows a toast; the dialog stays open.
						showToast("请检查网络连接");
					}
				}) {
			// 约定请求头
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headersys =new HashMap<String, String>();
				// Copies the shared application headers into a fresh map, so adding contentType
				// leaves the shared map unchanged.
				headersys.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headersys.put("contentType", "application/json");
				return headersys;
			}
		};
		strRequest.setParams(parameters);
		// 获取VolleyRequestUtil的单例的对象，得到RequestQueue的单例的对象
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);// 将请求设置到 RequestQueue 中
	}		
}
