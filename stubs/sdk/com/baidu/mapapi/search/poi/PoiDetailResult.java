/* Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): a place's details (never asked for here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
