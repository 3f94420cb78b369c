/*
 * Tests two task flows against the backend. In the first, a task published at 30.5, 114.3 is
 * opened in the detail screen as user 1001, and after applying, the test polls until the backend
 * counts one applicant. In the second, an application from 1001 is inserted directly and 小红 logs
 * in. She opens the applicant list from her published tasks and chooses 小明, then the test polls
 * until the task's status reads "4".
 */
package com.pelvelio.bangmang.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.ui.task.MyTasksTest;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ApplyAndChooseTest extends AppTest {

	/**
	 * Finds a task by description among those the backend returns near 30.5, 114.3, where both
	 * tests publish, taking the first match. An absent task fails with an AssertionError instead
	 * of returning null.
	 */
	private static Taskinfo task(String desc) throws Exception {
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryTaskByLngLatList.do",
				"lat", "30.5", "lng", "114.3", "publisherid", "0"))) {
			if (desc.equals(t.getTaskdesc())) {
				return t;
			}
		}
		throw new AssertionError("no task " + desc);
	}

	/** Job 6: 小明 opens the task, sees its publisher and applies. */
	@Test
	public void applyingRecordsTheApplication() throws Exception {
		StandIns.publishTask("帮我遛狗", "其他", "8", 30.5, 114.3);
		final Taskinfo task = task("帮我遛狗");
		BangMangApplication app = BangMangApplication.getInstance_2();
		// The user is set directly on the application instead of through a login.
		app.setUserId("1001");
		app.setIsCredauth("0");

		// These extras hand the detail screen the task, index 0 and origin "home" without going
		// through the home list.
		Intent open = new Intent().putExtra("taskInfo", task).putExtra("clickIndex", 0).putExtra("from", "home");
		final HomeTaskDetailActivity detail = Robolectric.buildActivity(HomeTaskDetailActivity.class, open).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(detail).contains("小红")));
		detail.findViewById(R.id.task_detail_help).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return "1".equals(JsonAnlysis.parseJsonApplyPeopleList(StandIns.post("task/queryApplyNum.do", "taskId", task.get_id())));
			} catch (Exception e) {
				return false;
			}
		}));
	}

	/** Job 7: 小红 sees who applied and chooses 小明; the task is then under way. */
	@Test
	public void choosingAHelperStartsTheTask() throws Exception {
		StandIns.publishTask("帮我修自行车", "其他", "12", 30.5, 114.3);
		Taskinfo task = task("帮我修自行车");
		// The application is inserted straight into the backend, so the applicant count starts at
		// "1" without a second login.
		StandIns.post("task/insertTaskApply.do", "taskid", task.get_id(), "receiptorid", "1001", "publisherid", "1002");
		StandIns.login("13800000002", "secret2");
		MainActivity main = MyTasksTest.tasksTab("我发布的");
		View row = StandIns.row(main, "帮我修自行车");
		assertEquals("1", ((TextView) row.findViewById(R.id.apply_number)).getText().toString());
		StandIns.tap(row, "申请人数");
		ApplyListActivity apply = Robolectric.buildActivity(ApplyListActivity.class, StandIns.started(ApplyListActivity.class)).setup().get();
		StandIns.row(apply, "小明").findViewById(R.id.help_me).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return isUnderWay(task.get_id());
			} catch (Exception e) {
				return false;
			}
		}));
	}

	/**
	 * Searches 1002's published tasks and returns false when the task is absent, so the poll keeps
	 * going. Status "4" is what this test takes as under way.
	 */
	private static boolean isUnderWay(String taskId) throws Exception {
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			if (taskId.equals(t.get_id())) {
				return "4".equals(t.getTaskstatus());
			}
		}
		return false;
	}
}
