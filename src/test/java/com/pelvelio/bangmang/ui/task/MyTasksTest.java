/*
 * Moves a task through to completion and payment, and provides the helpers that AfterTheTaskTest
 * uses too. underWay publishes a task, finds its id in 1002's published list, records user 1001's
 * application and its acceptance, and answers the task as it now stands. tasksTab opens a new
 * MainActivity on a page of the 任务 tab. The test pulls the list down from a row with synthetic
 * touch events to refresh it. It then confirms completion and watches the helper's balance grow by
 * the task's pay.
 */
package com.pelvelio.bangmang.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.widget.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class MyTasksTest extends AppTest {

	/** A task of 小红's that 小明 (1001) helps with, under way. */
	static Taskinfo underWay(String desc) throws Exception {
		// The task is published with a pay of 6, the amount the completion test later expects the
		// helper to gain.
		StandIns.publishTask(desc, "其他", "6", 30.5, 114.3);
		String id = null;
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			// The loop keeps the last task with this description. If none matches, id stays null
			// and the id.equals below throws NullPointerException.
			if (desc.equals(t.getTaskdesc())) {
				id = t.get_id();
			}
		}
		// The application must be recorded before its status is updated, since the update names
		// the same task and helper.
		StandIns.post("task/insertTaskApply.do", "taskid", id, "receiptorid", "1001", "publisherid", "1002");
		StandIns.post("task/uploadTaskApplyStatus.do", "taskid", id, "receiptorid", "1001");
		// The list is read again, so the answered task carries the state left by both posts.
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			if (id.equals(t.get_id())) {
				return t;
			}
		}
		throw new AssertionError();
	}

	static BigDecimal balance(String userId) throws Exception {
		return new BigDecimal(JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", userId)));
	}

	/** The user's 任务 tab of MainActivity, on the page of the given title. */
	public static MainActivity tasksTab(String page) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.tap(main, "任务");
		StandIns.tap(main, page);
		return main;
	}

	@Test
	public void publisherConfirmsCompletionAndTheHelperIsPaid() throws Exception {
		underWay("帮我搬箱子");
		BigDecimal before = balance("1001");
		StandIns.login("13800000002", "secret2");
		MainActivity main = tasksTab("我发布的");
		// The row must already be on screen before another task is published, so the refresh below
		// is what brings the new one in.
		StandIns.row(main, "帮我搬箱子");

		// a task published meanwhile shows after a pull that starts on a row
		StandIns.publishTask("帮我买菜", "代购", "4", 30.5, 114.3);
		pullDown(StandIns.row(main, "帮我搬箱子"));
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(main, "帮我买菜") != null));

		Button button = StandIns.row(main, "帮我搬箱子").findViewById(R.id.item_btn);
		// For a task under way, the publisher's row button offers completion.
		assertEquals("确认完成", button.getText().toString());
		button.performClick();
		// Completion asks for confirmation in a dialog, whose ok button sends it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				// Payment is proven by the helper's balance rising by exactly the task's pay of 6.
				return balance("1001").subtract(before).compareTo(new BigDecimal("6")) == 0;
			} catch (Exception e) {
				return false;
			}
		}));
	}

	/** A finger put on the row and drawn down the screen, as a user pulls the list to refresh it. */
	private static void pullDown(View row) {
		// The row's parent is cast to ListView, so the pull must start on a row that sits directly
		// in the list.
		ListView list = (ListView) row.getParent();
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long start = SystemClock.uptimeMillis();
		// All events share the same down time, so the list treats them as one gesture starting at
		// the row's centre.
		list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 20 ms and 20 px apart, draw the finger 200 px down; the lift comes at 220 ms,
		// at the last position.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, y + 200, 0));
	}
}
