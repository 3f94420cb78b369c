/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/** A move of the camera, applied to where it is now. */
public abstract class CameraUpdate {
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
