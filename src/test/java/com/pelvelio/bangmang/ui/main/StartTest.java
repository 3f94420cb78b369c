/*
 * Tests the launch path. launch builds StartPageActivity, runs its queued work for one second and
 * returns the intent it started. The first test checks the state the application sets up and that
 * a first launch opens the guide, whose last page leads to MainActivity. The second launches twice
 * to get past the guide, logs in, and checks that the third launch opens MainActivity and that
 * each tab shows its screen. Launches share application state, so their order matters.
 */
package com.pelvelio.bangmang.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.chat.ChatActivity;
import com.pelvelio.bangmang.ui.home.HomeActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterActivity;
import com.pelvelio.bangmang.ui.task.TaskActivity;
import com.pelvelio.bangmang.ui.welcom.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

	/** The app started from the launcher; answers what the start page opens. */
	private static Intent launch() {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// Only work the start page posts within this second runs; if it starts nothing by then,
		// the intent returned is null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(start).getNextStartedActivity();
	}

	/**
	 * Tabs are hosted as activities, so the check reads the class of the LocalActivityManager's
	 * current activity after tapping the label.
	 */
	private static void tab(MainActivity main, String tab, Class<? extends Activity> shown) {
		StandIns.tap(main, tab);
		assertEquals(shown, main.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void firstStartSetsUpAppAndOpensGuide() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		// These values are in place before any screen is built, so they come from the
		// application's own setup.
		assertEquals(626, BangMangApplication.mEmotions_Id.size());
		assertTrue(app.dababases.containsKey(CustomConst.DAO_RECENTCONTACT));
		assertEquals("local", app.headerParagramMap.get("preassemble"));
		Intent guide = launch();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		((ViewPager) guideScreen.findViewById(R.id.guide_pager)).setCurrentItem(2); // swiped to the last page
		StandIns.tap(guideScreen, "立即体验");
		// StandIns.started gives the intent the guide used to open MainActivity, which is replayed
		// to build it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, StandIns.started(MainActivity.class)).setup().get();
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertEquals(HomeActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void laterStartLogsInAndOpensMainWithTabs() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		launch(); // the guide, the first time
		launch(); // and the second
		StandIns.login("13800000001", "secret1");

		Intent next = launch();
		// The login state is polled rather than read once, since it may be set after launch has
		// returned.
		assertTrue(StandIns.waitFor(() -> app.isHasLogin()));
		assertEquals("小明", app.getNickName());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(HomeActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		tab(main, "消息", ChatActivity.class);
		tab(main, "任务", TaskActivity.class);
		tab(main, "我的", PersonCenterActivity.class);
		// Going back to the home tab last checks that switching also works back to the first
		// screen.
		tab(main, "首页", HomeActivity.class);
	}
}
