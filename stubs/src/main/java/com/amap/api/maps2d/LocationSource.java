/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d;

import android.location.Location;

/** Where the map's own-place layer gets the user's place from. */
public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
