/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/** A marker's picture: a bitmap, or a drawable of the app by its id. */
public class BitmapDescriptor {
	final Bitmap bitmap;
	final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}
}
