package com.pelvelio.bangmang.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class MyTasksTest extends AppTest {

	/** A task of 小红's that 小明 (1001) helps with, under way. */
	static Taskinfo underWay(String desc) throws Exception {
		StandIns.publishTask(desc, "其他", "6", 30.5, 114.3);
		String id = null;
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			if (desc.equals(t.getTaskdesc())) {
				id = t.get_id();
			}
		}
		StandIns.post("task/insertTaskApply.do", "taskid", id, "receiptorid", "1001", "publisherid", "1002");
		StandIns.post("task/uploadTaskApplyStatus.do", "taskid", id, "receiptorid", "1001");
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

	@Test
	public void publisherConfirmsCompletionAndTheHelperIsPaid() throws Exception {
		underWay("帮我搬箱子");
		BigDecimal before = balance("1001");
		BangMangApplication.getInstance_2().setUserId("1002");

		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
		MyViewPager pager = tasks.findViewById(R.id.task_view_pager);
		final Fragment published = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		assertTrue(StandIns.waitFor(() -> published.getView() != null
				&& ((ListView) published.getView().findViewById(R.id.list_view)).getAdapter() != null
				&& ((ListView) published.getView().findViewById(R.id.list_view)).getAdapter().getCount() > 2));
		ListView list = published.getView().findViewById(R.id.list_view);
		Button button = list.getAdapter().getView(1, null, list).findViewById(R.id.item_btn);
		assertEquals("确认完成", button.getText().toString());
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return balance("1001").subtract(before).compareTo(new BigDecimal("6")) == 0;
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
