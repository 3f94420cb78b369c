/*
 * Tops up the wallet in two steps. A POST to the backend with the user id and the formatted amount
 * returns a payment order. That order is then handed to the payment SDK on a worker thread, and
 * its reply comes back on the UI thread. The recharge button stays disabled from the first step
 * until an error or the payment's reply, so only one order is in flight at a time.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.pelvelio.bangmang.http.UrlManager;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.CommonUtil;
import com.pelvelio.bangmang.util.string.StringFormatter;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts money into the wallet: the backend makes the payment order for the amount, the payment app
 * pays it. A paid order (status 9000) is answered with RESULT_OK, the extra "status" and the
 * amount as "completedRecharge"; anything else leaves the wallet as it was. PayActivity opens it
 * with the extras "tag" and "payMoney", the amount it lacks.
 */
public class ReChargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The payment SDK's result status for a completed payment; it is also sent back to the caller
	 * as an int.
	 */
	private static final String PAID = "9000";
	private EditText moneyEdit;
	private View rechargeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		((TextView) findViewById(R.id.txt_title)).setText("充值");
		findViewById(R.id.back).setOnClickListener(this);
		moneyEdit = (EditText) findViewById(R.id.recharge_money);
		// Restricts the field to price input: at most two decimals, and a leading point becomes
		// "0.".
		CommonUtil.setPricePoint(moneyEdit);
		String payMoney = getIntent().getStringExtra("payMoney");
		if (!TextUtils.isEmpty(payMoney)) {
			// Prefills the amount the caller passed, so the user can recharge exactly what is
			// missing.
			moneyEdit.setText(StringFormatter.formatMoney(payMoney));
		}
		rechargeButton = findViewById(R.id.recharge_ok);
		rechargeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.recharge_ok:
			String money = moneyEdit.getText().toString().trim();
			// Empty, zero or negative amounts are refused before any request goes out.
			if (TextUtils.isEmpty(money) || Float.parseFloat(money) <= 0) {
				showToast("请输入充值金额");
				return;
			}
			// Disabled so a second tap cannot ask for a second order; every failure path below and
			// onPaid turn it back on.
			rechargeButton.setEnabled(false);
			requestOrder(StringFormatter.formatMoney(money));
			break;
		default:
			break;
		}
	}

	private void requestOrder(final String money) {
		StringRequest request = new StringRequest(Request.Method.POST, UrlManager.HEAD_URL + UrlManager.Wallet.Recharge,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String t) {
						// Status "0" means the backend made the order; any other status shows the
						// backend's description and allows a new try.
						if ("0".equals(JsonAnlysis.parseJsonStatues(t))) {
							pay(JsonAnlysis.parseJsonAlipayData(t), money);
						} else {
							rechargeButton.setEnabled(true);
							showToast(JsonAnlysis.parseJsonDesc(t));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						rechargeButton.setEnabled(true);
						showToast("请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Sends the app's shared request headers with this call.
				return BangMangApplication.getInstance_2().headerParagramMap;
			}
		};
		request.setParams(PostParameter.Recharge(BangMangApplication.getInstance_2().getUserId_2(), money));
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(request);
	}

	/** The payment app blocks while it pays, so it is asked on a thread of its own. */
	private void pay(final String orderInfo, final String money) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The payment SDK call blocks until the payment flow ends, which is why this runs
				// off the UI thread.
				final String result = new PayTask(ReChargeActivity.this).pay(orderInfo);
				// The result goes back to the UI thread because onPaid touches views and finishes
				// the activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPaid(resultStatus(result), money);
					}
				});
			}
		}).start();
	}

	private static String resultStatus(String result) {
		// Takes the digits inside the braces after "resultStatus="; for example,
		// "resultStatus={9000};memo={}" gives "9000". A null result, or one with no match, gives
		// "", which never equals PAID.
		Matcher m = Pattern.compile("resultStatus=\\{(\\d*)\\}").matcher(result == null ? "" : result);
		return m.find() ? m.group(1) : "";
	}

	private void onPaid(String status, String money) {
		rechargeButton.setEnabled(true);
		if (PAID.equals(status)) {
			Intent data = new Intent();
			// The caller gets the status as the int 9000, and gets the amount as the formatted
			// string that was sent.
			data.putExtra("status", Integer.parseInt(PAID));
			data.putExtra("completedRecharge", money);
			setResult(RESULT_OK, data);
			finish();
		} else {
			showToast("支付未完成，余额未变");
		}
	}
}
