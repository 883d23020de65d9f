// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the geocoder. Reverse geocoding
// asks Android's Geocoder (one per GeoCoder, field geocoder) on a worker thread and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
	private final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		if (SDKInitializer.getContext() == null)
			throw new IllegalStateException("SDKInitializer.initialize was not called");
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Lets go of the listener: no answer is delivered after this. */
	public void destroy() {
		listener = null;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread(new Runnable() {
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.location = option.location;
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				try {
					List<Address> found = geocoder.getFromLocation(
							option.location.latitude, option.location.longitude, 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						result.error = SearchResult.ERRORNO.NO_ERROR;
						result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
						result.addressDetail.province = a.getAdminArea();
						result.addressDetail.city = a.getLocality();
					}
				} catch (IOException e) {
					// no geocoding service: RESULT_NOT_FOUND
				}
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.onGetReverseGeoCodeResult(result);
					}
				});
			}
		}).start();
		return true;
	}
}
