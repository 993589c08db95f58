/*
 * Queues blood pressure submissions that failed in a local DataSupport table and sends them again
 * later. recordXueyaFail stamps each record with the current time and saves it. The
 * uploadFailedXueya overloads post records of the current token through uploadTracer, which
 * removes each one before posting and saves it back unless the server accepts it.
 * getFailCachedDatas lists the queued records of the current token within a date range as
 * BloodPressure entries, oldest first, one entry per record.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.faileworks;

import android.content.Context;

import com.first.work.common.utils.JsonUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean.BloodPressure;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 血压数据记录与测试
 * 
 *
 */
public class XueYaFailRecorder {
	
	/**
	 * 要转换成 BloodPressure
	 * 
	 *
	 */
	public static class XueYaData{
		public String url;
		public String token;
		public String date;
		public String diastolicPressure;
		public String systolicPressure;
		public String remark;
		/**
		 * Save time in milliseconds; it decides whether a record falls in the requested range and
		 * becomes the entry's date in convert.
		 */
		public long currMillions;
	}

	/**
	 * 记录上传失败数据
	 */
	public static void recordXueyaFail(XueYaData data){
		data.currMillions = System.currentTimeMillis();
        // Each call adds a new row with no check for an earlier reading, so two failed readings
        // from one day both stay queued.
        DataSupport.saveQuery(XueYaData.class).save(data);
	}
	
	/**
	 * 尝试重新上传
	 * 所有数据
	 * 
	 */
	public static void uploadFailedXueya(Context activity, ArrayList<XueYaData> datas){
		if(datas!=null){
			for(XueYaData xueyaData:datas){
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
	public static void uploadFailedXueya(Context activity){
		ArrayList<XueYaData> datas = DataSupport.findQuery(XueYaData.class).findAll();
		if(datas!=null){
			for(XueYaData xueyaData:datas){
				if(AiTangNeet.getToken().equals(xueyaData.token)){
					// Records saved under another token are neither posted nor removed.
					uploadTracer(xueyaData, activity);
				}				
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static void uploadTracer(final XueYaData data,Context context){
		
		String url = data.url;
		
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("token", AiTangNeet.getToken());
		// Appending an empty string turns a null pressure into the text null rather than a missing
		// value.
		params.put("diastolicPressure", data.diastolicPressure+"");
		params.put("systolicPressure", data.systolicPressure+"");
		params.put(AiTangNeet.BloodPressure.date, data.date);
		params.put("remark", data.remark==null?"":data.remark);
		JSONObject jsonObject = new JSONObject(params);
		//从缓存中删去改记录
		DataSupport.deleteQuery(XueYaData.class).delete(data);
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
					DataSupport.saveQuery(XueYaData.class).save(data);
				}
			}
			
			@Override
			public void onOverTime() {
				DataSupport.saveQuery(XueYaData.class).save(data);
			}
			
			@Override
			public void onFail(String faile) {
				DataSupport.saveQuery(XueYaData.class).save(data);
			}
			
			@Override
			public void onError(String error) {
				DataSupport.saveQuery(XueYaData.class).save(data);
			}
		});
	}
	
	/**
	 * 从缓存中获取单个信息组成的数据集合
	 * 只取当前token的数据
	 * 该时段内的
	 */
	public static  ArrayList<BloodPressure> getFailCachedDatas(String startDate,String endDate){
		
		ArrayList<BloodPressure> ts;
		
		if(startDate!=null&&endDate!=null){
			long startMillions = TimeUtils.convertSimple(startDate);
			// One day of 86,400,000 ms is added, so records saved on endDate after the moment
			// convertSimple returns are still included; both ends are inclusive.
			long endMillions = TimeUtils.convertSimple(endDate) + 24*60*60*1000;
			
			ts = new ArrayList<BloodPressure>();
			
			ArrayList<XueYaData> datas =  DataSupport.findQuery(XueYaData.class).findAll();
			
			if(datas!=null){
				for(XueYaData data:datas){ 
					if (data!=null&&data.token.equals(AiTangNeet.getToken())) {
							if(data.currMillions>=startMillions&&data.currMillions<=endMillions){
								//转换
								BloodPressure bgl = convert(data);
								
								// Readings are not merged by day; each record becomes its own
								// entry.
								ts.add(bgl);
							}
					}	
				}
			}
		}else{
			// If either bound is null, the result is an empty list.
			ts = new ArrayList<BloodPressure>();
		}
		
		//排序
		Collections.sort(ts, new XueyaComparator());
		
		return ts;
	}
	
	
	/**
	 * 转换
	 */
	public static BloodPressure convert(XueYaData data){
		BloodPressure t = new BloodPressure();
		t.diastolicPressure = data.diastolicPressure;
		t.systolicPressure = data.systolicPressure;
		// The date is written with getDateDetail2 and read back by the comparator with
		// convertDetail2, so the two formats must agree.
		t.date = TimeUtils.getDateDetail2(data.currMillions);
		return t;
	}
	
	/**
	 * 清除所有记录的血压
	 */
	public static void clear(){
		DataSupport.deleteQuery(XueYaData.class).delete();
	}
	

	/**
	 * 根据时间从低往高 排序
	 */
	public static class XueyaComparator implements Comparator<BloodPressure> {

		@Override
		public int compare(BloodPressure lhs, BloodPressure rhs) {
			long lcurr = TimeUtils.convertDetail2(lhs.date);
			long rcurr = TimeUtils.convertDetail2(rhs.date);
			// The earlier time sorts first; equal times give 0.
			return lcurr>rcurr?1:(lcurr<rcurr?-1:0);
		}
		
	}
}
