// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the map view, a blank View
// (no map is drawn).
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
