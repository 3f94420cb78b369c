/*
 * Drives registration from the login screen's register button into RegisterActivity. fill builds
 * both screens and types a phone and two passwords; one test requests an SMS code, enters it and
 * completes registration, then checks that the application holds the phone and a chat id, that
 * MainActivity was started, and that building it logs into chat. The other test checks that empty
 * or mismatched passwords are refused with a toast as soon as the code button is clicked.
 */
package com.pelvelio.bangmang.ui.welcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	private static RegisterActivity fill(String phone, String password, String again) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_go_register).performClick();
		// RegisterActivity is built from the intent the login screen started, so it gets whatever
		// extras that screen passes.
		Intent open = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
		((EditText) register.findViewById(R.id.register_telephone)).setText(phone);
		((EditText) register.findViewById(R.id.register_password)).setText(password);
		((EditText) register.findViewById(R.id.register_password_again)).setText(again);
		// Nothing is submitted yet; the caller chooses which button to click.
		return register;
	}

	@Test
	public void registerCreatesAccountAndLogsIn() throws Exception {
		final String phone = "13900000007";
		RegisterActivity register = fill(phone, "pass77", "pass77");
		register.findViewById(R.id.confiremBtn).performClick();
		// Polls until the backend holds a code for this phone; a failed read counts as not ready.
		assertTrue(StandIns.waitFor(() -> {
			try {
				return StandIns.smsCode(phone) != null;
			} catch (Exception e) {
				return false;
			}
		}));
		((EditText) register.findViewById(R.id.confiremWord)).setText(StandIns.smsCode(phone));
		register.findViewById(R.id.register_complete).performClick();

		BangMangApplication app = BangMangApplication.getInstance_2();
		// Registration counts as finished once the application's stored phone matches.
		assertTrue(StandIns.waitFor(() -> phone.equals(app.getUserPhone())));
		assertNotNull(app.getChatId());
		Intent main = shadowOf(register).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// the main screen logs in to the chat account that the backend made
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertTrue(StandIns.waitFor(() -> MXmppConnectionManager.getInstance().isLogin()));
	}

	@Test
	public void emptyOrDifferentPasswordsAreRefusedBeforeAnyCode() {
		RegisterActivity register = fill("13900000008", "", "");
		register.findViewById(R.id.confiremBtn).performClick();
		// The toast is read right after the click, so the check runs on the click itself.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// fill builds new screens, so the second case starts with no text left over from the
		// first.
		register = fill("13900000008", "pass1", "pass2");
		register.findViewById(R.id.confiremBtn).performClick();
		assertEquals("两次输入的密码不同,请重新输入", ShadowToast.getTextOfLatestToast());
	}
}
