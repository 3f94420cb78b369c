/*
 * Confirmation screen opened after the certification post succeeds. It sets the shared title and
 * offers two exits: back, which closes it, and look_nearly, which opens HomeRightActivity and then
 * closes this screen.
 */
package com.pelvelio.bangmang.ui.personcenter.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.home.HomeRightActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

/**
 * 身份认证认已提交
 */
public class CertificationAuditingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identification_auditing);
		// Registered with the application's activity list, as the certification screen is.
		BangMangApplication.getInstance_2().addActivity(this);
		initView();
	}

	private void initView() {
		View titlebar = findViewById(R.id.title_bar_new);
		TextView txt_title = (TextView) titlebar.findViewById(R.id.txt_title);
		txt_title.setText(R.string.verify_your_identity);
		titlebar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.look_nearly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(HomeRightActivity.class);
				// Finishing here removes this screen from the back stack, so back from
				// HomeRightActivity does not return to it.
				finish();
			}
		});
	}
}
