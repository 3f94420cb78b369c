package com.pelvelio.bangmang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

/** Job 22: pushes reach JPushReceiver as the push service sends them. */
public class PushTest extends AppTest {

	private static Intent push(String action, String tag) {
		return new Intent(action).setPackage("com.pelvelio.bangmang").addCategory("com.pelvelio.bangmang")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tag\":\"" + tag + "\"}");
	}

	@Test
	public void pushMarksTheWalletAndOpensTheRightTab() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId("1001");
		app.setPassword("x");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// money moved: the wallet and its records get their red dots
		app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", NotifySharePreference.Get_Wallet(app));
		assertEquals("1", NotifySharePreference.Get_Wallet_List(app));

		// the notification of a task event opened: the app shows the tasks tab
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, main.getTabHost().getCurrentTab());
	}
}
