/*
 * Queues blood glucose submissions that failed in a local DataSupport table, sends them again, and
 * shows queued readings as daily BloodGlucose rows. recordXuetangFail keeps one queued record per
 * token, period and day by replacing any record saved earlier today. The uploadFailedXuetang
 * overloads post records of the current token through uploadTracer, which removes each one before
 * posting and saves it back unless the server accepts it. getFailCachedDatas reads the queue for a
 * date range and folds records of the same day into one row, while isDataExist and isDataEquals
 * test whether a day already holds a value for the same period.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.faileworks;

import android.content.Context;

import com.first.work.common.utils.JsonUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean.BloodGlucose;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 血糖数据记录与测试
 * 
 *
 */
public class XueTangFailRecorder {
	
	/**
	 * 要转换成 BloodGlucose
	 * 
	 *
	 */
	public static class XueTangData{
		public String url;
		public String token;
		public String date;
		public String bloodGlucose;
		/**
		 * Period as a decimal string; convert parses it with Integer.parseInt and maps 1 to 8 onto
		 * the eight BloodGlucose value fields.
		 */
		public String period;
		public String remark;
		/**
		 * Save time in milliseconds; it fixes the day a record counts for and whether
		 * getFailCachedDatas includes it.
		 */
		public long currMillions;
	}

	/**
	 * 记录上传失败数据
	 * 这里会判断同一天同一个时段是否存在一样的数据
	 * 存在一样的数据就覆盖掉
	 */
	public static boolean recordXuetangFail(XueTangData data){
		data.currMillions = System.currentTimeMillis();
		
		// Stays true when the record is new and becomes false when it replaced one already queued
		// for today.
		boolean flag = true; //插入成功
		
		// 将时分秒，毫秒域清 0
        Calendar calendar = Calendar.getInstance();  
        calendar.set(Calendar.SECOND, 0);  
        calendar.set(Calendar.MILLISECOND, 0);  
        calendar.set(Calendar.MINUTE, 0);  
        calendar.set(Calendar.HOUR, 0);  
        // HOUR_OF_DAY is set last, so it takes precedence over HOUR and the calendar lands on
        // today's local midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);  
        long currDayMi = calendar.getTimeInMillis(); //凌晨时
        // Adding 86,400,000 ms gives the next midnight; since currMillions was just set to now,
        // this window is the record's own day, with both ends excluded by the query.
        long tomDayMi = currDayMi + (24 * 60 * 60 * 1000); //第二天的毫秒值
        
        // 转义单引号，防止拼接查询语句被注入
        String period = data.period == null ? null : data.period.replace("'", "''");
        // Times and period are written into the SQL text, while the token is bound to the ?
        // placeholder from data.token.
        String where = "currMillions < "+tomDayMi+" and currMillions > "+currDayMi+" and period = '"+period+"' and token = ?";
		// Only the first match is fetched and, if present, replaced below.
		XueTangData existedData = DataSupport.findQuery(XueTangData.class).where(where, data.token).findFirst();
		
		if(existedData==null){
			DataSupport.saveQuery(XueTangData.class).save(data);
		}else{
			
			//如果存在 
			DataSupport.deleteQuery(XueTangData.class).delete(existedData);
			DataSupport.saveQuery(XueTangData.class).save(data);
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 尝试重新上传
	 * 所有数据
	 * 
	 */
	public static void uploadFailedXuetang(Context activity, ArrayList<XueTangData> datas){
		if(datas!=null){
			for(XueTangData xueyaData:datas){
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
	public static void uploadFailedXuetang(Context activity){
		ArrayList<XueTangData> datas = DataSupport.findQuery(XueTangData.class).findAll();
		if(datas!=null){
			for(XueTangData xueyaData:datas){
				// Reads the whole queue and retries only records saved under the current token.
				if(AiTangNeet.getToken().equals(xueyaData.token)){
					uploadTracer(xueyaData, activity);
				}				
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static void uploadTracer(final XueTangData data,Context context){
		
		String url = data.url;
		
		TreeMap<String, String> params = new TreeMap<String, String>();
		// The current token is sent rather than data.token; both callers pass only records where
		// the two are equal.
		params.put("token", AiTangNeet.getToken());
		params.put("bloodGlucose", data.bloodGlucose+"");
		params.put("period", data.period);
		params.put(AiTangNeet.BloodGlucose.date, data.date);
		// A null remark is sent as an empty string.
		params.put("remark", data.remark==null?"":data.remark);
		
		JSONObject jsonObject = new JSONObject(params);
		
		//从缓存中删去改记录
		DataSupport.deleteQuery(XueTangData.class).delete(data);
		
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
					DataSupport.saveQuery(XueTangData.class).save(data);
				}
			}
			
			@Override
			public void onOverTime() {
				DataSupport.saveQuery(XueTangData.class).save(data);
			}
			
			@Override
			public void onFail(String faile) {
				DataSupport.saveQuery(XueTangData.class).save(data);
			}
			
			@Override
			public void onError(String error) {
				DataSupport.saveQuery(XueTangData.class).save(data);
			}
		});
	}
	
	/**
	 * 从缓存中获取单个信息组成的数据集合
	 * 只取当前token的数据
	 * 该时段内的
	 */
	public static  ArrayList<BloodGlucose> getFailCachedDatas(String startDate,String endDate){
		
		ArrayList<BloodGlucose> ts;
		
		if(startDate!=null&&endDate!=null){
			long startMillions = TimeUtils.convertSimple(startDate);
			// One day of 86,400,000 ms is added to the end, so records saved on endDate after the
			// moment convertSimple returns still fall inside.
			long endMillions = TimeUtils.convertSimple(endDate) + 24*60*60*1000;
			
			ts = new ArrayList<BloodGlucose>();
			
			ArrayList<XueTangData> datas =  DataSupport.findQuery(XueTangData.class).findAll();
			
			if(datas!=null){
				for(XueTangData data:datas){ 
					if (data!=null&&data.token.equals(AiTangNeet.getToken())) {
							// Both ends of the range are inclusive.
							if(data.currMillions>=startMillions&&data.currMillions<=endMillions){
								//转换
								BloodGlucose bgl = convert(data);
								//判断是否已经存在相同天的数据
								
								boolean isExisted = false;
								// Records with the same date share one row: each field still null
								// is filled from the new record and any value already there is
								// kept, so the first record read for a period wins.
								for(BloodGlucose d:ts){
									if(d.date.equals(bgl.date)){
										d.bedtimeValue = d.bedtimeValue==null?bgl.bedtimeValue:d.bedtimeValue;
										d.afterDinnerValue = d.afterDinnerValue ==null?bgl.afterDinnerValue:d.afterDinnerValue;
										d.beforeDinnerValue = d.beforeDinnerValue  ==null?bgl.beforeDinnerValue:d.beforeDinnerValue;
										d.afterLunchValue = d.afterLunchValue ==null?bgl.afterLunchValue:d.afterLunchValue;
										d.beforeLunchValue = d.beforeLunchValue  ==null?bgl.beforeLunchValue:d.beforeLunchValue;
										d.afterBreakfastValue = d.afterBreakfastValue  ==null?bgl.afterBreakfastValue:d.afterBreakfastValue;
										d.beforeBreakfastValue = d.beforeBreakfastValue  ==null?bgl.beforeBreakfastValue:d.beforeBreakfastValue;
										d.dawnValue = d.dawnValue  ==null?bgl.dawnValue:d.dawnValue;
										isExisted = true;
										break;
									}
								}
								
								// Only a date not yet in the list starts a new row.
								if(!isExisted){
									ts.add(bgl);
								}
								
							}
					}	
				}
			}
		}else{
			// If either bound is null, the result is an empty list.
			ts = new ArrayList<BloodGlucose>();
		}
		
		//排序
		Collections.sort(ts, new XuetangComparator());
		
		return ts;
	}
	
	/**
	 * 判断是否同一天同一个时间段的是否已经存在
	 */
	public static boolean isDataExist(List<Object> datas,XueTangData s){
		
		boolean isExist = false;
		
		// The record's time is set to now, so it is tested as a reading for today.
		s.currMillions = System.currentTimeMillis();
		
		BloodGlucose data = convert(s);
		
		// Each element is cast to BloodGlucose, so datas must hold only that type.
		for (Object data1 : datas) {
			BloodGlucose t = (BloodGlucose) data1;
			// 判断数据是否相等
			if (t.date.equals(data.date)) {
				// A match needs the same date and a period filled in both rows; for example a
				// stored row with beforeLunchValue and a new period 4 reading on that date give
				// true.
				if (t.dawnValue != null && data.dawnValue != null
						|| t.beforeBreakfastValue != null
						&& data.beforeBreakfastValue != null || t.afterBreakfastValue != null
						&& data.afterBreakfastValue != null || t.beforeLunchValue != null
						&& data.beforeLunchValue != null || t.afterLunchValue != null
						&& data.afterLunchValue != null

						|| t.beforeDinnerValue != null && data.beforeDinnerValue != null
						|| t.afterDinnerValue != null && data.afterDinnerValue != null

						|| t.bedtimeValue != null && data.bedtimeValue != null ) {
					isExist = true;
					break;
				}
			} else {
				isExist = false;
			}

		}
		return isExist;
	}
	
	/**
	 * 转换
	 */
	public static BloodGlucose convert(XueTangData data){
		BloodGlucose t = new BloodGlucose();
		// A period that is not an integer throws NumberFormatException; an integer outside 1 to 8
		// leaves every value field null.
		int periodNum = Integer.parseInt(data.period);
		// The row's date is formatted from the save time, not from data.date.
		t.date = TimeUtils.currentTimeSimple2(data.currMillions);
		switch(periodNum){
			case 1:t.dawnValue = data.bloodGlucose;                break;
			case 2:t.beforeBreakfastValue = data.bloodGlucose;     break;
			case 3:t.afterBreakfastValue = data.bloodGlucose;      break;
			case 4:t.beforeLunchValue = data.bloodGlucose;         break;
			case 5:t.afterLunchValue = data.bloodGlucose;          break;
			case 6:t.beforeDinnerValue = data.bloodGlucose;        break;
			case 7:t.afterDinnerValue = data.bloodGlucose;         break;
			case 8:t.bedtimeValue = data.bloodGlucose;             break;
		}
		return t;
	}
	
	/**
	 * 清除所有记录的血糖
	 */
	public static void clear(){
		DataSupport.deleteQuery(XueTangData.class).delete();
	}
	
	/**
	 * 判断两条血糖数据是否同一天且同一时段都有值
	 */
	public static boolean isDataEquals(BloodGlucose first,BloodGlucose second){
		boolean flag;
		// True when the dates match and at least one of the seven period fields checked here is
		// set in both rows.
		flag = first.date.equals(second.date)&&(
				(first.bedtimeValue!=null&&second.bedtimeValue!=null||
				first.afterDinnerValue!=null&&second.afterDinnerValue!=null||
				first.beforeDinnerValue!=null&&second.beforeDinnerValue!=null||
				first.afterBreakfastValue!=null&&second.afterBreakfastValue!=null||
				first.beforeBreakfastValue!=null&&second.beforeBreakfastValue!=null||
				first.afterLunchValue!=null&&second.afterLunchValue!=null	||
				first.beforeLunchValue!=null&&second.beforeLunchValue!=null	)
				);
		return flag;
	}
	/**
	 * 根据时间从低往高 排序
	 */
	public static class XuetangComparator implements Comparator<BloodGlucose> {

		@Override
		public int compare(BloodGlucose lhs, BloodGlucose rhs) {
			long lcurr = TimeUtils.convertSimple(lhs.date);
			long rcurr = TimeUtils.convertSimple(rhs.date);
			// The earlier date sorts first.
			return lcurr>rcurr?1:-1;
		}
		
	}
}
