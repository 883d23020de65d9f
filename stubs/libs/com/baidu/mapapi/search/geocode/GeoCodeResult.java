// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): a forward geocoding result
// (never produced: only reverse geocoding is asked for).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
