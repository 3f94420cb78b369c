/*
 * Stand-in for the location and search services of the map library (com.amap.api.location,
 * com.amap.api.services): no location device or search server of the maker is reached. Places
 * come from Android's own LocationManager and Geocoder (which a Robolectric run can set), and a
 * search answers from its input.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Names a point and finds a point for words, through Android's Geocoder, on a thread of its own;
 * the listener hears the answer on the main thread with code 0. A point the Geocoder can't name
 * is named by its coordinates.
 */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context, Locale.CHINA);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	private List<Address> addresses(double lat, double lng) {
		try {
			List<Address> found = geocoder.getFromLocation(lat, lng, 5);
			return found == null ? new ArrayList<Address>() : found;
		} catch (IOException | IllegalArgumentException e) {
			return new ArrayList<Address>();
		}
	}

	private static String line(Address address) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			sb.append(address.getAddressLine(i));
		}
		return sb.length() > 0 ? sb.toString() : address.getFeatureName();
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LatLonPoint p = query.point;
				List<Address> found = addresses(p.getLatitude(), p.getLongitude());
				List<PoiItem> pois = new ArrayList<PoiItem>();
				for (Address a : found) {
					LatLonPoint at = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : p;
					pois.add(new PoiItem(at, a.getFeatureName() != null ? a.getFeatureName() : line(a)));
				}
				String format = found.isEmpty() ? p.getLatitude() + "," + p.getLongitude() : line(found.get(0));
				if (pois.isEmpty()) {
					pois.add(new PoiItem(p, format));
				}
				final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(format, pois));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, 0);
						}
					}
				});
			}
		}).start();
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
				try {
					List<Address> found = geocoder.getFromLocationName(query.city + query.locationName, 5);
					if (found != null) {
						for (Address a : found) {
							if (a.hasLatitude() && a.hasLongitude()) {
								list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
							}
						}
					}
				} catch (IOException | IllegalArgumentException e) {
					// nothing found
				}
				final GeocodeResult result = new GeocodeResult(list);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGeocodeSearched(result, 0);
						}
					}
				});
			}
		}).start();
	}
}
