/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, zoom);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, zoom);
			}
		};
	}

	/** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
						(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
				double[] sw = Projection.world(bounds.southwest, 0), ne = Projection.world(bounds.northeast, 0);
				double spanX = Math.abs(ne[0] - sw[0]), spanY = Math.abs(ne[1] - sw[1]);
				float zoom = Projection.MAX_ZOOM;
				while (zoom > Projection.MIN_ZOOM && (spanX * Math.pow(2, zoom) > width - 2 * padding
						|| spanY * Math.pow(2, zoom) > height - 2 * padding)) {
					zoom--;
				}
				return new CameraPosition(center, zoom);
			}
		};
	}
}
