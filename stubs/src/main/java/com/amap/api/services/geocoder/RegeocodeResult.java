/*
 * Stand-in for the location and search services of the map library (com.amap.api.location,
 * com.amap.api.services): no location device or search server of the maker is reached. Places
 * come from Android's own LocationManager and Geocoder (which a Robolectric run can set), and a
 * search answers from its input.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
