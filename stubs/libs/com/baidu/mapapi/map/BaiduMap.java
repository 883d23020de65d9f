// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the map; it keeps what it is
// given and draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MapStatusUpdate mapStatus;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	/**
	 * This does nothing, while the Baidu map removes its overlays.
	 */
	public void clear() {
	}
}
