/*
 * Hosts the contacts screen by setting its layout and configuring the shared title bar. The bar
 * gets a white background, a black contacts title and hidden menu and back buttons, and the
 * activity then registers itself with the application.
 */
package com.pelvelio.bangmang.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contects_main);
		mContext = this;
		initView();
		// Registration runs after the view is set up, adding this activity to the application's
		// own activity tracking.
		BangMangApplication.getInstance_2().addActivity(this);
	}

	private void initView() {
		//初始化标题
		initHeaderView();

	}


	/**
	 * The title bar is a shared layout, so its menu and back buttons are hidden here rather than
	 * left out of the layout.
	 */
	private void initHeaderView() {
		View titileBar = findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);
		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		titileBar.findViewById(R.id.back).setVisibility(View.GONE);
		TextView titile = (TextView) titileBar.findViewById(R.id.txt_title);
		titile.setText(R.string.contacts_title);
		titile.setTextColor(getResources().getColor(R.color.black));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		}

	}


}
