/*
 * Covers what happens to user 1002's tasks after publishing: cancelling by either side,
 * complaints, and evaluation. Tasks are made with MyTasksTest.underWay or StandIns.publishTask.
 * Each screen is reached from its row or detail on the 任务 tab of a new MainActivity, after logging
 * in as the side that acts. Results are proven by re-reading 1002's published list from the
 * backend and comparing the task's status string, or its balance, inside waitFor.
 * chooseReasonAndSend is shared by the cancel and complaint screens, and first shows that sending
 * without a reason does nothing.
 */
package com.pelvelio.bangmang.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.EvaluationInfo;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.home.HomeTaskDetailActivity;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.function.Consumer;

/** Jobs 10, 11 and 12: 小红 (1002) and her helper 小明 (1001) cancel, complain about and evaluate her tasks. */
public class AfterTheTaskTest extends AppTest {

	/**
	 * The match is on the task id; a task that is absent from the list fails with an
	 * AssertionError naming the id.
	 */
	private static Taskinfo mine(String id) throws Exception {
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			if (id.equals(t.get_id())) {
				return t;
			}
		}
		throw new AssertionError("no task " + id);
	}

	/**
	 * An AssertionError from mine is an Error, not an Exception, so it is not caught here: a
	 * missing task ends the test instead of counting as false.
	 */
	private static boolean statusIs(String id, String status) {
		try {
			return status.equals(mine(id).getTaskstatus());
		} catch (Exception e) {
			return false;
		}
	}

	/** Taps the button of the task's row on a page of the 任务 tab; answers the screen that it opens. */
	private static <T extends Activity> T fromTasksTab(String page, String desc, Class<T> screen) {
		// A new MainActivity is built on every call, so the row reflects the list as the backend
		// holds it now.
		MainActivity main = MyTasksTest.tasksTab(page);
		StandIns.row(main, desc).findViewById(R.id.item_btn).performClick();
		return Robolectric.buildActivity(screen, StandIns.started(screen)).setup().get();
	}

	/** The screen's 确定 waits for a reason: tapped before one is chosen, it sends nothing. */
	private static void chooseReasonAndSend(Activity screen, String reason, String send, String taskId) {
		StandIns.tap(screen, send);
		// A sent request would need time to show, so the pause comes before checking that nothing
		// left the screen.
		StandIns.pause(1500);
		assertFalse(screen.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // no "正在取消..."
		// Status "4" is what the task holds while under way, so the first tap changed nothing on
		// the backend.
		assertTrue(statusIs(taskId, "4"));
		StandIns.tap(screen, reason);
		StandIns.tap(screen, send);
	}

	@Test
	public void publisherCancelsAnOpenTaskAndIsRefunded() throws Exception {
		BigDecimal before = MyTasksTest.balance("1002");
		StandIns.publishTask("帮我排队", "其他", "9", 30.5, 114.3);
		// Publishing with a pay of 9 must lower the balance by exactly 9 before the cancel is
		// tried, or the refund check below would prove nothing.
		assertEquals(0, before.subtract(MyTasksTest.balance("1002")).compareTo(new BigDecimal("9")));
		StandIns.login("13800000002", "secret2");
		CancelTasksActivity cancel = fromTasksTab("我发布的", "帮我排队", CancelTasksActivity.class);
		StandIns.tap(cancel, "已经不需要帮忙了");
		StandIns.tap(cancel, "确定");
		assertTrue(StandIns.waitFor(cancel::isFinishing));
		// A missing refundstatus extra reads as false, so the screen must both report the refund
		// and finish.
		assertTrue(shadowOf(cancel).getResultIntent().getBooleanExtra("refundstatus", false));
		assertEquals(0, before.compareTo(MyTasksTest.balance("1002")));
	}

	@Test
	public void helperCancelsWithAReasonAndThePublisherComplains() throws Exception {
		final Taskinfo task = MyTasksTest.underWay("帮我送文件");
		StandIns.login("13800000001", "secret1");
		CancelTaskActivity cancel = fromTasksTab("我申请的", "帮我送文件", CancelTaskActivity.class);
		// The first tap goes out without a reason; only the second one, after the reason is
		// chosen, is expected to move the task to status "5".
		chooseReasonAndSend(cancel, "我临时有事，无法完成任务", "确定", task.get_id());
		assertTrue(StandIns.waitFor(() -> statusIs(task.get_id(), "5")));

		StandIns.login("13800000002", "secret2");
		// After the helper cancels, the publisher's row button opens ComplainActivity instead of a
		// cancel screen.
		ComplainActivity complain = fromTasksTab("我发布的", "帮我送文件", ComplainActivity.class);
		((EditText) complain.findViewById(R.id.complain_edittext)).setText("帮手一直联系不上");
		StandIns.tap(complain, "发送");
		assertTrue(StandIns.waitFor(() -> statusIs(task.get_id(), "8")));
	}

	/**
	 * Taps the task on a page of the 任务 tab, then 投诉 on its detail; the complaint is made on its
	 * screen, whose answer goes back to the detail. Answers the main screen.
	 */
	private static <T extends Activity> MainActivity complainOnTheDetail(String page, String desc, Class<T> screen,
			Consumer<T> complaint) {
		MainActivity main = MyTasksTest.tasksTab(page);
		StandIns.tap(main, desc);
		HomeTaskDetailActivity detail = Robolectric.buildActivity(HomeTaskDetailActivity.class, StandIns.started(HomeTaskDetailActivity.class)).setup().get();
		StandIns.tap(detail, "投诉");
		Intent asked = StandIns.started(screen);
		T complain = Robolectric.buildActivity(screen, asked).setup().get();
		complaint.accept(complain);
		assertTrue(StandIns.waitFor(complain::isFinishing));
		// Only the complaint screen's result code is relayed, with no data intent, so the detail
		// reacts as it would after a real return.
		shadowOf(detail).receiveResult(asked, shadowOf(complain).getResultCode(), null);
		return main;
	}

	@Test
	public void publisherComplainsAboutATaskUnderWay() throws Exception {
		final Taskinfo task = MyTasksTest.underWay("帮我修电脑");
		StandIns.login("13800000002", "secret2");
		complainOnTheDetail("我发布的", "帮我修电脑", PublisherComplainActivity.class,
				complain -> chooseReasonAndSend(complain, "对方态度恶劣", "确定", task.get_id()));
		assertTrue(StandIns.waitFor(() -> statusIs(task.get_id(), "8")));
	}

	@Test
	public void helperComplainsAboutThePublisher() throws Exception {
		final Taskinfo task = MyTasksTest.underWay("帮我搬家");
		StandIns.login("13800000001", "secret1");
		MainActivity main = complainOnTheDetail("我申请的", "帮我搬家", ApplyPeopleComplainActivity.class, complain -> {
			StandIns.tap(complain, "对方发布虚假信息");
			((EditText) complain.findViewById(R.id.complain_help_edit)).setText("东西比说的多三倍");
			StandIns.tap(complain, "确定");
		});
		// the backend takes a complaint only against the task's other side, then the task is under complaint
		assertTrue(StandIns.waitFor(() -> statusIs(task.get_id(), "8")));
		// the 任务 tab shows 我申请的 again, where the task no longer offers 取消任务
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(StandIns.row(main, "帮我搬家"), "投诉处理中") != null));
		// The search covers the whole main screen, not just the row, so no row may still offer
		// 取消任务.
		assertNull(StandIns.onScreen(main, "取消任务"));
	}

	@Test
	public void evaluationIsStoredAndShown() throws Exception {
		Taskinfo task = MyTasksTest.underWay("帮我挂窗帘");
		// The publisher confirms the task on the backend first, so that the row button opens the
		// evaluation screen.
		StandIns.post("task/uploadTaskConfirm.do", "userid", "1002", "taskid", task.get_id());
		StandIns.login("13800000002", "secret2");
		EvaluateHelpActivity evaluate = fromTasksTab("我发布的", "帮我挂窗帘", EvaluateHelpActivity.class);
		RatingBar rating = evaluate.findViewById(R.id.evaluate_ratingbar);
		// The rating starts at 3 before the user touches it.
		assertEquals(3, (int) rating.getRating());
		// the helper's head opens his profile
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(evaluate).contains("小明")));
		evaluate.findViewById(R.id.image_use_head).performClick();
		// StandIns.started returns the intent the head click asked for; its userid must be the
		// helper's.
		Intent profile = StandIns.started(OtherPersonCenterInfoActivity.class);
		assertEquals("1001", profile.getStringExtra("userid"));

		rating.setRating(5);
		((EditText) evaluate.findViewById(R.id.write_evaluate)).setText("很靠谱");
		StandIns.tap(evaluate, "发表评价");
		assertTrue(StandIns.waitFor(evaluate::isFinishing));
		// The task is read again from the backend, because the evaluation is stored in its
		// taskJudge field; the rating of 5 comes back as the string "5".
		final Taskinfo judged = mine(task.get_id());
		EvaluationInfo judge = JsonAnlysis.parseJsonJudge(judged.getTaskJudge());
		assertEquals("很靠谱", judge.getPubcomment());
		assertEquals("5", judge.getPubscore());

		// the helper sees what 小红 said of him
		StandIns.login("13800000001", "secret1");
		// The detail receives the re-read task as an extra, and is built after logging in as the
		// helper, so it is seen from his side.
		EvaluateHelpDetailActivity detail = Robolectric.buildActivity(EvaluateHelpDetailActivity.class,
				new Intent().putExtra("taskinfo", judged)).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(detail).contains("很靠谱")));
	}
}
