/*
 * Shows one place on a map with a marker on it. The latitude and longitude come from the intent
 * extras "lat" and "lng", the camera jumps to that point, and the back button leaves the screen.
 * The embedded map view has its own lifecycle, which the activity forwards from its onCreate,
 * onResume, onPause and onDestroy.
 */
package com.pelvelio.bangmang.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**
 * Shows the place of a map message ("lat", "lng") on the map, with a marker on it.
 */
public class PositionMapActivity extends BaseActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_map);
		((TextView) findViewById(R.id.txt_title)).setText(R.string.location_title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mapView = (MapView) findViewById(R.id.map);
		// The map view must get the saved state here before its map is used below.
		mapView.onCreate(savedInstanceState);
		// A missing extra reads as 0, so an intent with neither extra shows latitude 0, longitude
		// 0.
		LatLng place = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		AMap map = mapView.getMap();
		// Moves without animation, straight to zoom level 16.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
		map.addMarker(new MarkerOptions().position(place)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_green))).showInfoWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view does not follow the activity lifecycle by itself, so each stage is passed
		// on to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
