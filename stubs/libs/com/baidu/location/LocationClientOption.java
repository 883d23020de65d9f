// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the positioning options
// (kept; the stand-in delivers one fix whatever they say).
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private int scanSpan;

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
