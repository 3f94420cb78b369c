/*
 * Drives the forgot-password flow end to end against the backend: a user is registered,
 * ForgotLoginPasswordActivity is asked for a fresh SMS code, the code is typed in, and the intent
 * it starts opens ResetLoginPasswordActivity, where empty fields are refused and then a new
 * password is set. LoginActivity then logs in with that password. Each screen is built from the
 * intent the previous one started, and every step that waits on the backend is polled with
 * StandIns.waitFor.
 */
package com.pelvelio.bangmang.ui.welcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends AppTest {

	@Test
	public void newPasswordWorksAtNextLogin() throws Exception {
		final String phone = "13900000004";
		StandIns.registerUser(phone, "oldpass4");
		// The code read right after registration is kept only to tell it apart from the reset code
		// requested below.
		final String registrationCode = StandIns.smsCode(phone);
		Intent start = new Intent().putExtra("phone", phone);
		ForgotLoginPasswordActivity forgot = Robolectric.buildActivity(ForgotLoginPasswordActivity.class, start).setup().get();
		((EditText) forgot.findViewById(R.id.register_username_next)).setText(phone);
		forgot.findViewById(R.id.iv_password_next).performClick();
		// Polls until the code on record differs from the registration code, so the field gets the
		// reset code and not the stale one; a failed read counts as not ready yet.
		assertTrue(StandIns.waitFor(() -> {
			try {
				return !registrationCode.equals(StandIns.smsCode(phone));
			} catch (Exception e) {
				return false;
			}
		}));
		((EditText) forgot.findViewById(R.id.register_verifycode_next)).setText(StandIns.smsCode(phone));
		forgot.findViewById(R.id.register_login).performClick();
		// A one-element array lets the lambda store the intent, since getNextStartedActivity
		// removes it from the queue and a second call would not return it.
		final Intent[] next = new Intent[1];
		assertTrue(StandIns.waitFor(() -> (next[0] = shadowOf(forgot).getNextStartedActivity()) != null));

		ResetLoginPasswordActivity reset = Robolectric.buildActivity(ResetLoginPasswordActivity.class, next[0]).setup().get();
		// The toast is checked right after the tap with no waiting, so the empty-field refusal
		// happens on the click itself.
		StandIns.tap(reset, "确定"); // both fields empty
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.reset_login_password)).setText("newpass2");
		((EditText) reset.findViewById(R.id.confirm_login_password_again)).setText("newpass2");
		reset.findViewById(R.id.reset_ok).performClick();
		assertTrue(StandIns.waitFor(() -> shadowOf(reset).getNextStartedActivity() != null));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_telephone)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("newpass2");
		login.findViewById(R.id.btn_login).performClick();
		// The login counts as done once the application's stored phone is this user's.
		assertTrue(StandIns.waitFor(() -> phone.equals(BangMangApplication.getInstance_2().getUserPhone())));
	}
}
