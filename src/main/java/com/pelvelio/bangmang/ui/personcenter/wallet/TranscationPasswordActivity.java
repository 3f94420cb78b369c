/*
 * Menu for the transaction password. Back closes the screen, and revise opens
 * IdentyOldDealPasswordActivity. Forgot first asks the server for the user's bound buyer email. A
 * successful reply with a non-empty buyerEmail opens IdentyAlipayAccountActivity with that email,
 * while an empty one opens ForgotPassword. A failure status is only logged, and a network error
 * shows a toast.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TranscationPasswordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Read in onCreate and passed to QueryAlipayAccount for the email lookup.
	 */
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_password);
		initView();
		userid = BangMangApplication.getInstance_2().getUserId_2();
		BangMangApplication.getInstance_2().addActivity(this);
	}
	private void initView(){
		View titleBar = findViewById(R.id.title_bar_new);
		titleBar.findViewById(R.id.back).setOnClickListener(this);
		((TextView)titleBar.findViewById(R.id.txt_title)).setText(R.string.transaction_password);
		findViewById(R.id.revise_pwd).setOnClickListener(this);
		findViewById(R.id.forgot_pwd).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.revise_pwd:
			startActivity(IdentyOldDealPasswordActivity.class);
			break;
		case R.id.forgot_pwd:
			volley_post();
			break;
		default:
			break;
		}
	}
	/**
	 * Sends nothing until the forgot-password item is clicked, and each click queues a new lookup.
	 */
	private void volley_post(){
		Map<String, String> headerMap = new HashMap<String, String>();
		String url ="http://203.0.113.10:9091/mobileserver/pay/queryBuyerEmail.do";
		final HashMap<String, String> requestHashMap = PostParameter.QueryAlipayAccount(userid);
		System.out.println("==url=="+url);
		StringRequest strRequest = new StringRequest(Request.Method.POST,url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				System.out.println("POST请求结果:"+t);
				Log.i("mTest", t);
				String result = JsonAnlysis.parseJsonStatues(t);
				String desc = JsonAnlysis.parseJsonDesc(t);
				// On status "0", buyerEmail is read from the top level of the reply and defaults
				// to an empty string if absent. "1" and other codes keep the user on this screen.
				if(result.equals("0")){
					try {
						JSONObject jb = new JSONObject(t);
						String buyerEmail = jb.optString("buyerEmail","");
						Log.i("TAGG", "buyerEmail =========>" + buyerEmail + t + "<========");
						if(!TextUtils.isEmpty(buyerEmail)){
							Intent intent = new Intent(TranscationPasswordActivity.this.mContext, IdentyAlipayAccountActivity.class);
							intent.putExtra("buyerEmail", buyerEmail);
							startActivity(intent);
						}
						else if(TextUtils.isEmpty(buyerEmail)){
							startActivity(ForgotPassword.class);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(result.equals("1")){
					Log.i("mTest", "返回失败"+desc);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("POST请求失败:"+error.toString());
				Log.i("mTest", error.toString());
				showToast("请检查网络连接");
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headerMap = new HashMap<String, String>();
				headerMap.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headerMap.put("contentType", "application/json");
				return headerMap;
			}

		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
}
