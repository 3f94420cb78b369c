package com.pelvelio.bangmang.model;

import com.amap.api.maps2d.model.LatLng;

/**
 * A place offered when choosing where a task is: its name, point and the address around it.
 */
public class LocationInfo {
	private LatLng latlng;
	private String locationName;
	public double latitude;
	public double longitude;
	public String formatedAddress;

	public LatLng getLatlng() {
		return latlng;
	}

	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
