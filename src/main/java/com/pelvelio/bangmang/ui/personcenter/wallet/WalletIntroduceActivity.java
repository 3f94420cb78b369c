package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.os.Bundle;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**
 * What the wallet is and how its money moves.
 */
public class WalletIntroduceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTextPage(R.string.wallet_introduce_title, R.string.wallet_introduce);
	}
}
