/*
 * Shows the signed-in user's wallet: on creation it posts the user id to a balance endpoint and
 * writes the formatted result into the balance text, while a red dot reflects a wallet flag kept
 * in NotifySharePreference. Taps lead to the recharge, withdrawal, record, red-package,
 * introduction and transaction-password screens. Withdrawal is gated by the application's
 * iscredauth value, and the transaction-password tap first asks the server whether a pay password
 * exists, then opens the set or change screen. One Handler, registered with the application under
 * "MyWalletActivity", refreshes the dot on message 6; mHandler turns QUERY_BALANCE into a new
 * request and KEY_SET_BALANCE into displayed text. Recharge and withdrawal results return through
 * onActivityResult and refresh the balance.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationActivity;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationAuditingActivity;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.WithDrawMethodAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private Intent intent = null;
	private Bundle bundle = null;
	private Context mContext;
	private ImageView wallet_red_oval;
	private TextView balanceText;
	private String userId;
	/**
	 * Set only by a successful balance response; it is null until the first one arrives, and it is
	 * the value the withdrawal screen receives.
	 */
	private String balance;
	private int flag = 1;
	public static final int REQUEST_CODE = 100;
	public static final int REQUEST_RECHARGE_CODE = 200;
	public static final int REQUEST_WITHDRAW_CODE = 300;

	@SuppressLint("HandlerLeak")
	Handler myWalletActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				if (NotifySharePreference.Get_Wallet_List(mContext).equals("0")) {
					wallet_red_oval.setVisibility(View.GONE);
				} else if (NotifySharePreference.Get_Wallet_List(mContext)
						.equals("1")) {
					wallet_red_oval.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet);
		// mContext must be set before initView, which reads the wallet flag through it.
		mContext = MyWalletActivity.this;
		initView();
		alertDialog = new WithDrawMethodAlertDialog(mContext, R.style.MyDialog);
		BangMangApplication.getInstance_2().addActivity(MyWalletActivity.this);
		// The handler stays registered until onDestroy clears the entry.
		BangMangApplication.setHandler("MyWalletActivity",
				myWalletActivityHandler);
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the entry stops messages from reaching the handler of a destroyed screen.
		BangMangApplication.setHandler("MyWalletActivity", null);
	}

	private void getData() {
		userId = BangMangApplication.getInstance_2().getUserId_2();
		// Without a user id no request is sent, and the balance text keeps its layout value.
		if (userId != null) {
			volley_post(userId, QUERY_BALANCE);
		}
	}

	private void initView() {
		View parentView = findViewById(R.id.title_bar_new);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText(R.string.my_wallet);

		TextView txtRight = (TextView) findViewById(R.id.txt_right);
		txtRight.setText(R.string.deal_record);
		txtRight.setTextColor(getResources().getColor(R.color.green));

		balanceText = (TextView) findViewById(R.id.wallet_account)
				.findViewById(R.id.account_money);

		parentView.findViewById(R.id.back).setOnClickListener(this);
		txtRight.setOnClickListener(this);
		findViewById(R.id.recharge).setOnClickListener(this);
		findViewById(R.id.withdraw_cash).setOnClickListener(this);
		findViewById(R.id.transaction_password).setOnClickListener(this);
		findViewById(R.id.redPackage).setOnClickListener(this);
		findViewById(R.id.wallet_introduce).setOnClickListener(this);

		wallet_red_oval = (ImageView) findViewById(R.id.wallet_red_oval);
		// Sets the initial dot state from the same flag that the handler re-reads on message 6.
		if (NotifySharePreference.Get_Wallet_List(mContext).equals("0")) {
			wallet_red_oval.setVisibility(View.GONE);
		} else if (NotifySharePreference.Get_Wallet_List(mContext).equals("1")) {
			wallet_red_oval.setVisibility(View.VISIBLE);
		}
	}
	private WithDrawMethodAlertDialog alertDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// RESULT_OK is returned on the back tap regardless of what happened on this screen.
			setResult(RESULT_OK);
			goBack();
			break;
		case R.id.txt_right:// 点击交易记录
			startActivity(DealRecordActivity.class);
			break;
		case R.id.recharge:
			intent = new Intent(MyWalletActivity.this, ReChargeActivity.class);
			startActivityForResult(intent, REQUEST_RECHARGE_CODE);
			break;
		case R.id.withdraw_cash:
			//判断是否实名认证，如果 已实名认证，跳转提现。
			final MyAlertDialog dialog=new MyAlertDialog(mContext, R.style.dialog);
			dialog.setTitle(getString(R.string.help_dialog_title_no_auth));
			dialog.setTitleColor(getResources().getColor(R.color.bg_green));
			dialog.setNegativeText(getString(R.string.help_dialog_cancel_no_auth));
			dialog.setPositiveText(getString(R.string.help_dialog_ok_no_auth));
			dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
				@Override
				public void setOnCancelButton() {
					dialog.dismiss();
				}
				@Override
				public void setOnOKButton() {
					dialog.dismiss();
					// Status "3" here only resets the ID-card flag and does not open withdrawal;
					// the next tap on the withdraw button reaches WithDrawCashActivity through the
					// outer switch.
					if(BangMangApplication.getInstance_2().getIsCredauth() != null){
						switch (BangMangApplication.getInstance_2().getIsCredauth()) {
							// iscredauth 0.未实名认证 1.已提交实名申请 2.实名认证失败;3.实名认证成功
							case "0":// 未实名
								startActivity(CertificationActivity.class);
								break;
							case "1":// 已提交实名申请
								startActivity(CertificationAuditingActivity.class);
								break;
							case "2":// 实名认证失败
								startActivity(CertificationActivity.class);
								NotifySharePreference.Save_IdCard(mContext, "0");
								break;
							case "3":// 已实名认证成功
								NotifySharePreference.Save_IdCard(mContext, "0");
								break;
							default:
								break;

						}
					}
				}
			});
			// Each non-verified status also fires volley_get, which can promote the cached status
			// to "3". Example: a user verified since login sees the dialog once, and the next tap
			// opens WithDrawCashActivity.
			switch (BangMangApplication.getInstance_2().getIsCredauth()) {
				// iscredauth 0.未实名认证 1.已提交实名申请 2.实名认证失败;3.实名认证成功
				case "0":// 未实名
					dialog.setMessage(getString(R.string.help_dialog_content_no_auth_one));
					volley_get();
					dialog.show();
					break;
				case "1":// 已提交实名申请
					dialog.setMessage(getString(R.string.help_dialog_content_no_auth_two));
					volley_get();
					dialog.show();
					break;
				case "2":// 实名认证失败
					dialog.setMessage(getString(R.string.help_dialog_content_no_auth_three));
					volley_get();
					dialog.show();
					break;
				case "3":// 已实名认证成功
					intent = new Intent(MyWalletActivity.this, WithDrawCashActivity.class);
					// This is the raw string from the server, not the formatted text shown on
					// screen.
					intent.putExtra("balance", balance);
					startActivityForResult(intent, REQUEST_WITHDRAW_CODE);
					break;
				default:
					break;
			}
			break;
		case R.id.redPackage:// 我的红包
			// Both wallet flags are cleared before the red packages open, so the dot stays hidden
			// when initView reads the flag again.
			NotifySharePreference.Save_Wallet_List(mContext, "0");
			NotifySharePreference.Save_Wallet(mContext, "0");
			wallet_red_oval.setVisibility(View.GONE);
			startActivity(RedPackagesActivity.class);
			break;
		case R.id.transaction_password:// 交易密码
			// The choice of screen is made in the response handler of volley_post, not here.
			volley_post(userId, QUERY_PAYPASSWORD);
			break;
		case R.id.wallet_introduce:// 钱包说明
			startActivity(WalletIntroduceActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, and the refresh goes through mHandler rather
		// than calling volley_post directly.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_RECHARGE_CODE:
				bundle = new Bundle();
				// data and its extras must be present for a RESULT_OK recharge; only a "status" of
				// 9000 triggers a refresh, and a missing key reads as 0, which triggers none.
				bundle = data.getExtras();
				if (bundle.getInt("status") == 9000) {
					mHandler.sendEmptyMessage(QUERY_BALANCE);
					Log.i("mTest", "刷新账户");
				}
				break;

			case REQUEST_WITHDRAW_CODE:
				Log.i("mTest","刷新账户");
				mHandler.sendEmptyMessage(QUERY_BALANCE);
				break;

			}
		}
	}

	/**
	 * These values serve both as request types for volley_post and as mHandler message codes.
	 * QUERY_BALANCE shares the value 1 with KEY_GET_BALANCE, and QUERY_PAYPASSWORD shares 2 with
	 * KEY_SET_BALANCE, so mHandler treats message 2 as "show this balance", not as a pay-password
	 * query.
	 */
	private static final int QUERY_BALANCE = 1;
	private static final int QUERY_PAYPASSWORD = 2;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_BALANCE:
				volley_post(userId, QUERY_BALANCE);
				break;
			case KEY_SET_BALANCE:
				String money = msg.getData().getString("balance");
				// The server string is formatted with StringFormatter.formatMoney only for
				// display; the balance field keeps the raw form.
				balanceText.setText(StringFormatter.formatMoney(money));
				/*
				 * 刷新钱包余额
				 */
				break;
			default:
				break;
			}
		}

	};
	private static final int KEY_GET_BALANCE = 0x01;
	private static final int KEY_SET_BALANCE = 0x02;

	/**
	 * 1.传用户Id，获取钱包余额 2.判断用户是否有设置交易密码。
	 */
	private void volley_post(final String userid, final int types) {
		// types picks the endpoint and parameters; any other value leaves the URL empty and the
		// parameters as an empty map.
		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		if (QUERY_BALANCE == types) {
			url = "http://203.0.113.10:9091/mobileserver/user/getUserBalance.do";
			params = PostParameter.QueryUserBalance(userid);
		} else if (QUERY_PAYPASSWORD == types) {
			url = "http://203.0.113.10:9091/mobileserver/user/getPayPass.do";
			params = PostParameter.QueryPayPassOrNot(userid);
		}
		System.out.println("==url==" + url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("Volley", "账户余额：" + response);
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);

						// "0" is handled as success, "1" is only logged with its description, and
						// any other status is ignored.
						if (result.equals("0")) {

							if (types == QUERY_BALANCE) {
								JSONObject obj;
								try {
									obj = new JSONObject(response);
									// A missing "balance" key gives "0.00"; a parse failure keeps
									// the previous balance, which is then sent to the display
									// again if it is non-empty.
									balance = obj.optString("balance", "0.00");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (balance != null
										&& !TextUtils.isEmpty(balance)) {
									// The balance reaches the TextView through mHandler as a
									// KEY_SET_BALANCE message carrying a Bundle.
									Message msg = mHandler.obtainMessage();
									bundle = new Bundle();
									bundle.putString("balance", balance);
									msg.setData(bundle);
									msg.what = KEY_SET_BALANCE;
									mHandler.sendMessage(msg);
								}

							} else if (types == QUERY_PAYPASSWORD) {
								try {
									JSONObject object = new JSONObject(response);
									String resFlag = object.optString("flag",
											"");
									// A non-empty "flag" is taken as an existing pay password and
									// opens TranscationPasswordActivity; an empty or missing flag
									// opens SetPaymentPasswordActivity.
									if (!TextUtils.isEmpty(resFlag)) {
										startActivity(TranscationPasswordActivity.class);
									} else if (TextUtils.isEmpty(resFlag)) {
										startActivity(SetPaymentPasswordActivity.class);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						} else if (result.equals("1")) {
							Log.i("mTest", "返回失败" + desc);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("mTest", error.toString());
						showToast("请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The application's header map is copied into a new map before "contentType" is
				// added, so the shared map is left unchanged.
				headers.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json");
				return headers;
			}
		};
		// The parameters for the chosen endpoint are attached through setParams before the request
		// is queued.
		strRequest.setParams(params);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}

	private void volley_get() {
		// Queries the user info for the current user id, with "0" as the second argument.
		String url = GetUrl.QueryUserinfo(BangMangApplication
				.getInstance_2().getUserId_2(),"0");
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("GET请求结果:" + response);
						Log.i("mTest", "原始 = " + response);
						String result = JsonAnlysis
								.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);

						if (result.equals("0")) {
							UserInfo userInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(response));
							if (userInfo != null) {
								// Only a "3" status is written back, so this call can promote the
								// cached status to verified but never lower it.
								if ("3".equals(userInfo.getIscredauth())) {
									BangMangApplication.getInstance_2().setIsCredauth("3");
								}
							}
						} else {
							showToast("查询用户信息失败！");
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("请检查网络连接");
				System.out.println("GET请求错误:" + error.toString());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Unlike volley_post, this request returns the application's header map as it is,
				// with no "contentType" entry.
				headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
}
