/* Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): one place of a search answer. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
