/*
 * Lets the user type an address and returns it, trimmed, as the extra "address" with RESULT_OK. An
 * empty entry shows a toast and keeps the screen open.
 */
package com.pelvelio.bangmang.ui.issue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**
 * Finds a place by words: the typed address goes back to GetLocation as the extra "address".
 */
public class GetLocationByWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText addressEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_location_by_word);
		((TextView) findViewById(R.id.txt_title)).setText(R.string.location_title);
		findViewById(R.id.back).setOnClickListener(this);
		addressEdit = (EditText) findViewById(R.id.search_address);
		findViewById(R.id.search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.search:
			// Leading and trailing spaces are trimmed, so input that is only spaces counts as
			// empty.
			String address = addressEdit.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				showToast("请输入地址");
				return;
			}
			// The screen finishes only on this path; back goes through goBack and returns no
			// result.
			setResult(RESULT_OK, new Intent().putExtra("address", address));
			finish();
			break;
		default:
			break;
		}
	}
}
