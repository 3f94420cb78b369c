/*
 * Logs users in through LoginActivity and checks the application's user fields and the chat
 * connection held by the MXmppConnectionManager singleton. The first test logs one account in,
 * logs out through SettingsActivity's confirmation dialog, then logs a second account into the
 * same process, so it depends on logout resetting both the application and the singleton. The
 * second test checks that a wrong password gets a toast and leaves no user id.
 */
package com.pelvelio.bangmang.ui.welcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.settings.SettingsActivity;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Builds a fresh LoginActivity, types the phone and password, and clicks login; it returns
	 * without waiting, so each caller polls for the outcome.
	 */
	private static LoginActivity login(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_telephone)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void loginLogoutThenAnotherUser() {
		login("13800000001", "secret1");
		final BangMangApplication app = BangMangApplication.getInstance_2();
		// The chat login finishes after the backend answers, so isLogin is polled before any user
		// field is read.
		assertTrue(StandIns.waitFor(() -> MXmppConnectionManager.getInstance().isLogin()));
		assertEquals("13800000001", app.getUserPhone());
		assertEquals("小明", app.getNickName());
		// The connection is kept so the check after logout is made on this same object, whatever
		// the manager holds later.
		XMPPConnection used = MXmppConnectionManager.getInstance().getConnection();

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.log_out).performClick();
		// Logout only happens once the confirmation dialog's ok button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertNull(app.getUserId_2());
		assertFalse(used.isAuthenticated());
		// Logout leaves the saved password as an empty string.
		assertEquals("", UserSharePreference.LoadePassword(app));

		// in the same running app, 小红 logs in: the chat login that the chat screens ask for is hers
		login("13800000002", "secret2");
		assertTrue(StandIns.waitFor(() -> MXmppConnectionManager.getInstance().isLogin()));
		// Smack's parseName takes the user part of the connection's address; it must belong to the
		// second account, so the first account's connection was not reused.
		assertEquals("1002", StringUtils.parseName(MXmppConnectionManager.getInstance().getConnection().getUser()));
	}

	@Test
	public void wrongPasswordIsRefused() {
		login("13800000001", "wrong");
		// The refusal toast comes after the request returns, so its text is polled.
		assertTrue(StandIns.waitFor(() -> "您输入的账号或密码错误！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(BangMangApplication.getInstance_2().getUserId_2());
	}
}
