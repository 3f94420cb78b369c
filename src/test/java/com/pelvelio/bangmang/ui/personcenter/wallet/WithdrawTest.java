/*
 * Withdraws money for user 1004 and proves that the backend balance drops by exactly the amount.
 * The pay password and the certification are written straight to the backend before the login, so
 * the wallet opens for a certified account with a known password. Two amounts are tried: 2 is
 * refused by the screen with a toast, and 20 asks for the pay password. The password result is
 * handed back to the withdraw screen by hand, and the balance is then watched until the drop
 * appears.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.string.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Job 18: 小王, once certified, takes 20 yuan out of his wallet to his Alipay account, confirmed by his pay password. */
public class WithdrawTest extends AppTest {

	/**
	 * BigDecimal keeps the money exact, so the 20 yuan difference is not disturbed by
	 * floating-point rounding.
	 */
	private static BigDecimal balance() throws Exception {
		return new BigDecimal(JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", "1004")));
	}

	@Test
	public void withdrawalLowersTheBalance() throws Exception {
		// The password is stored as the MD5 of the digits, the form in which the dialog later
		// compares what is typed.
		StandIns.post("user/savePayPass.do", "userid", "1004", "pwd", MD5.Md5("975310"));
		StandIns.post("user/certauth.do", "userId", "1004", "photoFileUrl1", "front.jpg", "photoFileUrl2", "back.jpg");
		final BigDecimal before = balance();
		StandIns.login("13800000004", "secret4"); // the auditors have approved him since
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		StandIns.tap(wallet, "提现");
		WithDrawCashActivity withdraw = Robolectric.buildActivity(WithDrawCashActivity.class,
				shadowOf(wallet).getNextStartedActivityForResult().intent).setup().get();
		((EditText) withdraw.findViewById(R.id.input_zhifubao)).setText("ming@example.com");
		((EditText) withdraw.findViewById(R.id.input_user_name)).setText("王小明");
		((EditText) withdraw.findViewById(R.id.input_withdraw_money)).setText("2");
		// The toast is read right after the click with no wait, so the refusal happens before any
		// request is made.
		withdraw.findViewById(R.id.txt_right).performClick();
		assertEquals("提现金额不能小于5元", ShadowToast.getTextOfLatestToast());

		((EditText) withdraw.findViewById(R.id.input_withdraw_money)).setText("20");
		withdraw.findViewById(R.id.txt_right).performClick();
		// With an amount of 20, the submit click asks for the password dialog for a result, and
		// does not withdraw straight away.
		ShadowActivity.IntentForResult ask = shadowOf(withdraw).getNextStartedActivityForResult();
		PasswordDialogActivity password = Robolectric.buildActivity(PasswordDialogActivity.class, ask.intent).setup().get();
		((EditText) password.findViewById(R.id.EditText01)).setText("975310");
		assertTrue(StandIns.waitFor(password::isFinishing));
		// The dialog's result intent is passed to the withdraw screen as RESULT_OK; the withdrawal
		// follows from there.
		shadowOf(withdraw).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(password).getResultIntent());
		assertTrue(StandIns.waitFor(() -> {
			try {
				// compareTo ignores scale, so a drop of 20.00 still equals 20, where
				// BigDecimal.equals would call them different.
				return before.subtract(balance()).compareTo(new BigDecimal("20")) == 0;
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
