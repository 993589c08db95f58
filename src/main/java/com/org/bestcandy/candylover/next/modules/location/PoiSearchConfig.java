package com.org.bestcandy.candylover.next.modules.location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSortType;

/**
 * What a nearby search looks for: centre, keyword, radius in metres, order and page.
 */
public class PoiSearchConfig {
	public LatLng poiCenter;
	public String keyWord;
	public int radius;
	public PoiSortType sortType;
	public int searchIndePage;
}
