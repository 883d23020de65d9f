// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): the map's options.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
