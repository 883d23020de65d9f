// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the positioning options
// (taken and not kept: the stand-in delivers one fix whatever they say).
package com.baidu.location;

public class LocationClientOption {

	/**
	 * This enum has no constants here, unlike the Baidu SDK's.
	 */
	public enum LocationMode {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
