/*
 * A confirmation screen shown after an Alipay account is verified. The back button reopens
 * IdentyAlipayAccountActivity with the buyerEmail that this screen received in its extras, and the
 * finish button moves on to ForgotPassword.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**
 * 验证支付宝是成功
 *
 */
public class IdentyAlipaySuccessActivity extends BaseActivity implements View.OnClickListener {
	private String buyerEmail; //支付宝账户
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifubao1);
		initview();
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; buyerEmail is kept only to hand back on back
		// navigation.
		buyerEmail = bundle.getString("buyerEmail");
	}

	private void initview(){
		//返回
		View titleBar = this.findViewById(R.id.title_bar_new);
		View leftBtn = titleBar.findViewById(R.id.back);
		leftBtn.setOnClickListener(this);
		
		TextView titleText = (TextView) this.findViewById(R.id.txt_title);
		titleText.setText(R.string.forget_password);
		
		//完成
		View finishBtn = this.findViewById(R.id.zhifubao_finish);
		finishBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Back does more than finish: it starts the account screen again with the same account
			// and then closes this one.
			Intent intent = new Intent(mContext,IdentyAlipayAccountActivity.class);
			intent.putExtra("buyerEmail", buyerEmail);
			startActivity(intent);
			finish();
			break;
		case R.id.zhifubao_finish:
			startActivity(ForgotPassword.class);
			finish();
			break;
		default:
			break;
		}
		
	}

}
