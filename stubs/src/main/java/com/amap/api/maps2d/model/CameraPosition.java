/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d.model;

/** Where the map looks: its centre and zoom level. */
public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
