/* Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): sort order of a nearby search. */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
