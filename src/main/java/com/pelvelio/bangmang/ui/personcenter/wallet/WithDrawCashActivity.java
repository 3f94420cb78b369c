/*
 * Lets the user move wallet balance to an Alipay account: it shows the balance passed in the
 * launching intent, filters the amount input, validates the request and asks for a payment
 * password before posting it. onCreate loads saved Alipay details and builds the views, and both
 * onCreate and onStart ask the server how many withdrawals the user has made. That count goes into
 * withdrawNum and drives the free-withdrawal text. The title-bar confirm action calls withDraw,
 * which opens PasswordDialogActivity for a result. onActivityResult then either calls volley_post
 * to submit the withdrawal, or counts a failure and shows newDiaglog to offer a retry or password
 * recovery.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.sharedpreference.AlipayAccountSharePreference;
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提现界面
 */
public class WithDrawCashActivity extends BaseActivity implements View.OnClickListener {

	private EditText alipayAccount;
	private EditText withdrawBalance;
	private EditText userName;
	
	/**
	 * Sent unchanged as the type argument of every withdrawal request built in volley_post.
	 */
	private String type = "2";
	private String userId;
	/**
	 * Holds the status string parsed from the last withdrawal response; only "0" and "1" lead to a
	 * toast.
	 */
	private String resultValue = "1";
	private String buyerEmail;
	private String balance;
	private String name;
	/**
	 * Request code for PasswordDialogActivity; onActivityResult acts only on results that carry
	 * it.
	 */
	private static final int REQUEST_PAY_DIAGLOG = 1;
	/**
	 * Withdrawal count returned by the server; it stays 0 until that response arrives. Values
	 * above 2 make both withDraw and the retry dialog pass the amount minus one to the password
	 * screen.
	 */
	private int withdrawNum;
	private Activity activity;
	private TextView myBalanceText;
	/**
	 * Balance string from the launching intent's "balance" extra; withDraw compares the requested
	 * amount against it, and a successful withdrawal subtracts the amount from it.
	 */
	private String myBalance;

	/**
	 * Counts password failures reported back by PasswordDialogActivity; newDiaglog switches to the
	 * forced-reset path when it reaches 5. Nothing in this class resets it.
	 */
	private int number = 0;
	private TextView witndraw_count;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash);
		activity=this;
		AlipayAccountSharePreference.LoadeAlipayAccountSharePreference(mContext);
		initView();
		BangMangApplication.getInstance_2().addActivity(this);
		//提现次数
		volley_postWithdrawCount();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	
	@SuppressLint("NewApi")
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		titleBar.findViewById(R.id.back).setOnClickListener(this);// 返回按钮
		TextView txtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
		txtTitle.setText(R.string.withdraw_cash);

		// 显示右边文字
		txtTitle.setTextColor(getResources().getColor(R.color.green));
		TextView txt_right = (TextView) titleBar.findViewById(R.id.txt_right);
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText(R.string.ok);
		txt_right.setTextColor(getResources().getColor(R.color.grey));
		txt_right.setOnClickListener(this);
		// The confirm text stays grey and unclickable until afterTextChanged sees a non-empty
		// amount.
		txt_right.setClickable(false);

		myBalanceText = (TextView) findViewById(R.id.wallet_account)
				.findViewById(R.id.account_money);
		witndraw_count = (TextView) findViewById(R.id.witndraw_count);
		alipayAccount = (EditText) findViewById(R.id.input_zhifubao);
		withdrawBalance = (EditText) findViewById(R.id.input_withdraw_money);
		userName = (EditText) findViewById(R.id.input_user_name);
		findViewById(R.id.ok_withdraw).setVisibility(View.GONE);// 本页用标题栏的确定提现
		userId = BangMangApplication.getInstance_2().getUserId_2();
		// Prefills only when the stored Alipay details belong to the signed-in user, so another
		// account's details are not shown.
		if (userId.equals(BangMangApplication.getInstance_2().getAlipayUserId())) {//如果当前登陆帐号和支付宝帐户id一致，那么自动填写支付宝和用户名
		alipayAccount.setText(BangMangApplication.getInstance_2().getAlipayAccount());
		userName.setText(BangMangApplication.getInstance_2().getAlipayName());
		}
		
		
		// Touching the layout background hides the keyboard; returning false lets the touch carry
		// on to other handlers.
		findViewById(R.id.withdraw_relout).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							UiUtil.hideKeyboard(activity);
						}
						return false;
					}
				});

		withdrawBalance.addTextChangedListener(new TextWatcher() {
			// Last text the filter accepted; it is restored whenever an edit breaks the rules.
			private String lastOkValue = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Accepts text with at most one dot and at most 10 characters. First and last dot
				// index match only when there is one dot, or none, where both are -1. Anything
				// else is replaced by lastOkValue.
				if (s.toString().lastIndexOf(".") == s.toString().indexOf(".")
						&& s.length() <= 10) {
					if (s.toString().contains(".")) {
						// More than two digits after the dot are cut to two. E.g. "12.345": the
						// dot is at 2 and the length is 6, so 6-1-2=3 > 2, and subSequence(0,5)
						// keeps "12.34". setText fires this watcher again, and the shorter text
						// then passes unchanged.
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 2 + 1);

							lastOkValue = s.toString();
							withdrawBalance.setText(s);
							withdrawBalance.setSelection(s.length());

						}

					}

					// A lone dot becomes "0.", so the amount never starts with a bare dot.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;

						lastOkValue = s.toString();
						withdrawBalance.setText(s);
						withdrawBalance.setSelection(s.length());

					}

					lastOkValue = s.toString();

				} else {
					withdrawBalance.setText(lastOkValue);
					withdrawBalance.setSelection(lastOkValue.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Only emptiness is checked here; whether the amount is allowed is decided later
				// in withDraw.
				if (s.length() == 0) {
					txt_right.setClickable(false);
					txt_right.setTextColor(getResources().getColor(R.color.grey));
				} else {
					txt_right.setClickable(true);
					txt_right.setTextColor(getResources().getColor(R.color.green));
				}

			}
		});

		// /读取账户余额
		Intent intent = getIntent();
		// getExtras() must be non-null here, so the launching screen has to pass a "balance"
		// extra.
		myBalance = intent.getExtras().getString("balance");
		if (TextUtils.isEmpty(myBalance)) {
			myBalanceText.setText("0.00");
		} else {
			myBalanceText.setText(StringFormatter.formatMoney(myBalance));
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			// Both back paths report RESULT_OK to the caller.
			setResult(RESULT_OK);
			goBack();
			break;
		case R.id.txt_right:
			withDraw();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		volley_postWithdrawCount();
		
		
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
		goBack();
	}

	/**
	 * 提现
	 * */
	private void withDraw() {
		name = userName.getText().toString();
		balance = withdrawBalance.getText().toString();
		buyerEmail = alipayAccount.getText().toString();

		// Any empty field, or a missing balance, stops here with a single toast.
		if (TextUtils.isEmpty(userId) ||TextUtils.isEmpty(buyerEmail)||TextUtils.isEmpty(balance)||TextUtils.isEmpty(name)||TextUtils.isEmpty(myBalance)) {
			showToast("请检查账户、密码、提现金额是否正确");
		} else {

			// Checks run in order: above the balance, below 5, above 3000. Only an amount from 5
			// to 3000 that does not exceed the balance reaches the password screen.
			float money = Float.parseFloat(balance);
			float mbalance = Float.parseFloat(myBalance);
			// //账户余额大于输入金额才做处理
			if (money > mbalance) {
				showToast("账户金额不足，请重新输入提现金额。");
			} else {
				if (money < 5) {
					showToast("提现金额不能小于5元");
				} else if (money>3000.0f){
					showToast("提现金额不能大于3000元");
				}else {

					Intent intent = new Intent(mContext,
							PasswordDialogActivity.class);

					// E.g. an amount of "10" with withdrawNum 3 passes "9.0" to the password
					// screen. The balance field itself keeps "10", and that is the value
					// volley_post sends.
					if (withdrawNum > 2) {// 两次以上免手续费，就要收取一元
						intent.putExtra("balance", String.valueOf(Float.valueOf(balance)-1));
					} else {
						intent.putExtra("balance", balance);
					}
					intent.putExtra("tag", "WithDrawCashActivity");
					startActivityForResult(intent, REQUEST_PAY_DIAGLOG);

				}

			}
		}
	}

	/**
	 * 输入密码错误后弹出的dialog
	 * */
	private void newDiaglog() {
		final MyAlertDialog alertDialog = new MyAlertDialog(mContext,
				R.style.MyDialog);
		alertDialog.getMessageTextView().setVisibility(View.GONE);
		alertDialog.setNegativeText("重新输入");
		alertDialog.setPositiveText("忘记密码");

		// Only the fifth failure takes this branch; a sixth or later failure gets the ordinary
		// retry dialog again.
		if (5 == number) {
			alertDialog.setTitle("您已输错五次,请找回支付密码！");

			// After a one-second pause, a background thread opens ForgotPassword and closes the
			// dialog without waiting for a tap.
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Thread.sleep(1000);
						startActivity(ForgotPassword.class);
						alertDialog.dismiss();
					} catch (InterruptedException e) {
						e.printStackTrace();
						showToast("请联系客服，找回支付密码！");
					}
				}
			}).start();

			alertDialog
					.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

						@Override
						public void setOnOKButton() {
							startActivity(ForgotPassword.class);
							alertDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
						}
					});

		} else {

			alertDialog.setTitle("支付密码错误，请重试");
			alertDialog
					.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

						@Override
						public void setOnOKButton() {
							startActivity(ForgotPassword.class);
							alertDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {

							// Reopens the password screen with the same request code, so its
							// result comes back through onActivityResult again.
							Intent intent=new Intent(mContext,PasswordDialogActivity.class);
							// 与首次提交一致：免手续费次数用完才扣一元
							if (withdrawNum > 2) {
								intent.putExtra("balance", String.valueOf(Float.valueOf(balance)-1));
							} else {
								intent.putExtra("balance", balance);
							}
							startActivityForResult(intent,REQUEST_PAY_DIAGLOG);
							alertDialog.dismiss();

						}
					});

		}

		alertDialog.show();
	}

	/**
	 * 执行输入密码dialog界面返回
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		if (resultcode == RESULT_OK) {
			switch (requestcode) {
			case REQUEST_PAY_DIAGLOG:
				if (data != null) {
					// A true "back" extra means the password was accepted, so the withdrawal is
					// sent; false counts a failure and shows newDiaglog. A null intent or a non-OK
					// result does nothing.
					if (data.getExtras().getBoolean("back")) {
						volley_post(); // 提交请求
					} else {
						number++;
						newDiaglog();
					}
				}

				break;
			default:
				break;
			}
		}

	}

	

	private void volley_post() {

		Map<String, String> paramGroup = new HashMap<String, String>();
		paramGroup.clear();
		String url = "http://203.0.113.10:9091/mobileserver/pay/tixian.do";

		// Uses the fields captured in withDraw, so it has to run after withDraw has filled them.
		HashMap<String, String> requestHashMap = PostParameter
				.WithDraw(userId, type, buyerEmail, balance, name);
		
		System.out.println("==url==" + url);

		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new com.android.volley.Response.Listener<String>() {
					public void onResponse(String response) {
						System.out.println("POST请求结果:" + response);
						Log.i("mTest", response);
						resultValue = JsonAnlysis.parseJsonStatues(response);

						String desc = JsonAnlysis.parseJsonDesc(response);
						// Status "0" means success. The local balance drops by the requested
						// amount, e.g. "100" minus "20" gives "80.0", and the account and name are
						// saved for prefilling next time.
						if (resultValue.equals("0")) {
							showToast("提现成功,3个工作日之内到账！");
							myBalance = String.valueOf( Float.valueOf(myBalance)-Float.valueOf(balance));
							myBalanceText.setText(StringFormatter.formatMoney(myBalance));

							AlipayAccountSharePreference
							.SaveAlipayAccountSharePreference(mContext,
									alipayAccount.getText().toString(),
									userName.getText().toString(),
									userId);
							
							
							
						} else if (resultValue.equals("1")) {
							showToast("提现失败");
						} 
					}
				}, new com.android.volley.Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						System.out.println("POST请求失败:" + error.toString());
						Log.i("mTest", error.toString());
						showToast("请检查网络连接");
					}
				}) {
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headersParams = new HashMap<String, String>();
				headersParams.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				// Copies the application's shared headers and adds a content-type entry to each
				// request.
				headersParams.put("contentType", "application/json");
				return headersParams;
			}
		};

		strRequest.setParams(requestHashMap);// 参数设置
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);

		
	}

	
	
	 /**
	  * 提现次数
	  */
	 
	private void volley_postWithdrawCount() {
		String url = "http://203.0.113.10:9091/mobileserver/pay/getUserTakeMoneyCount.do";

		Map<String, String> paramGroup = new HashMap<String, String>();
		paramGroup.clear();

		HashMap<String, String> requestHashMap = PostParameter
				.WithdrawCount(userId);
		

		Log.i("Volley", "提现次数测试"+url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new com.android.volley.Response.Listener<String>() {
					public void onResponse(String response) {
						System.out.println("POST请求结果:" + response);
						Log.i("Volley", "提现次数测试response = "+response);
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						if (result.equals("0")) {
							try {
								JSONObject object = new JSONObject(response);
								// A missing count defaults to 0, which judgeWithdrawCount shows as
								// three free withdrawals left.
								withdrawNum = object.optInt("count", 0);
								judgeWithdrawCount(withdrawNum);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
					}
				}, new com.android.volley.Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						showToast("请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headersParams = new HashMap<String, String>();
				headersParams.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headersParams.put("contentType", "application/json");
				return headersParams;
			}
		};

		strRequest.setParams(requestHashMap);// 参数设置
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);

	}

	/**
	 * Counts 0, 1 and 2 map to 3, 2 and 1 free withdrawals left, and any count above 2 says all
	 * three are used. A negative count leaves the text unchanged.
	 */
	private void judgeWithdrawCount(int withdrawNum) {
		switch (withdrawNum) {
		case 0:
			witndraw_count.setText("本月有(3/3)次机会免手续费");
			break;
		case 1:
			witndraw_count.setText("本月有(2/3)次机会免手续费");
			break;
		case 2:
			witndraw_count.setText("本月有(1/3)次机会免手续费");
			break;
		}
		if(withdrawNum>2){
			witndraw_count.setText("本月3次免手续费机会已使用完");
		}
	}
	 

}
