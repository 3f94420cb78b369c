/*
 * Shows the terms of service by passing the title and text string resources to the base activity's
 * showTextPage.
 */
package com.pelvelio.bangmang.ui.personcenter.settings;

import android.os.Bundle;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**
 * The terms of service.
 */
public class TheTermsOfServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTextPage(R.string.terms_of_service_title, R.string.terms_of_service);
	}
}
