/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d.model;

/** A marker the map holds, made from MarkerOptions. */
public class Marker {
	private LatLng position;
	private final String title;
	private final int period;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		period = options.getPeriod();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public int getPeriod() {
		return period;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}
}
