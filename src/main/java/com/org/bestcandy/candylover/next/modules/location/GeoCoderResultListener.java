/*
 * Turns reverse-geocode results from the Baidu map search library into PPPLocation lists and hands
 * them to one registered GeoFeedback; forward geocode results are ignored. With no feedback set,
 * every result is dropped.
 */
package com.org.bestcandy.candylover.next.modules.location;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;

public class GeoCoderResultListener implements OnGetGeoCoderResultListener{
	private GeoFeedback feedback;
	public void setGeoFeedback(GeoFeedback fed){
		this.feedback=fed;
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
	@Override
	public void onGetReverseGeoCodeResult(
			ReverseGeoCodeResult reverseGeoCodeResult) {
		
		if(feedback!=null){
			// A missing POI list is reported as null rather than an empty list, so receivers must
			// check for null.
			if(reverseGeoCodeResult.getPoiList()==null){
				feedback.onGeoResult(null);
			}else{
				ArrayList<PPPLocation> powers=new ArrayList<PPPLocation>();
				// Each POI keeps its city, name, address (as detail) and coordinates; district is
				// left unset.
				for(PoiInfo poiInfo :reverseGeoCodeResult.getPoiList()){
					PPPLocation locaion=new PPPLocation();
					locaion.city=poiInfo.city;
					locaion.name=poiInfo.name;
					locaion.detail=poiInfo.address;
					locaion.Longitude=poiInfo.location.longitude;
					locaion.Latitude=poiInfo.location.latitude;
					powers.add(locaion);
				}
				feedback.onGeoResult(powers);
			}
		}
	}
}
