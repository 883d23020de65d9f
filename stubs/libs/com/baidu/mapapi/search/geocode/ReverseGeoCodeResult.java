// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): a reverse geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	LatLng location;
	AddressComponent addressDetail;

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/**
	 * Only province and city; the SDK's AddressComponent also has district, street and street
	 * number.
	 */
	public static class AddressComponent {
		public String province;
		public String city;
	}
}
