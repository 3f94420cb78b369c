/*
 * Stand-in for the location and search services of the map library (com.amap.api.location,
 * com.amap.api.services): no location device or search server of the maker is reached. Places
 * come from Android's own LocationManager and Geocoder (which a Robolectric run can set), and a
 * search answers from its input.
 */
package com.amap.api.location;

import android.location.Location;

/** A fix of the user's place, with the city it lies in where the Geocoder knows it. */
public class AMapLocation extends Location {
	private final String city;

	public AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
