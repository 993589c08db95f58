package com.org.bestcandy.candylover.next.modules.location.uploader;

import android.content.Context;

import com.first.work.common.utils.JsonUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.modules.location.LocationUtils;
import com.org.bestcandy.candylover.next.modules.location.LtlngFeedback;
import com.org.bestcandy.candylover.next.modules.location.PPPLocation;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 类描述  上传位置: <br/>
 */
public class LocationUploader{
	
	/**
	 * Used as the context for the HTTP request once a location arrives.
	 */
	private Context context;
	private UploadLocationCallback callback;

	/**
	 * Starts one upload. The listener is registered before the location request so the result of
	 * this request has a listener to reach.
	 */
	public void uploadLocation(){
		
		LocationUtils.registerLocationfeedback(feedback);
		LocationUtils.getLocation();
	}
	/**
	 * Bridges location results into an upload. A location error is passed to the callback with
	 * code -1.
	 */
	private LtlngFeedback feedback = new LtlngFeedback() {
		
		@Override
		public void onLtlngFeed(PPPLocation location) {
			
			uploadTracer(location);
		}
		
		@Override
		public void onLtlngError(String errorStr) {
			
			if(callback != null){
				callback.uploadError(-1, errorStr);
			}
		}
	};
	
	/**
	 * Private; instances come from create().
	 */
	private LocationUploader(Context context){
		
		this.context = context;
	}
	
	public static LocationUploader create(Context context,UploadLocationCallback callback){

		LocationUploader uploader = new LocationUploader(context);
		uploader.callback = callback;
		return uploader;
	}
	
	/**
	 * Returns this so calls can be chained. Passing null silences all results.
	 */
	public LocationUploader setCallback(UploadLocationCallback callback){
		this.callback = callback;
		return this;
	}
	

	
	/**
	 * 描述：上传位置.
	 * @param location the location
	 */
	private void uploadTracer(PPPLocation location){
		
		AiTangNeet.getLocal();
		
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// Coordinates are sent as strings built by concatenation.
		treeMap.put(AiTangNeet.Local.latitude, location.Latitude + "");
		treeMap.put(AiTangNeet.Local.longitude, location.Longitude + "");
		treeMap.put("token", AiTangNeet.getToken());
		
		JSONObject jsonObject = new JSONObject(treeMap);
		String URL=AiTangNeet.getLocal();
		JsonHttpLoad.jsonObjectLoad(context, URL, jsonObject, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				// Success only when the server's errcode is "0". Otherwise the server's errcode
				// and errmsg are passed on, and a null result gives -1.
				if(result!=null&&JsonUtils.parseJsonBykey(result, "errcode").equals("0")){
					if(callback != null){
						callback.uploadSuccess();
					}
				}else{
					if (callback != null) {
						if(result != null){
							String errorCode = JsonUtils.parseJsonBykey(result, "errcode");
							String errmsg = JsonUtils.parseJsonBykey(result,"errmsg");
							callback.uploadError(Integer.parseInt(errorCode), errmsg);
						}else{
							callback.uploadError(-1, "未知错误");
						}
					}
				}
			}
			
			@Override
			public void onOverTime() {
				if(callback != null){
					callback.uploadError(-1, "请求超时");
				}
				
			}
			
			// Client-side failures always report -1, never a server code.
			@Override
			public void onFail(String faile) {
				if(callback != null){
					callback.uploadError(-1, faile);
				}
			}
			
			@Override
			public void onError(String error) {
				if(callback != null){
					callback.uploadError(-1, error);
				}
			}
		});
	}
	
	/**
	 * Both methods may be skipped: every call site checks for a null callback.
	 */
	public interface UploadLocationCallback{
		void uploadSuccess();
		void uploadError(int errorCode,String errorMsg);
	}
}
