/*
 * Groups markers by screen distance: the constructor projects the first marker to screen pixels
 * and fixes, as map bounds, a square of gridSize pixels centred on it, which callers test through
 * getBounds before addMarker, since addMarker itself checks nothing. setpositionAndIcon must run
 * after all markers are added and before getOptions, which returns null until then.
 */
package com.pelvelio.bangmang.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Task markers that lie close together on the screen, shown as one marker: a square of gridSize
 * pixels around the first marker collects the others. A cluster of several becomes one marker at
 * their middle, showing their count, whose title lists their task numbers joined by "|".
 */
public class MyMarkerCluster {

	private final Context mContext;
	private final LatLngBounds mBounds;
	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private MarkerOptions mOptions;

	public MyMarkerCluster(Context context, MarkerOptions first, Projection projection, int gridSize) {
		mContext = context;
		Point p = projection.toScreenLocation(first.getPosition());
		// Integer halving: gridSize 100 puts the corners 50 pixels each way from the marker, and
		// 101 gives the same square. The bounds use the projection of this moment and don't follow
		// later moves or zooms.
		int half = gridSize / 2;
		mBounds = new LatLngBounds.Builder()
				.include(projection.fromScreenLocation(new Point(p.x - half, p.y - half)))
				.include(projection.fromScreenLocation(new Point(p.x + half, p.y + half))).build();
		addMarker(first);
	}

	public LatLngBounds getBounds() {
		return mBounds;
	}

	public void addMarker(MarkerOptions options) {
		mMarkers.add(options);
	}

	public void setpositionAndIcon() {
		if (mMarkers.size() == 1) {
			// A lone marker keeps its own options object, with its position, title and icon
			// unchanged.
			mOptions = mMarkers.get(0);
			return;
		}
		double lat = 0, lng = 0;
		StringBuilder title = new StringBuilder();
		for (MarkerOptions m : mMarkers) {
			lat += m.getPosition().latitude;
			lng += m.getPosition().longitude;
			title.append(title.length() > 0 ? "|" : "").append(m.getPeriod());
		}
		// The plain average of latitudes and longitudes: (30, 120) and (32, 122) give (31, 121).
		mOptions = new MarkerOptions().position(new LatLng(lat / mMarkers.size(), lng / mMarkers.size()))
				.title(title.toString()).icon(BitmapDescriptorFactory.fromBitmap(countIcon(mMarkers.size())));
	}

	private Bitmap countIcon(int count) {
		// 40 density-independent pixels: at density 2 the icon is 80 pixels across with 40-pixel
		// text, centred, its baseline at 0.68 x 80 = 54.4.
		int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(46, 139, 87));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(count), size / 2f, size * 0.68f, paint);
		return bitmap;
	}

	public MarkerOptions getOptions() {
		return mOptions;
	}
}
