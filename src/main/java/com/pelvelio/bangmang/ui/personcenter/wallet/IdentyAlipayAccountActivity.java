package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**
 * Step of a forgotten pay password: the user proves the wallet is theirs by typing the Alipay
 * account ("buyerEmail") it withdraws to; the right account leads on to IdentyAlipaySuccessActivity.
 */
public class IdentyAlipayAccountActivity extends BaseActivity implements View.OnClickListener {

	private String buyerEmail;
	private EditText accountEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identy_alipay_account);
		buyerEmail = getIntent().getStringExtra("buyerEmail");
		((TextView) findViewById(R.id.txt_title)).setText(R.string.verify_your_identity);
		findViewById(R.id.back).setOnClickListener(this);
		accountEdit = (EditText) findViewById(R.id.alipay_account);
		findViewById(R.id.next_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.next_btn:
			if (accountEdit.getText().toString().trim().equals(buyerEmail)) {
				Intent intent = new Intent(mContext, IdentyAlipaySuccessActivity.class);
				intent.putExtra("buyerEmail", buyerEmail);
				startActivity(intent);
				finish();
			} else {
				showToast("支付宝账号不正确");
			}
			break;
		default:
			break;
		}
	}
}
