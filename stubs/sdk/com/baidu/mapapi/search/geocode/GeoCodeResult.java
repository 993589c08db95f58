/* Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): an address lookup's answer (never asked for here). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
