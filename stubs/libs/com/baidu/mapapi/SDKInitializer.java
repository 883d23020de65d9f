// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the SDK's start; keeps the
// application context, which the geocoding stand-in needs.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
