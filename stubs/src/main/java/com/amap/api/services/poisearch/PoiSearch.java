/*
 * Stand-in for the location and search services of the map library (com.amap.api.location,
 * com.amap.api.services): no location device or search server of the maker is reached. Places
 * come from Android's own LocationManager and Geocoder (which a Robolectric run can set), and a
 * search answers from its input.
 */
package com.amap.api.services.poisearch;

/** A search for places by words; the app only holds one. */
public class PoiSearch {

	public static class Query {
	}
}
