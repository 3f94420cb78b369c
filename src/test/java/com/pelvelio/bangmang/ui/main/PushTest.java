package com.pelvelio.bangmang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterActivity;
import com.pelvelio.bangmang.ui.personcenter.wallet.MyWalletActivity;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import cn.jpush.android.api.JPushInterface;

/** Job 22: pushes reach JPushReceiver as the push service sends them. */
public class PushTest extends AppTest {

	private static Intent push(String action, String tag) {
		return new Intent(action).setPackage("com.pelvelio.bangmang").addCategory("com.pelvelio.bangmang")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tag\":\"" + tag + "\"}");
	}

	/** The badge shows on the screen, over its tab or row. */
	private static void assertShownOver(View badge, View tab) {
		StandIns.onScreen(badge, ""); // the screen drawn as it stands
		Rect shown = new Rect();
		Rect under = new Rect();
		assertTrue(badge.isShown() && badge.getGlobalVisibleRect(shown) && tab.getGlobalVisibleRect(under));
		assertTrue(Rect.intersects(shown, under) && shown.centerX() >= under.left && shown.centerX() <= under.right);
	}

	@Test
	public void pushMarksTheWalletAndOpensTheRightTab() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		StandIns.login("13800000001", "secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// money moved, on its own: the badge over 我的, and in 我的 the wallet's dot
		app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "3"));
		shadowOf(Looper.getMainLooper()).idle();
		View me = main.findViewById(R.id.radio_button4);
		assertShownOver(main.findViewById(R.id.dot_main_4), me);
		StandIns.tap(main, "我的");
		PersonCenterActivity center = (PersonCenterActivity) main.getLocalActivityManager().getCurrentActivity();
		assertShownOver(center.findViewById(R.id.unread_msg_number_wallet), center.findViewById(R.id.my_wallet));

		// the red packages seen in the wallet: its dot goes
		StandIns.tap(center, "钱包");
		ShadowActivity.IntentForResult ask = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivityForResult();
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, ask.intent).setup().get();
		assertEquals("1", NotifySharePreference.Get_Wallet_List(app));
		assertShownOver(wallet.findViewById(R.id.wallet_red_oval), wallet.findViewById(R.id.redPackage));
		StandIns.tap(wallet, "我的红包");
		wallet.findViewById(R.id.back).performClick();
		shadowOf(center).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertFalse(center.findViewById(R.id.unread_msg_number_wallet).isShown());

		// a task event: the badge over the 任务 tab; certification news: the badge over 我的
		app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "1"));
		app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "4"));
		shadowOf(Looper.getMainLooper()).idle();
		assertShownOver(main.findViewById(R.id.dot_main_3), main.findViewById(R.id.radio_button3));
		assertShownOver(main.findViewById(R.id.dot_main_4), me);

		// the notification of a task event opened: the app shows the tasks tab
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, main.getTabHost().getCurrentTab());
	}
}
