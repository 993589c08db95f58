/*
 * Wraps the Baidu location, nearby POI search and reverse geocode clients in static state that is
 * built once when the class loads. Fixes flow from LocationClient through LocationListener into
 * locationFeedback, which records the coordinates, stops the client on success and fans the result
 * out to two optional receivers. Nearby search results flow from PoiSearchResultListener through
 * poiFeedback to one PoisearchFeedback. Each kind of receiver has a single static slot, so
 * registering replaces the previous one and removing sets it to null.
 */
package com.org.bestcandy.candylover.next.modules.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.org.bestcandy.candylover.next.application.CandyApplication;

import java.util.ArrayList;

public class LocationUtils {
	private static LocationClient locationClient;
	private static LocationListener locationListener;
	private static LocationFeedback locationFeedback;
	private static PoiSearch poiSearchClient;
	private static PoiSearchResultListener poisearchListener;
	private static PoiFeedback poiFeedback;
	private static GeoCoder geoCoder;
	private static GeoCoderResultListener geoCoderListener;
	static {
		Context context = CandyApplication.getApplication();
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);

		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);
		poiSearchClient = PoiSearch.newInstance();
		poisearchListener = new PoiSearchResultListener();
		poiSearchClient.setOnGetPoiSearchResultListener(poisearchListener);

		geoCoder = GeoCoder.newInstance();
		geoCoderListener = new GeoCoderResultListener();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		// Runs for each successful fix: it keeps the coordinates in the static fields, stops the
		// client so that a started client ends after its first success, and builds a separate
		// PPPLocation for each receiver so the two never share an object.
		locationFeedback = new LocationFeedback() {
			@Override
			public void onLocationArchieved(LatLng latlng, String city,
					String district) {
				Latitude = latlng.latitude;
				Longitude = latlng.longitude;
				locationClient.stop();
				if (ltlngFeedback != null) {
					PPPLocation location=new PPPLocation();
					location.Latitude=Latitude;
					location.Longitude=Longitude;
					location.city=city;
					location.district=district;
					ltlngFeedback.onLtlngFeed(location);
				}
				if(mRongImLocal!=null){
					PPPLocation location=new PPPLocation();
					location.Latitude=Latitude;
					location.Longitude=Longitude;
					location.city=city;
					location.district=district;
					mRongImLocal.rongIMSuccess(location);
				}
			}

			@Override
			public void onLocationFall(int errorCode) {
				// Turns the SDK code into a message for the receivers, for example 63 selects the
				// network text; any code not listed falls to the default text.
				String errorStr = "";

				switch (errorCode) {
				// 获取地址信息状态返回码
				case 505:
					errorStr = "key不存在或者非法，请按照说明文档重新申请KEY。";
					break;
				case 601:
					errorStr = "key服务被开发者自己禁用，请按照说明文档重新申请KEY。";
					break;
				case 602:
					errorStr = "key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY。";
					break;
				// key参数错误
				case 502:
					errorStr = "key参数错误，请按照说明文档重新申请KEY";
					break;
				case 162:
					errorStr = "请求串密文解析失败。";
					break;
				case 63:
					errorStr = "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
					break;
				case 67:
					errorStr = "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果。";
					break;
				case 65:
					errorStr = "定位缓存的结果。";
					break;
				case 62:
					errorStr = "无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位。";
					break;
				case 68:
					errorStr = "网络连接失败时，查找本地离线定位时对应的返回结果。";
					break;
				case 66:
					errorStr = "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。";
					break;
				case 167:
					errorStr = "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。";
					break;
				default:
					errorStr = "key验证失败，请按照说明文档重新申请KEY。 ";
					break;
				}
				

				// Both receivers get the same message; the client is not stopped on this path, so
				// stopping it is left to stopLocation.
				if (ltlngFeedback != null) {
					ltlngFeedback.onLtlngError(errorStr);
				}
				
				if (mRongImLocal != null) {
					mRongImLocal.rongIMError(errorStr);
				}
				
			}
		};
		locationListener.registerFeedback(locationFeedback);
		// Forwards results only while a PoisearchFeedback is registered; otherwise they are
		// dropped.
		poiFeedback = new PoiFeedback() {
			@Override
			public void onPoisearchArchieved(ArrayList<PPPLocation> locations,
					int totalPagenum,int pageIndex) {
				if (poisearchFeedback != null) {
					poisearchFeedback.onPoisearchResults(locations,
							totalPagenum, pageIndex);
				}
			}
		};
		poisearchListener.setPoiFeedback(poiFeedback);
	}

	/**
	 * Single slots for outside receivers; they stay null until a register method sets them, and
	 * every callback above checks for null before use.
	 */
	private static LtlngFeedback ltlngFeedback;
	private static PoisearchFeedback poisearchFeedback;
	private static RongImLocal mRongImLocal;
	
	private static PoiNearbySearchOption nearbyOption;
	private static PoiSearchConfig config;
	/**
	 * Coordinates of the last successful fix, written by locationFeedback; zero until the first
	 * success.
	 */
	private static double Longitude;
	private static double Latitude;

	/** 设置poi信息 */
	public static void setSearchKey(PoiSearchConfig config) {
		// Keeps the config for getCurrentPoiConfig and copies its center, keyword, radius, sort
		// type and start page into one reused option with a fixed page size of 15; later calls
		// overwrite that same option.
		LocationUtils.config = config;
		if (nearbyOption == null) {
			nearbyOption = new PoiNearbySearchOption()
					.location(config.poiCenter).keyword(config.keyWord)
					.radius(config.radius).sortType(config.sortType)
					.pageNum(config.searchIndePage).pageCapacity(15);
		} else {
			nearbyOption.location(config.poiCenter).keyword(config.keyWord)
					.radius(config.radius).sortType(config.sortType)
					.pageNum(config.searchIndePage).pageCapacity(15);
		}

	}
	
	/**翻页***/
	public static void poiSearch(int index) {
		// Requires setSearchKey to have run, since nearbyOption is used without a null check; the
		// index given here replaces the config's start page. Results arrive asynchronously through
		// poisearchListener, not as a return value.
		nearbyOption.pageNum(index);
		if (poiSearchClient == null) {
			poiSearchClient = PoiSearch.newInstance();
			poiSearchClient.setOnGetPoiSearchResultListener(poisearchListener);
		}
		poiSearchClient.searchNearby(nearbyOption);
	}

	/**获取当前位置*/
	public static void getLocation() {
		// Results come back through the location listener; a failure to start is only logged, so
		// registered receivers hear nothing in that case.
		try {
			locationClient.start();
		} catch (Exception e) {
			Log.e("sss", "Location Failed");
			e.printStackTrace();
		}

	}

	/** 停止定位 */
	public static void stopLocation() {
		locationClient.stop();
	}

	/**关闭周边搜索*/
	public static void stopPoi() {
		// The search client is built again on the next poiSearch call.
		if (poiSearchClient != null) {
			poiSearchClient.destroy();
			poiSearchClient = null;
		}
	}

	/**获取当前周边搜索配置*/
	public static PoiSearchConfig getCurrentPoiConfig() {
		return config;
	}
	
	/**注册位置监听*/
	public static void registerLocationfeedback(LtlngFeedback feedback) {
		ltlngFeedback = feedback;
	}
	
	/**注册周边搜索回调*/
	public static void registerPoifeedback(PoisearchFeedback feedback) {
		poisearchFeedback = feedback;
	}
	
	/**解析经纬度搜索周边结果*/
	public static void geoSearch(LatLng center, GeoFeedback feedback) {
		// One listener serves all reverse geocode requests, so the feedback passed last receives
		// every result that arrives afterwards, including answers to earlier requests.
		geoCoderListener.setGeoFeedback(feedback);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
	}
	
	/**移除周边回调*/
	public static void removePoifeedback() {
		poisearchFeedback = null;
	}
	/**移除位置获取回调*/
	public static void removeLocationfeedback() {
		ltlngFeedback = null;
	}
	/**移除融云回调接口*/
	public static void removeRongImLocal()
	{
		mRongImLocal = null;
	}
	/**注册融云*/
	public static void registerRongImLocal(RongImLocal rongIm) {
		mRongImLocal = rongIm;
	}
	
	/**注册位置错误*/
	public static BroadcastReceiver registerLocationErrorHandler(
			final Context context, final LocErrorListener listener) {
		// Listens for two action strings; either one triggers the same fixed failure text, and the
		// action does not tell them apart. The returned receiver must later be passed, with the
		// same context, to unRegisterLocationErrorHandler.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				intent.getAction();
				if (listener != null) {
					listener.onLockError("定位失败");
				}
			}
		};
		context.registerReceiver(mReceiver, iFilter);
		return mReceiver;
	}
	/**移除位置错误注册*/
	public static void unRegisterLocationErrorHandler(Context context,
			BroadcastReceiver receiver) {
		// Android throws IllegalArgumentException if the receiver is not registered on this
		// context, so call it once for each registration.
		context.unregisterReceiver(receiver);
	}

	/** 位置获取错误回调接口 */
	public interface LocErrorListener {
		public void onLockError(String errorStr);
	}
	
	/**融云回调接口*/
	public interface RongImLocal {
		public void rongIMError(String errorStr);
		public void rongIMSuccess(PPPLocation location);
	}
}
