/*
 * Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): hands a reverse lookup on to Android's Geocoder and answers
 * its addresses as places, on the main thread; null when it finds nothing.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.first.work.application.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        try {
            List<Address> found = new Geocoder(MyApplication.getContext(), Locale.CHINA)
                    .getFromLocation(option.location.latitude, option.location.longitude, 10);
            if (found != null && !found.isEmpty()) {
                result.poiList = new ArrayList<PoiInfo>();
                for (Address a : found) {
                    PoiInfo p = new PoiInfo();
                    p.name = a.getFeatureName();
                    p.address = a.getAddressLine(0);
                    p.city = a.getLocality();
                    p.location = new LatLng(a.getLatitude(), a.getLongitude());
                    result.poiList.add(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result.poiList == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onGetReverseGeoCodeResult(result);
                }
            });
        }
        return true;
    }
}
