package com.pelvelio.bangmang.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.EvaluationInfo;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

/** Jobs 10, 11 and 12: 小红 (1002) cancels, complains about and evaluates her tasks. */
public class AfterTheTaskTest extends AppTest {

	@Before
	public void asXiaoHong() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId("1002");
		app.setUserPhone("13800000002");
	}

	private static Taskinfo mine(String id) throws Exception {
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			if (id.equals(t.get_id())) {
				return t;
			}
		}
		throw new AssertionError("no task " + id);
	}

	private static boolean statusIs(String id, String status) {
		try {
			return status.equals(mine(id).getTaskstatus());
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void cancellingAnOpenTaskRefundsIt() throws Exception {
		BigDecimal before = MyTasksTest.balance("1002");
		StandIns.publishTask("帮我排队", "其他", "9", 30.5, 114.3);
		Taskinfo task = null;
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			if ("帮我排队".equals(t.getTaskdesc())) {
				task = t;
			}
		}
		assertEquals(0, before.subtract(MyTasksTest.balance("1002")).compareTo(new BigDecimal("9")));
		CancelTasksActivity cancel = Robolectric.buildActivity(CancelTasksActivity.class,
				new Intent().putExtra("taskinfo", task)).setup().get();
		cancel.findViewById(R.id.cancel_row1).performClick();
		cancel.findViewById(R.id.cancel_help_ok).performClick();
		assertTrue(StandIns.waitFor(cancel::isFinishing));
		assertTrue(shadowOf(cancel).getResultIntent().getBooleanExtra("refundstatus", false));
		assertEquals("21", mine(task.get_id()).getTaskstatus());
		assertEquals(0, before.compareTo(MyTasksTest.balance("1002")));
	}

	@Test
	public void complainingPutsTheTaskUnderComplaint() throws Exception {
		final Taskinfo task = MyTasksTest.underWay("帮我送文件");
		ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class,
				new Intent().putExtra("taskinfo", task)).setup().get();
		((EditText) complain.findViewById(R.id.complain_edittext)).setText("帮手一直联系不上");
		complain.findViewById(R.id.send_complain).performClick();
		assertTrue(StandIns.waitFor(() -> statusIs(task.get_id(), "8")));
	}

	@Test
	public void evaluationIsStoredAndShown() throws Exception {
		Taskinfo task = MyTasksTest.underWay("帮我挂窗帘");
		StandIns.post("task/uploadTaskConfirm.do", "userid", "1002", "taskid", task.get_id());
		task = mine(task.get_id());
		EvaluateHelpActivity evaluate = Robolectric.buildActivity(EvaluateHelpActivity.class,
				new Intent().putExtra("taskinfo", task)).setup().get();
		((RatingBar) evaluate.findViewById(R.id.evaluate_ratingbar)).setRating(5);
		((EditText) evaluate.findViewById(R.id.write_evaluate)).setText("很靠谱");
		evaluate.findViewById(R.id.publish_evaluation).performClick();
		assertTrue(StandIns.waitFor(evaluate::isFinishing));
		final Taskinfo judged = mine(task.get_id());
		EvaluationInfo judge = JsonAnlysis.parseJsonJudge(judged.getTaskJudge());
		assertEquals("很靠谱", judge.getPubcomment());

		// the helper sees what 小红 said of him
		BangMangApplication.getInstance_2().setUserId("1001");
		EvaluateHelpDetailActivity detail = Robolectric.buildActivity(EvaluateHelpDetailActivity.class,
				new Intent().putExtra("taskinfo", judged)).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(detail).contains("很靠谱")));
	}
}
