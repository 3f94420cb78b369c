package com.pelvelio.bangmang.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvelio.bangmang.model.Taskinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonAnlysisTest {

	/** The backend sends a task's place as "[lng,lat]"; the map and the distance read lat and lng from it. */
	@Test
	public void taskPlaceIsLongitudeFirstAndCarriesItsPublisher() {
		Taskinfo task = JsonAnlysis.parseJsonTaskInfo("{\"_id\":\"t7\",\"tasklng_lat\":\"[114.3,30.5]\","
				+ "\"userinfo\":{\"userId\":\"1001\",\"nickName\":\"小明\"}}");
		assertEquals("114.3", task.getLng());
		assertEquals("30.5", task.getLat());
		assertEquals("小明", task.getUser().getNickname());
		assertNull(JsonAnlysis.parseJsonTaskInfo("{\"_id\":\"t8\"}").getLat()); // no place, no coordinates
	}

	/** An answer that is not JSON (an error page, a cut-off reply) gives empty results, not a crash. */
	@Test
	public void brokenAnswersGiveEmptyResults() {
		assertEquals("", JsonAnlysis.parseJsonStatues("<html>502</html>"));
		assertEquals("NO_TAG:result", JsonAnlysis.parseJsonStatues("{}"));
		assertTrue(JsonAnlysis.parseJsonDealRecord("[{\"payNum\":").isEmpty());
		assertEquals("0", JsonAnlysis.parseJsonApplyPeopleList("{}"));
	}
}
