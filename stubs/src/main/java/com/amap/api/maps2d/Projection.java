/*
 * Stand-in for the map library (com.amap.api.maps2d): no tiles are drawn and no map server is
 * reached; the plain computation it does for the app (coordinates, bounds, distances, the camera,
 * the markers it holds) is real.
 */
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/** Screen pixels and coordinates of the map's view, by the Web Mercator projection. */
public class Projection {
	static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
	private static final double TILE = 256;

	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/** The point's place on the world map at the zoom, in pixels. */
	static double[] world(LatLng p, float zoom) {
		double size = TILE * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(p.latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return new double[] { (p.longitude + 180) / 360 * size,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	public Point toScreenLocation(LatLng point) {
		double[] p = world(point, camera.zoom), c = world(camera.target, camera.zoom);
		return new Point((int) Math.round(p[0] - c[0] + width / 2.0), (int) Math.round(p[1] - c[1] + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		double size = TILE * Math.pow(2, camera.zoom);
		double[] c = world(camera.target, camera.zoom);
		double x = point.x - width / 2.0 + c[0], y = point.y - height / 2.0 + c[1];
		double lng = x / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, lng);
	}
}
