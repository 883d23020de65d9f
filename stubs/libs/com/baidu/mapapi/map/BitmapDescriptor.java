// Stand-in for com.baidu (the Baidu map, positioning and geocoding SDK): a map marker image (only named as a type).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
