/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d;

/** The map's own controls. */
public class UiSettings {
	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
