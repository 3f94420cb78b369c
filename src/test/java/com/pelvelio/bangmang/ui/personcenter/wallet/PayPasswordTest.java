/*
 * Sets, checks and then changes the pay password of user 1003, typing digits into each screen's
 * EditText01 and following the intents the screens start. After every step, the stored value is
 * read straight from user/getPayPass.do and compared with the MD5 of the digits. checks builds a
 * fresh PasswordDialogActivity for each call and reads its boolean result. Setting must come
 * before checking and changing, since both compare against what the set flow stored.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.string.MD5;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: 小刚 (1003) sets his pay password, it is checked, then he changes it. */
public class PayPasswordTest extends AppTest {

	/**
	 * optString answers "" when the answer has no flag, so a missing password compares unequal
	 * instead of throwing.
	 */
	private static String stored() throws Exception {
		return new JSONObject(StandIns.post("user/getPayPass.do", "userid", "1003")).optString("flag", "");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call moves on to the next
	 * screen; a screen of the wrong class fails the test here.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Every screen in these flows keeps its digits in a view with the same id, so one helper
	 * serves them all.
	 */
	private static void type(Activity activity, String digits) {
		((EditText) activity.findViewById(R.id.EditText01)).setText(digits);
	}

	/**
	 * The dialog is given a balance of "10" and an empty tag; it finishes by itself once six
	 * digits are typed, and a result without the back extra counts as false.
	 */
	private static boolean checks(String digits) {
		PasswordDialogActivity check = Robolectric.buildActivity(PasswordDialogActivity.class,
				new Intent().putExtra("balance", "10").putExtra("tag", "")).setup().get();
		type(check, digits);
		assertTrue(StandIns.waitFor(check::isFinishing));
		return shadowOf(check).getResultIntent().getBooleanExtra("back", false);
	}

	@Test
	public void setCheckedAndChanged() throws Exception {
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId("1003");
		app.setPassword(MD5.Md5("secret3"));

		SetPaymentPasswordActivity set = Robolectric.buildActivity(SetPaymentPasswordActivity.class).setup().get();
		type(set, "135790");
		ConfirmPaymentPasswordActivity confirm = open(set, ConfirmPaymentPasswordActivity.class);
		type(confirm, "135790");
		type(confirm, "135791"); // the last digit changed after the match: not submitted
		confirm.findViewById(R.id.btn_pwd).performClick();
		// There is nothing to wait for when nothing is submitted, so a fixed pause gives any
		// request time to land before the stored value is checked.
		StandIns.pause(1000);
		assertNotEquals(MD5.Md5("135791"), stored());
		type(confirm, "135790");
		((EditText) confirm.findViewById(R.id.EditText01)).append("1"); // one key too many
		confirm.findViewById(R.id.btn_pwd).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return MD5.Md5("135790").equals(stored());
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(checks("135790"));
		assertFalse(checks("000000"));

		IdentyOldDealPasswordActivity old = Robolectric.buildActivity(IdentyOldDealPasswordActivity.class).setup().get();
		// typed again until the stored password has arrived to compare with
		assertTrue(StandIns.waitFor(() -> {
			// Clearing the field first makes each pass type the six digits anew, so the screen
			// sees the full entry again. peekNextStartedActivity leaves the intent queued for open
			// below.
			type(old, "");
			type(old, "135790");
			return shadowOf(old).peekNextStartedActivity() != null;
		}));
		InputNewDealPasswordActivity fresh = open(old, InputNewDealPasswordActivity.class);
		type(fresh, "864200");
		InputDealPasswordAgainActivity again = open(fresh, InputDealPasswordAgainActivity.class);
		type(again, "864200");
		// The new password is only submitted when the button is pressed after the second entry
		// matches the first.
		again.findViewById(R.id.btn_pwd).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return MD5.Md5("864200").equals(stored());
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
