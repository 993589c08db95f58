/*
 * Collects static helpers for an Android app: picking cache folders on external storage with an
 * internal fallback, checking the SIM and screen size, reporting media downloads to a server,
 * resetting daily reward counters, and emptying folders. toCount marks an id in the local download
 * table and posts a JSON record to the URL from AiTangNeet.getCountNum(). When the reply is
 * rejected or the request fails, toCount passes the same fields to toRecord, which stores them in
 * the failed-upload table. toCacheLimit reads rules from a UserBean and keeps one counter row per
 * reward type, keyed by the type constants below. It decides whether to reset each row by
 * comparing the row's stored day string with today's string from the shared sDateFormat.
 */
package com.org.bestcandy.candylover.next.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.PlayTimeBean;
import com.org.bestcandy.candylover.next.common.netcaches.PlayTimeCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.UserBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Declares only static members, each reached through the class name.
 */
public class AiTangCommon {
	//缓存文件夹名
	public static final String MUSIC = "candymuic";
	/**
	 * MARKET serves getMarketFile and MEKET serves getMekeFile, each with the same fallback rule.
	 */
	public static final String MARKET = "candymaket";
	public static final String MEKET = "candylovermusic";

	
	//积分类型
	public static final String TYPE = "type";
	/**
	 * toCacheLimit both looks rows up with these strings and writes them into the type field of
	 * each row it creates, for counters and play-time rows alike.
	 */
	public static final String JIANGLIHEIGHTWEIGHT = "height_weight";
	public static final String JIANGLIBLOODPRESSURE = "blood_pressure";
	public static final String JIANGLIBLOODGLUCOSE = "blood_glucose";
	public static final String JIANGLIDAILYLOGIN = "daily_login";
	public static final String JIANGLIFIRSTLOAD = "firstload";
	//跑步
	public static final String JIANGLIRUN = "move";
	//音频
	public static final String JIANGLIMusic = "audio";
	//视频
	public static final String JIANGLIVIDEO = "video";
	//签到
	public static final String JIANGLIQIANDAO = "qiandao";
	//资料
	public static final String JIANGLIZILIAO = "ziliao";
	//商城
	public static final String JIANGLIMARKET = "health";
	
	public static final String RUNTYPE = "runtype";
	//没有网络时候提示的语句
	public static final String LiXian = "当前是离线状态";
	//MediaPlayer MP4的存储形式
	public static final String MP4 = ".zhitang4";
	//MediaPlayer MP3的存储形式
	public static final String MP3 = ".zhitang3";
	/**
	 * Same numbers as the video and market codes that toCount accepts for mediaType.
	 */
	public static final int FROMVIDEO = 2;
	public static final int FROMMARKET = 3;
	/**
	 * Produces a yyyy-MM-dd day string; toCacheLimit compares this string, not a timestamp, with
	 * each stored row's time, so the first call on a new calendar day triggers the resets.
	 */
	static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");;

	/**
	 * getExternalFilesDir returns null when external storage is not available, so getPath() then
	 * throws and the catch switches to a MUSIC subfolder of the internal cache directory; the
	 * fallback File is only a path and nothing here creates that folder.
	 */
	public static File getMusicFile() {

		Context context = CandyApplication.getApplication();
		File file2 = null;

		try {
			file2 = new File(context.getExternalFilesDir(MUSIC).getPath());
		} catch (Exception e) {
			file2 = new File(context.getCacheDir().getPath(), "/" + MUSIC);
		}
		
		return file2;

	}
	/**
	 * 
	 * @return true 有SD卡创建  false 没有SD卡创建
	 */
	public static boolean hasSDcard(){

		Context context = CandyApplication.getApplication();
		File file2 = null;
		boolean isSuccess = false;

		// Reports true only when the external path lookup does not throw; the File built in the
		// catch is never returned or used.
		try {
			file2 = new File(context.getExternalFilesDir(MUSIC).getPath());
			isSuccess = true;
		} catch (Exception e) {
			file2 = new File(context.getCacheDir().getPath(), "/" + MUSIC);
			isSuccess = false;
		}
		return isSuccess;
	
	}

	/**
	 * Same external-then-cache choice as getMusicFile, using the MARKET folder name.
	 */
	public static File getMarketFile() {

		Context context = CandyApplication.getApplication();
		File file2 = null;
		try {

			file2 = new File(context.getExternalFilesDir(MARKET).getPath());
		} catch (Exception e) {
			file2 = new File(context.getCacheDir().getPath(), "/" + MARKET);
		}
		return file2;

	}

	/**
	 * Same external-then-cache choice as getMusicFile, using the MEKET folder name.
	 */
	public static File getMekeFile() {

		Context context = CandyApplication.getApplication();
		File file2 = null;
		try {
			file2 = new File(context.getExternalFilesDir(MEKET).getPath());

		} catch (Exception e) {
			file2 = new File(context.getCacheDir().getPath(), "/" + MEKET);
		}
		return file2;

	}

	/**
	 * 
	 * @return true 为有SIM卡 false 没有SIM卡
	 */
	public static boolean hasSIM() {

		TelephonyManager tm = (TelephonyManager) CandyApplication
				.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getSimState();
		// Only SIM_STATE_ABSENT counts as no SIM; states such as unknown, PIN required or not
		// ready all return true.
		if (state == TelephonyManager.SIM_STATE_ABSENT) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Masks screenLayout down to its size bits and treats large and extra-large screens as
	 * tablets: a normal screen (size value 2) fails the >= 3 test, while an extra-large one (4)
	 * passes.
	 */
	public static boolean isTablet(Context context){
		return (context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Applies the same screen-size test as isTablet.
	 */
	public static boolean isPad(Context context){
		boolean r=( context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return r;
	}
	/**
	 * 
	 * @param mediaType  1 音频  2 视频 3 商城
	 * @param id 实际id
	 * @param context 上下文
	 */
	public static void toCount(int mediaType,final String id,final Context context){
		//先到本地查询是否有此id
		//如果没有就走记录下载方法 如果有就不用记录了因为之前记录过了
		System.out.println(id);

		// The id is saved to the local download table before the request is sent, so a later call
		// with the same id skips the whole upload even if this one fails; in that case the failure
		// survives only as the row written by toRecord.
		DownLoadNumBean has=DownLoadNumCacheDao.find(id);
		
	//没有
	if(has==null){
		final DownLoadNumBean ddnb=new DownLoadNumBean();
		ddnb.id=id;
		DownLoadNumCacheDao.save(ddnb);
		String url=AiTangNeet.getCountNum();
		final TreeMap<String, String> pairs=new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.CounNum.mediaId, id);
		// Declared final, like versionname, versionno, deviceinfo and date below, because the
		// anonymous HttpCallBack captures it and passes it to toRecord; for any mediaType other
		// than 1, 2 or 3 it becomes "1".
		final String type;
		switch (mediaType) {
		case 1:
			type="1";
			pairs.put(AiTangNeet.CounNum.mediaType, "1");
			break;
		case 2:
			type="2";
			pairs.put(AiTangNeet.CounNum.mediaType, "2");
			break;
		case 3:
			type="3";
			pairs.put(AiTangNeet.CounNum.mediaType, "3");
			break;

		default:
			//其他类型默认记为1
			type="1";
			break;
		}
		// Each report counts exactly one download, and every toRecord call below receives the same
		// "1".
		pairs.put(AiTangNeet.CounNum.downloadTimes, "1");
		final String versionname= Common.getAppVersionName(context);
		pairs.put(AiTangNeet.CounNum.appVersion, versionname);
		final String versionno=Build.VERSION.RELEASE;
		pairs.put(AiTangNeet.CounNum.deviceVersion,versionno );
		final String deviceinfo=Build.MANUFACTURER + " "+ Build.MODEL;
		// The date string is built once here so the request and any failure record carry the same
		// value, while toRecord's time argument is read later, when the callback runs.
		final String date =Common.getDateToString(System.currentTimeMillis()); 
		pairs.put(AiTangNeet.CounNum.device,deviceinfo);
		pairs.put(AiTangNeet.CounNum.date,date);

		
		// The TreeMap entries become the fields of the JSON body, named by the AiTangNeet.CounNum
		// keys plus the token key.
		JSONObject jsonobj=new JSONObject(pairs);
		JsonHttpLoad.jsonObjectLoad(CandyApplication.getApplication(), url, jsonobj,new HttpCallBack() {

			// For a non-null reply the errcode field decides: "0", "-1" and "-6" end here with
			// nothing stored, while any other code, for example "-2", is saved through toRecord.
			@Override
			public void onSuccess(String result) {
				//errcode 为 0、-1、-6 时不记录
				if((result==null||!JsonUtils.parseJsonBykey(result, "errcode").equals("0"))
						&&!JsonUtils.parseJsonBykey(result, "errcode").equals("-1")
						&&!JsonUtils.parseJsonBykey(result, "errcode").equals("-6")){
					toRecord(System.currentTimeMillis(),id, type, "1", versionname,versionno,deviceinfo, date);
				}
			}

			// Failure, timeout and error all store the record unchanged; only onSuccess filters by
			// errcode.
			@Override
			public void onFail(String faile) {
				toRecord(System.currentTimeMillis(),id, type, "1", versionname,versionno,deviceinfo, date);
			}

			@Override
			public void onOverTime() {
				toRecord(System.currentTimeMillis(),id, type, "1", versionname,versionno,deviceinfo, date);
			}

			@Override
			public void onError(String error) {
				toRecord(System.currentTimeMillis(),id, type, "1", versionname,versionno,deviceinfo, date);
			}
		});

	}


	}
	/**
	 * 生成上传失败的统计记录
	 * @param time 当前时间
	 * @param id 上传id
	 * @param finalType 类型
	 * @param downloadTimes 统一是1
	 * @param versionname 版本名称
	 * @param deviceVersion 系统版本
	 * @param device 设备信息
	 * @param date 日期
	 */
	private static void toRecord(long time,String id,String finalType,String downloadTimes,String versionname,
			String deviceVersion,String device,String date){
		// Copies the arguments field by field into a new row; no lookup of an existing row by
		// mediaId is done here before saving.
		FaileUpCountBean fucb=new FaileUpCountBean();
		fucb.time=time;
		fucb.mediaId=id;
		fucb.mediaType=finalType;
		fucb.downloadTimes=downloadTimes;
		fucb.date=date;
		fucb.appVersion=versionname;
		fucb.deviceVersion=deviceVersion;
		fucb.device=device;
		FaileUpCountCacheDao.save(fucb);
	}
	/**
	 * 按当天日期重置本地记录的各类奖励每日次数，并初始化限时奖励的播放时长
	 * @param userbean 用户信息，含各类奖励规则
	 */
	public static void  toCacheLimit(UserBean userbean){
		//拿到当前的日期 与记录的日期不一致时就覆盖
		String date =sDateFormat.format(new Date());  
		//跑步
		JiangLiNumBean oldjlnbrun=JiangLiNumCacheDao.find(JIANGLIRUN);
		// Every reward type below repeats this pattern. With no stored row, a new one gets today's
		// date, the rule's dailyLimit parsed as an int and the rule id. With a row from another
		// day, those three fields are overwritten. A row already dated today is left alone, so its
		// count survives. Example: dailyLimit "3" and a row from the previous day holding
		// jianglinum 0 leave the row with today's date and 3.
		if(oldjlnbrun==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIRUN;
			// Integer.parseInt throws NumberFormatException if dailyLimit is not a plain integer
			// string, and the types after this one are then not processed in this call.
			jlnb.jianglinum=Integer.parseInt(userbean.moveGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.moveGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			//数据库中存放的时间不等于今天时间----覆盖
			if(!date.equals(oldjlnbrun.time)){
				oldjlnbrun.time=date;
				oldjlnbrun.jianglinum=Integer.parseInt(userbean.moveGoldRule.dailyLimit);
				oldjlnbrun.ruleId=userbean.moveGoldRule.id;
				JiangLiNumCacheDao.update(oldjlnbrun);
			}
		}
		//音频
		JiangLiNumBean oldjlnbmusic=JiangLiNumCacheDao.find(JIANGLIMusic);
		// Audio counter, filled from audioGoldRule.
		if(oldjlnbmusic==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIMusic;
			jlnb.jianglinum=Integer.parseInt(userbean.audioGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.audioGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			if(!date.equals(oldjlnbmusic.time)){
				oldjlnbmusic.time=date;
				oldjlnbmusic.jianglinum=Integer.parseInt(userbean.audioGoldRule.dailyLimit);
				oldjlnbmusic.ruleId=userbean.audioGoldRule.id;
				JiangLiNumCacheDao.update(oldjlnbmusic);
			}
		}
		//视频
		
		JiangLiNumBean oldjlnbvideo=JiangLiNumCacheDao.find(JIANGLIVIDEO);
		// Video counter, filled from videoGoldRule.
		if(oldjlnbvideo==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIVIDEO;
			jlnb.jianglinum=Integer.parseInt(userbean.videoGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.videoGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			if(!date.equals(oldjlnbvideo.time)){
				oldjlnbvideo.time=date;
				oldjlnbvideo.jianglinum=Integer.parseInt(userbean.videoGoldRule.dailyLimit);
				oldjlnbvideo.ruleId=userbean.videoGoldRule.id;
				JiangLiNumCacheDao.update(oldjlnbvideo);
			}
		}
		//商城
		JiangLiNumBean oldjlnbmarket=JiangLiNumCacheDao.find(JIANGLIMARKET);
		// The market counter reads healthGoldRule, matching the value "health" of JIANGLIMARKET.
		if(oldjlnbmarket==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIMARKET;
			jlnb.jianglinum=Integer.parseInt(userbean.healthGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.healthGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			if(!date.equals(oldjlnbmarket.time)){
				oldjlnbmarket.time=date;
				oldjlnbmarket.jianglinum=Integer.parseInt(userbean.healthGoldRule.dailyLimit);
				oldjlnbmarket.ruleId=userbean.healthGoldRule.id;
				JiangLiNumCacheDao.update(oldjlnbmarket);
			}
		}
		// 血压
		JiangLiNumBean oldjlbloodpressure=JiangLiNumCacheDao.find(JIANGLIBLOODPRESSURE);
		// Blood pressure counter, filled from bloodPressureGoldRule.
		if(oldjlbloodpressure==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIBLOODPRESSURE;
			jlnb.jianglinum=Integer.parseInt(userbean.bloodPressureGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.bloodPressureGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			if(!date.equals(oldjlbloodpressure.time)){
				oldjlbloodpressure.time=date;
				oldjlbloodpressure.jianglinum=Integer.parseInt(userbean.bloodPressureGoldRule.dailyLimit);
				oldjlbloodpressure.ruleId=userbean.bloodPressureGoldRule.id;
				JiangLiNumCacheDao.update(oldjlbloodpressure);
			}
		}
		// 血糖
		JiangLiNumBean oldjlbloodsur=JiangLiNumCacheDao.find(JIANGLIBLOODGLUCOSE);
		// Blood glucose counter, filled from bloodGlucoseGoldRule.
		if(oldjlbloodsur==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIBLOODGLUCOSE;
			jlnb.jianglinum=Integer.parseInt(userbean.bloodGlucoseGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.bloodGlucoseGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			if(!date.equals(oldjlbloodsur.time)){
				oldjlbloodsur.time=date;
				oldjlbloodsur.jianglinum=Integer.parseInt(userbean.bloodGlucoseGoldRule.dailyLimit);
				oldjlbloodsur.ruleId=userbean.bloodGlucoseGoldRule.id;
				JiangLiNumCacheDao.update(oldjlbloodsur);
			}
		}
		//身高体重
		JiangLiNumBean oldjlbloodhw=JiangLiNumCacheDao.find(JIANGLIHEIGHTWEIGHT);
		// Height and weight counter, filled from heightWeightGoldRule.
		if(oldjlbloodhw==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIHEIGHTWEIGHT;
			jlnb.jianglinum=Integer.parseInt(userbean.heightWeightGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.heightWeightGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			if(!date.equals(oldjlbloodhw.time)){
				oldjlbloodhw.time=date;
				oldjlbloodhw.jianglinum=Integer.parseInt(userbean.heightWeightGoldRule.dailyLimit);
				oldjlbloodhw.ruleId=userbean.heightWeightGoldRule.id;
				JiangLiNumCacheDao.update(oldjlbloodhw);
			}
		}
		//每日登录
		JiangLiNumBean oldjldl=JiangLiNumCacheDao.find(JIANGLIDAILYLOGIN);
		// Daily login counter, filled from dailyLoginGoldRule.
		if(oldjldl==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIDAILYLOGIN;
			jlnb.jianglinum=Integer.parseInt(userbean.dailyLoginGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.dailyLoginGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			if(!date.equals(oldjldl.time)){
				oldjldl.time=date;
				oldjldl.jianglinum=Integer.parseInt(userbean.dailyLoginGoldRule.dailyLimit);
				oldjldl.ruleId=userbean.dailyLoginGoldRule.id;
				JiangLiNumCacheDao.update(oldjldl);
			}
		}
		//签到
		JiangLiNumBean oldjlsa=JiangLiNumCacheDao.find(JIANGLIQIANDAO);
		// The sign-in counter takes its limit and id from shopSignGoldRule.
		if(oldjlsa==null){
			JiangLiNumBean jlnb=new JiangLiNumBean();
			jlnb.type=JIANGLIQIANDAO;
			jlnb.jianglinum=Integer.parseInt(userbean.shopSignGoldRule.dailyLimit);
			jlnb.time=date;
			jlnb.ruleId=userbean.shopSignGoldRule.id;
			JiangLiNumCacheDao.save(jlnb);
		}else{
			// 如果保存记录跟哪天不一样了
			if(!date.equals(oldjlsa.time)){
				oldjlsa.time=date;
				oldjlsa.jianglinum=Integer.parseInt(userbean.shopSignGoldRule.dailyLimit);
				oldjlsa.ruleId=userbean.shopSignGoldRule.id;
				JiangLiNumCacheDao.update(oldjlsa);
			}
		}
		
		//这里写限时奖励
		//音频限时奖励
		
		PlayTimeBean limimusic=PlayTimeCacheDao.find(JIANGLIMusic);
		// Play-time rows are created with totaltime 0 only when absent; unlike the counters above,
		// this method never resets them when the date changes, and it makes no play-time row for
		// the run type.
		if(limimusic==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIMusic;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		
		
		PlayTimeBean limivideo=PlayTimeCacheDao.find(JIANGLIVIDEO);
		if(limivideo==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIVIDEO;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		PlayTimeBean limimarket=PlayTimeCacheDao.find(JIANGLIMARKET);
		if(limimarket==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIMARKET;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		
		PlayTimeBean limibloodpressure=PlayTimeCacheDao.find(JIANGLIBLOODPRESSURE);
		if(limibloodpressure==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIBLOODPRESSURE;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		
		PlayTimeBean limibloodsur=PlayTimeCacheDao.find(JIANGLIBLOODGLUCOSE);
		if(limibloodsur==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIBLOODGLUCOSE;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		
		PlayTimeBean limihw=PlayTimeCacheDao.find(JIANGLIHEIGHTWEIGHT);
		if(limihw==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIHEIGHTWEIGHT;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		PlayTimeBean limidl=PlayTimeCacheDao.find(JIANGLIDAILYLOGIN);
		if(limidl==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIDAILYLOGIN;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		PlayTimeBean limisa=PlayTimeCacheDao.find(JIANGLIQIANDAO);
		if(limisa==null){
			PlayTimeBean ptmusic=new PlayTimeBean();
			ptmusic.type=JIANGLIQIANDAO;
			ptmusic.totaltime=0L;
			PlayTimeCacheDao.save(ptmusic);
		}
		
	
	}

	/** * 清空文件夹 
	 * */
	public static void deleteAllFiles(File root) {
		// listFiles returns null when root is not a directory or cannot be read, so the loop is
		// skipped; root itself is never deleted, only what it contains.
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					// Contents are removed first because File.delete removes a directory only when
					// it is empty.
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) { // 判断是否存在
						// For a plain file this recursive call does nothing, since listFiles on a
						// file returns null; the delete below does the work, and its false result
						// on failure is ignored.
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
	}




	
}
