/*
 * Receives fixes from the Baidu location client, logs each one, and forwards it to one registered
 * LocationFeedback. Only the GPS and network fix types count as success; any other location type
 * is passed on as an error code.
 */
package com.org.bestcandy.candylover.next.modules.location;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

public class LocationListener implements BDLocationListener {
	private LocationFeedback feedBack;
	
	public void registerFeedback(LocationFeedback fd){
		this.feedBack=fd;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Log.e("ssss", "onRecevs " + location);
		// 获取纬度信息
		double Latitude = location.getLatitude();
		// 获取经度信息
		double Longitude = location.getLongitude();
		String city=location.getCity();
		String district=location.getDistrict();
		LatLng ll = new LatLng(Latitude, Longitude);
		if(feedBack!=null){
			// Coordinates, city and district are read before this check even on a failed fix, but
			// only a success passes them on.
			if(location.getLocType()==BDLocation.TypeGpsLocation||location.getLocType()==BDLocation.TypeNetWorkLocation){
				feedBack.onLocationArchieved(ll, city, district);
			}else{
				feedBack.onLocationFall(location.getLocType());
			}
		}
	}
	
}
