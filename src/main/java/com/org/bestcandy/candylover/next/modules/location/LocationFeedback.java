/*
 * Package-private bridge from LocationListener to LocationUtils, carrying either a fix with city
 * and district or the SDK's location type code.
 */
package com.org.bestcandy.candylover.next.modules.location;

import com.baidu.mapapi.model.LatLng;

interface LocationFeedback {
	public void onLocationArchieved(LatLng latlng,String city,String district);
	public void onLocationFall(int errorCode);
}
