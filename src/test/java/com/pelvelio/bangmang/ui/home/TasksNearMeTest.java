/*
 * Drives the home flow end to end: it publishes three tasks through StandIns, two a few metres
 * apart near 30.5, 114.3 and one about 0.1 degree north and east, then checks the home list, the
 * map screen and the filter panel in turn. The map part needs a simulated location to be set
 * before HomeRightActivity is built. The list and filter screens get their input only through
 * intents taken from Robolectric's shadows and handed on by hand. Every list check reads
 * descriptions through listed.
 */
package com.pelvelio.bangmang.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import android.widget.ListView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class TasksNearMeTest extends AppTest {

	/**
	 * Collects the description of each Taskinfo row, skipping any other item type; while the
	 * adapter is null the loop never runs and the result is empty.
	 */
	private static List<String> listed(ListView list) {
		List<String> descs = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Taskinfo) {
				descs.add(((Taskinfo) item).getTaskdesc());
			}
		}
		return descs;
	}

	@Test
	public void tasksAreListedShownOnTheMapAndFiltered() throws Exception {
		StandIns.publishTask("帮我取快递", "派送", "5", 30.5001, 114.3001);
		StandIns.publishTask("帮我买两斤苹果", "代购", "15", 30.6, 114.4);
		StandIns.publishTask("帮我浇花", "其他", "8", 30.5002, 114.3002);
		// The user id is set before HomeActivity is built, so the screen is created with it in
		// place.
		BangMangApplication.getInstance_2().setUserId("1001");

		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = home.findViewById(R.id.home_task_list);
		// The list fills after setup, so waitFor polls until the first task shows; the second is
		// then checked once.
		assertTrue(StandIns.waitFor(() -> listed(list).contains("帮我取快递")));
		assertTrue(listed(list).contains("帮我买两斤苹果"));

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.5);
		here.setLongitude(114.3);
		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// The location is simulated before the map screen is built, so HomeRightActivity starts
		// with this fix.
		shadowOf(locations).simulateLocation(here);
		HomeRightActivity map = Robolectric.buildActivity(HomeRightActivity.class).setup().get();
		final MapView mapView = map.findViewById(R.id.map);
		// the nearby task is on the map where it is; its card shows once its marker is tapped
		assertTrue(StandIns.waitFor(() -> !mapView.getMap().getMapScreenMarkers().isEmpty()));
		Marker near = mapView.getMap().getMapScreenMarkers().get(0);
		// Either nearby task passes, since 30.5001 and 30.5002 are both within 1e-3 of 30.5.
		assertEquals(30.5, near.getPosition().latitude, 1e-3);
		assertNull(StandIns.onScreen(map, "名字"));
		map.onMarkerClick(near);
		// The nearby task lies about 0.0001 degree from here in each axis, roughly 15 m, so its
		// card must show the shortest distance label.
		assertNotNull(StandIns.onScreen(map, "<1km"));
		// once the map moves, the tasks side by side make one marker and the far one is out of
		// sight at street zoom; tapping the marker lists them
		mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(16)); // the user moves the map a little
		assertTrue(StandIns.waitFor(() -> mapView.getMap().getMapScreenMarkers().size() == 1));
		Marker both = mapView.getMap().getMapScreenMarkers().get(0);
		map.onMarkerClick(both);
		// The intent the marker tap started is handed to HomeRightListActivity, so its list is
		// built from what the map passed.
		Intent askList = shadowOf(map).getNextStartedActivity();
		ListView nearby = Robolectric.buildActivity(HomeRightListActivity.class, askList).setup().get().findViewById(R.id.home_right_task_list);
		assertTrue(listed(nearby).contains("帮我取快递"));
		assertTrue(listed(nearby).contains("帮我浇花"));
		assertFalse(listed(nearby).contains("帮我买两斤苹果"));

		// only rewards of 10 to 20 yuan, chosen on the filter panel
		home.findViewById(R.id.search).performClick();
		// The search button starts the filter panel for a result; its request intent is used to
		// build that panel.
		ShadowActivity.IntentForResult askFilter = shadowOf(home).getNextStartedActivityForResult();
		HomeLeftActivity filter = Robolectric.buildActivity(HomeLeftActivity.class, askFilter.intent).setup().get();
		StandIns.tap(filter, "10-20元");
		StandIns.tap(filter, "保存");
		// Delivers the panel's result intent to home as RESULT_OK; without it home never sees the
		// chosen range.
		shadowOf(home).receiveResult(askFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// The reward of 5 falls outside 10 to 20 and leaves the list, while 15 falls inside and
		// stays.
		assertTrue(StandIns.waitFor(() -> !listed(list).contains("帮我取快递")));
		assertTrue(listed(list).contains("帮我买两斤苹果"));
	}
}
