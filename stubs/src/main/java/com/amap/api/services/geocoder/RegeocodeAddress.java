/*
 * Stand-in for the location and search services of the map library (com.amap.api.location,
 * com.amap.api.services): no location device or search server of the maker is reached. Places
 * come from Android's own LocationManager and Geocoder (which a Robolectric run can set), and a
 * search answers from its input.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** A point's address and the named places around it. */
public class RegeocodeAddress {
	private final String formatAddress;
	private final List<PoiItem> pois;

	RegeocodeAddress(String formatAddress, List<PoiItem> pois) {
		this.formatAddress = formatAddress;
		this.pois = pois;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
