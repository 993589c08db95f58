/* Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): a nearby search's answer. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    int totalPageNum;
    int currentPageNum;
    List<PoiInfo> allPoi = new ArrayList<PoiInfo>();

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
