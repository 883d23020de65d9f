// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the location listener.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
