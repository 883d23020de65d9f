// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): a search's outcome.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
