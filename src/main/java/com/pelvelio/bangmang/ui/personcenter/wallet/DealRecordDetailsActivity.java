/*
 * Shows the details of one wallet transaction that the launching intent passes as a DealRecord
 * under the key "dealRecord". onCreate binds the views in initView and then fills them in getData,
 * so the TextView fields are set before anything is written to them. getData reformats the
 * record's timestamp to minute precision and maps the numeric type and method codes to labels. It
 * also gives the amount a sign and a colour that depend on the type, and maps each status code to
 * wording for that type. The back button in the title bar closes the screen.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.model.DealRecord;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记录详情
 */
@SuppressLint("SimpleDateFormat")
public class DealRecordDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These fields are assigned once in initView and written only by getData, so initView must run
	 * first.
	 */
	private TextView payNum, payType, payStatusText, payTime, payMethod, tranNum,
			MerchantNumber, otherNameText;
	/**
	 * format parses the server timestamps, which include seconds; mformat renders them again
	 * without seconds, so a time part of 12:30:45 is shown as 12:30.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DealRecord dealRecord;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before initView, because every findViewById lookup depends on
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_record_details);
		initView();
		// getData must come after initView because it writes into the TextViews that initView
		// looks up.
		getData();
		BangMangApplication.getInstance_2().addActivity(this);
	}

	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		TextView txtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
		txtTitle.setText("记录详情");
		txtTitle.setTextColor(getResources().getColor(R.color.green));

		View imbBack = titleBar.findViewById(R.id.back);
		imbBack.setOnClickListener(this);
		payNum = (TextView) findViewById(R.id.pay_num);
		payType = (TextView) findViewById(R.id.pay_types);
		payStatusText = (TextView) findViewById(R.id.pay_status); // 支付状态
		payTime = (TextView) findViewById(R.id.pay_time);
		payMethod = (TextView) findViewById(R.id.pay_method);
		tranNum = (TextView) findViewById(R.id.tran_num);
		// The transaction number stays hidden in this view and is shown in MerchantNumber instead.
		tranNum.setVisibility(View.GONE);
		MerchantNumber = (TextView) findViewById(R.id.merchant_number);
		otherNameText = (TextView) findViewById(R.id.other_nickname);
	}

	private void getData() {
		intent = getIntent();
		// The caller has to put a DealRecord under "dealRecord", because every later step reads
		// from this object.
		dealRecord = (DealRecord) intent.getSerializableExtra("dealRecord");
		Log.i("dealRecord", "dealRecord  ===" + dealRecord);

		String paytype = dealRecord.getPayType();
		String paymethod = dealRecord.getPayMethod();
		String paytime = dealRecord.getPayTime();
		String gmtime = dealRecord.getGmtCreate();
		String paynum = dealRecord.getPayNum();
		String getnum = dealRecord.getGetNum();
		String payStatus = dealRecord.getPayStatus();
		Log.i("paystatus", "=====paystatus=====" + payStatus);
		String trannum = dealRecord.getTranNum();

		// The counterpart's nickname is set only when the record has a user, and the type switch
		// below replaces this text with a fixed label for types 1, 3, 4 and 5.
		if (dealRecord.getUser() != null) {
			String otherName = dealRecord.getUser().getNickname();
			otherNameText.setText(otherName);
		}
		MerchantNumber.setText(trannum);

		// An empty pay time falls back to the creation time. Either value is parsed with seconds
		// and shown without them; if parsing fails, payTime keeps its layout text and only a stack
		// trace is printed.
		if (paytime.equals("")) {
			try {
				Date date = format.parse(gmtime);
				long time = date.getTime();
				payTime.setText(mformat.format(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			try {
				Date date = format.parse(paytime);
				long time = date.getTime();
				payTime.setText(mformat.format(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// 交易类型
		if (paytype.equals("1")) {
			// Type codes 1 to 4 map to task payment, task receipt, recharge and withdrawal; any
			// other code, including 5, leaves the type label as laid out.
			payType.setText("任务付款");
		} else if (paytype.equals("2")) {
			payType.setText("任务收款");
		} else if (paytype.equals("3")) {
			payType.setText("充值");
		} else if (paytype.equals("4")) {
			payType.setText("提现");
		}
		// 交易方式
		if (paymethod.equals("1")) {
			// Method codes 1 to 3 map to Alipay, WeChat and platform transfer; any other code
			// leaves the label unset.
			payMethod.setText("支付宝");
		} else if (paymethod.equals("2")) {
			payMethod.setText("微信");
		} else if (paymethod.equals("3")) {
			payMethod.setText("平台转账");
		}
		// 交易说明
		int color_green = getResources().getColor(R.color.green);
		int color_black = getResources().getColor(R.color.black);
		// Outgoing types (1, 4, and 2 when isexecute is "0") show paynum with "- " in black, and
		// incoming ones (3, 5, and 2 when isexecute is "1") show getnum with "+ ". For example,
		// paynum "12.50" on type 1 shows "- 12.50". An exact "0.00" is shown without a sign.
		switch (paytype) {
		case "1":
			// Type 1 replaces the nickname with the label "冻结" (frozen), and its status wording
			// describes a freeze.
			otherNameText.setText("冻结");
			if (!paynum.equals("0.00")) {
				payNum.setText("- " + paynum);
			} else {
				payNum.setText(paynum);
			}
			// paystatus
			switch (payStatus) {
			// In every branch, WAIT_BUYER_PAY, TRADE_SUCCESS and ERROR map to in-progress, success
			// and failure wording; any other status leaves the status text as laid out.
			case "WAIT_BUYER_PAY":
				payStatusText.setText("冻结中");
				break;
			case "TRADE_SUCCESS":
				payStatusText.setText("冻结成功");
				break;
			case "ERROR":
				payStatusText.setText("冻结失败");
				break;
			default:
				break;
			}
			payNum.setTextColor(color_black);
			break;
		case "2":
			// When isexecute is null or empty, or is neither "0" nor "1", no amount is written for
			// type 2. Only the status text changes.
			if(!TextUtils.isEmpty(dealRecord.getIsexecute())){
				switch (dealRecord.getIsexecute()) {
				case "0":
					if (!paynum.equals("0.00")) {
						payNum.setText("- " + paynum);
					} else {
						payNum.setText(paynum);
					}
					payNum.setTextColor(color_black);
					break;
				case "1":
					if (!getnum.equals("0.00")) {
						payNum.setText("+ " + getnum);
					} else {
						payNum.setText(getnum);
					}
					payNum.setTextColor(color_green);
					break;
				default:
					break;
				}
			}
			
			// paystatus
			switch (payStatus) {
			case "WAIT_BUYER_PAY":
				payStatusText.setText("交易进行中");
				break;
			case "TRADE_SUCCESS":
				payStatusText.setText("交易成功");
				break;
			case "ERROR":
				payStatusText.setText("交易失败");
				break;
			default:
				break;
			}
			break;
		case "3": // 充值
			// A recharge always shows the received amount in green.
			otherNameText.setText("充值");

			if (!getnum.equals("0.00")) {
				payNum.setText("+ " + getnum);
			} else {
				payNum.setText(getnum);
			}
			payNum.setTextColor(color_green);
			switch (payStatus) {
			case "WAIT_BUYER_PAY":
				payStatusText.setText("充值进行中");
				break;
			case "TRADE_SUCCESS":
				payStatusText.setText("充值成功");
				break;
			case "ERROR":
				payStatusText.setText("充值失败");
				break;
			default:
				break;
			}
			break;
		case "4": // 提现中，提现成功
			// A withdrawal is labelled as a withdrawal to Alipay and shows the paid amount in
			// black.
			otherNameText.setText("提现到支付宝");

			if (!paynum.equals("0.00")) {
				payNum.setText("- " + paynum);
			} else {
				payNum.setText(paynum);
			}
			payNum.setTextColor(color_black);
			// paystatus
			switch (payStatus) {
			case "WAIT_BUYER_PAY":
				payStatusText.setText("提现进行中");
				break;
			case "TRADE_SUCCESS":
				payStatusText.setText("提现成功");
				break;
			case "ERROR":
				payStatusText.setText("提现失败");
				break;
			default:
				break;
			}
			break;
		case "5": // 任务退款
			// A refund shows the received amount, and its green colour is applied after the status
			// switch.
			otherNameText.setText("任务退款");
			
			if (!getnum.equals("0.00")) {
				payNum.setText("+ " + getnum);
			} else {
				payNum.setText(getnum);
			}
			// paystatus
			switch (payStatus) {
			case "WAIT_BUYER_PAY":
				payStatusText.setText("退款进行中");
				break;
			case "TRADE_SUCCESS":
				payStatusText.setText("退款成功");
				break;
			case "ERROR":
				payStatusText.setText("退款失败");
				break;
			default:
				break;
			}
			payNum.setTextColor(color_green);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		// Only the title bar's back button is registered with this listener.
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
