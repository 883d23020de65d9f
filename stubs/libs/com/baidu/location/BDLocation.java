// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): a location fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	// the stand-in does not look the address up (the caller asks the geocoder for it)
	public String getAddrStr() {
		return null;
	}
}
