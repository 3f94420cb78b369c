package com.pelvelio.bangmang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.home.HomeActivity;
import com.pelvelio.bangmang.ui.welcom.GuideActivity;
import com.pelvelio.bangmang.util.sharedpreference.SetupFirstSharePreference;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;
import com.pelvelio.bangmang.util.string.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void firstStartSetsUpAppAndOpensGuide() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		assertEquals(626, BangMangApplication.mEmotions_Id.size());
		assertTrue(app.dababases.containsKey(CustomConst.DAO_RECENTCONTACT));
		assertEquals("local", app.headerParagramMap.get("preassemble"));
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterStartLogsInAndOpensMainWithTabs() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		SetupFirstSharePreference.saveFirstUse(app, "1");
		app.getSharedPreferences(UserSharePreference.PREFERENCE_NAME, 0).edit()
				.putString("userPhone", "13800000001").putString("password", MD5.Md5("secret1")).commit();

		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertTrue(StandIns.waitFor(() -> app.isHasLogin()));
		assertEquals("小明", app.getNickName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		main.findViewById(R.id.radio_button1).performClick();
		assertEquals("TAB_CHAT", main.getTabHost().getCurrentTabTag());
	}
}
