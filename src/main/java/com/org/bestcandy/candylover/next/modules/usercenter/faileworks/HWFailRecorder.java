/*
 * Keeps height and weight submissions that failed in a local DataSupport table and sends them
 * again later. recordHwFail stamps a filled HwData with the current time and saves it. Either
 * uploadFailedHw overload then posts each record whose token matches the current AiTangNeet token.
 * uploadTracer removes the record before posting and saves it back unless the server accepts it,
 * so a record stays queued until it is taken. getFailCachedDatas turns the queued records of the
 * current token into HeightWeight rows, newest first.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.faileworks;

import android.content.Context;

import com.first.work.common.utils.JsonUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean.HeightWeight;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 
 *身高体重提交失败后，记录并再次上传
 */
public class HWFailRecorder {

	/**
	 * 失败身高记录封装
	 * 
	 *
	 */
	public static class HwData{
		/**
		 * Endpoint the record was first sent to; uploadTracer posts the retry to this same
		 * address.
		 */
		public String url;
		/**
		 * Token of the user who made the record; retries and reads skip records whose token
		 * differs from the current one.
		 */
		public String token;
		public String height;
		public String weight;
		public String date;
		public String remark;
		/**
		 * Save time in milliseconds as a decimal string, set by recordHwFail; convert reads it
		 * back with Long.parseLong, so it must hold only digits.
		 */
		public String currMillions;
	}
	
	public static void clear(){
		DataSupport.deleteQuery(HwData.class).delete();
	}
	
	/**
	 * 记录上传失败数据
	 * 
	 */
	public static void recordHwFail(HwData data){
		data.currMillions = System.currentTimeMillis()+"";
		DataSupport.saveQuery(HwData.class).save(data);
	}
	
	/**
	 * 尝试重新上传
	 * 所有数据
	 * 
	 */
	public static void uploadFailedHw(Context activity, ArrayList<HwData> datas){
		if(datas!=null){
			for(HwData xueyaData:datas){
				// Records saved under another token are neither posted nor removed, so they wait
				// until that user is current again.
				if(AiTangNeet.getToken().equals(xueyaData.token)){
					uploadTracer(xueyaData, activity);
				}
			}
		}
	}
	
	/**
	 * 尝试重新上传
	 * 所有数据
	 * 
	 */
	public static void uploadFailedHw(Context activity){
		ArrayList<HwData> datas = DataSupport.findQuery(HwData.class).findAll();
		if(datas!=null){
			for(HwData xueyaData:datas){
				if(AiTangNeet.getToken().equals(xueyaData.token)){
					uploadTracer(xueyaData, activity);
				}				
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static void uploadTracer(final HwData data,Context context){
		
		String url = data.url;
		
		TreeMap<String, String> params = new TreeMap<String, String>();
		
		// The current token is sent rather than data.token; both callers pass only records where
		// the two are equal.
		params.put("token", AiTangNeet.getToken());
		params.put("height", data.height);
		params.put("weight", data.weight);
		params.put(AiTangNeet.HeightWeight.date, data.date);
		params.put("remark", data.remark);
		
		JSONObject jsonObject = new JSONObject(params);
		
		//从缓存中删去改记录
		DataSupport.deleteQuery(HwData.class).delete(data);
		
		JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				// An errcode of 0, -1 or -6 ends the retry and the record stays deleted; any other
				// errcode puts it back in the queue.
				if((result!=null&&JsonUtils.parseJsonBykey(result,"errcode").equals("0"))||
					JsonUtils.parseJsonBykey(result,"errcode").equals("-1")||
					JsonUtils.parseJsonBykey(result,"errcode").equals("-6")){
					//errcode为0、-1或-6时不再缓存
				}else{
					DataSupport.saveQuery(HwData.class).save(data);
				}
			}
			
			@Override
			public void onOverTime() {
				DataSupport.saveQuery(HwData.class).save(data);
			}
			
			@Override
			public void onFail(String faile) {
				DataSupport.saveQuery(HwData.class).save(data);
			}
			
			@Override
			public void onError(String error) {
				DataSupport.saveQuery(HwData.class).save(data);
			}
		});
	}
	
	/**
	 * 从缓存中获取单个信息组成的数据集合
	 */
	public static  ArrayList<HeightWeight> getFailCachedDatas(){
		
		ArrayList<HeightWeight> ts = new ArrayList<HeightWeight>();
		
		ArrayList<HwData> datas =  DataSupport.findQuery(HwData.class).findAll();
		
		if(datas!=null){
			for(HwData data:datas){ 
				if (data!=null&&data.token.equals(AiTangNeet.getToken())) {
					//转换
					HeightWeight t = convert(data);
					ts.add(t);
				}	
			}
		}
		//排序
		Collections.sort(ts, new HwComparator());
		
		return ts;
	}
	
	/**
	 * 转换
	 */
	public static HeightWeight convert(HwData data){
		HeightWeight t = new HeightWeight();
		// The row's date comes from the save time, not from the date the user entered.
		t.date = TimeUtils.currentTimeSimple(Long.parseLong(data.currMillions));
		t.height = data.height;
		t.weight = data.weight;
		return t;
	}
		
	/**
	 * 根据时间从高往低 排序
	 */
	public static class HwComparator implements Comparator<HeightWeight> {

		@Override
		public int compare(HeightWeight lhs, HeightWeight rhs) {
			long lcurr = TimeUtils.convertSimple(lhs.date);
			long rcurr = TimeUtils.convertSimple(rhs.date);
			// The larger time sorts first, so the newest record heads the list; equal times give
			// 0.
			return lcurr>rcurr?-1:(lcurr<rcurr?1:0);
		}
		
	}
	
}
