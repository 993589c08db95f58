/*
 * Converts nearby POI search results from the Baidu search library into PPPLocation lists and
 * passes them, with the total and current page numbers, to one registered PoiFeedback. Detail
 * results are ignored, and results with any other error code, including an ambiguous keyword,
 * produce no callback.
 */
package com.org.bestcandy.candylover.next.modules.location;

import android.util.Log;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchResultListener implements
		OnGetPoiSearchResultListener {
	private PoiFeedback feedback;

	public void setPoiFeedback(PoiFeedback poiFeedback) {
		this.feedback = poiFeedback;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result and RESULT_NOT_FOUND both report a null list; the page numbers are 0 when
		// the result itself is null and are otherwise taken from the result.
		if(poiResult==null||poiResult.error==SearchResult.ERRORNO.RESULT_NOT_FOUND){
			Log.i("LocationUtils","未搜到结果");
			if(feedback!=null){
				feedback.onPoisearchArchieved(null,
						poiResult == null ? 0 : poiResult.getTotalPageNum(),
						poiResult == null ? 0 : poiResult.getCurrentPageNum());
			}
		}else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			int total = poiResult.getTotalPageNum();
			List<PoiInfo> infos = poiResult.getAllPoi();
			ArrayList<PPPLocation> locations = new ArrayList<PPPLocation>();
			// POIs without coordinates are skipped, so the list can be shorter than the page.
			// Example: a page of 15 POIs in which 2 lack a location yields 13 entries.
			for (PoiInfo info : infos) {
				if (info.location != null) {
					PPPLocation location = new PPPLocation();
					location.Latitude = info.location.latitude;
					location.Longitude = info.location.longitude;
					location.city = info.city;
					location.name = info.name;
					location.detail=info.address;
					locations.add(location);
				}
			}
			if (feedback != null) {
				feedback.onPoisearchArchieved(locations, total,poiResult.getCurrentPageNum());
			}
		} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
		}
	}

}
