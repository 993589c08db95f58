/*
 * Re-uploads cached records that could not be uploaded earlier, once a connectivity-change
 * broadcast arrives while the device is connected. onReceive reads ten failure caches: runs, coin
 * rewards, three play-record sources, calls, download counts, height/weight, blood pressure and
 * blood glucose. It turns each row into an upload bean stamped with the current token and sends
 * all of them as one JSON object through toUpOffLineData. The ten list fields hold the rows in the
 * batch being sent and are shared with the HTTP callback. That callback deletes those rows from
 * the caches only when errcode is "0", then empties the lists with toClear.
 */
package com.org.bestcandy.candylover.next.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.common.commitbean.CallBean;
import com.org.bestcandy.candylover.next.common.commitbean.CountBean;
import com.org.bestcandy.candylover.next.common.commitbean.GoldenBean;
import com.org.bestcandy.candylover.next.common.commitbean.HWBean;
import com.org.bestcandy.candylover.next.common.commitbean.RunBean;
import com.org.bestcandy.candylover.next.common.commitbean.UpMVBean;
import com.org.bestcandy.candylover.next.common.commitbean.XuTangBean;
import com.org.bestcandy.candylover.next.common.commitbean.XuYaBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCallBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCallCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpGoldenBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpGoldenCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVMarketBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVVideoBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.HWFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueTangFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueYaFailRecorder;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private boolean isDo = false;
	private int num = 1;
	/**
	 * Each list holds the cache rows included in the batch now being sent. A category is re-read
	 * from its cache only while its list is null or empty, and the success callback deletes
	 * exactly these rows, so the lists must not be replaced between sending and the reply.
	 */
	ArrayList<FaileUpRunBean> failedRunList = null;
	ArrayList<FaileUpGoldenBean> failedGoldenList = null;
	ArrayList<FaileUpMVBean> failedMVList = null;
	ArrayList<FaileUpMVMarketBean> failedMVMarketList = null;
	ArrayList<FaileUpMVVideoBean> failedMVVideoList = null;
	ArrayList<FaileUpCallBean> failedCallList = null;
	ArrayList<FaileUpCountBean> failedCountList = null;
	ArrayList<HWFailRecorder.HwData> hwDataList = null;
	ArrayList<XueYaFailRecorder.XueYaData> xueYaDataList = null;
	ArrayList<XueTangFailRecorder.XueTangData> xueTangDataList = null;
	/**
	 * Set when a batch starts and reset by every upload callback, so connectivity broadcasts that
	 * arrive while a batch is in flight do nothing.
	 */
	private boolean isConnect = false;

	/**
	 * Only CONNECTIVITY_ACTION is handled, and only when Common.isConnected() reports a connection
	 * and no batch is pending.
	 */
	@Override
	public synchronized void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (getAPNType(context) && !isConnect) {
				isConnect = true;
				// Becomes true as soon as any cache yields a row; if every cache is empty nothing
				// is sent.
				boolean whereUp = false;
				// 收集所有上传失败的缓存数据，联网后一次性补传
				TreeMap<String, Object> pairs = new TreeMap<String, Object>();
				// TreeMap keeps the keys in alphabetical order, so Gson writes the JSON object's
				// keys in that order.
				pairs.clear();
				if (failedRunList == null || failedRunList.size() == 0) {
					failedRunList = FaileUpRunCacheDao.findAll();
					ArrayList<RunBean> runstr = new ArrayList<>();
					for (int i = 0; i < failedRunList.size(); i++) {
						whereUp = true;
						// Calories are sent as an integer string. A fractional part is cut off,
						// e.g. "35.6" → lastIndexOf(".") = 2 → "35". A value without a dot is sent
						// as is, and if the cut throws, "0" is sent.
						String calor = "0";
						if (!failedRunList.get(i).calories.contains(".")) {
							calor = failedRunList.get(i).calories;
						} else {
							try {
								int index = failedRunList.get(i).calories.lastIndexOf(".");
								calor = failedRunList.get(i).calories
										.substring(0, index);
							} catch (Exception e) {}
						}
						RunBean change = new RunBean();
						change.token = AiTangNeet.getToken();
						change.date = failedRunList.get(i).date;
						change.steps = failedRunList.get(i).steps;
						change.remark = failedRunList.get(i).remark;
						change.ruleId = failedRunList.get(i).ruleId;
						change.calories = calor;
						runstr.add(change);
					}
					// Added whenever the cache was re-read, even as an empty list; a category
					// skipped because its list was still non-empty gets no key at all.
					pairs.put("movementList", runstr);
				}
				if (failedGoldenList == null || failedGoldenList.size() == 0) {
					failedGoldenList = FaileUpGoldenCacheDao.findAll();
					ArrayList<GoldenBean> jianglistr = new ArrayList<>();
					for (int i = 0; i < failedGoldenList.size(); i++) {
						whereUp = true;
						GoldenBean change = new GoldenBean();
						change.token = AiTangNeet.getToken();
						change.type = failedGoldenList.get(i).type;
						change.goldCoins = failedGoldenList.get(i).goldCoins;
						change.ruleId = failedGoldenList.get(i).ruleId;
						change.date = failedGoldenList.get(i).date;
						jianglistr.add(change);
					}
					pairs.put("rewardList", jianglistr);
				}
				// One list collects the play records from all three play caches, which share the
				// UpMVBean shape. Each row is stamped with the app version and the device release,
				// manufacturer and model read at send time, not at record time.
				ArrayList<UpMVBean> playstr = new ArrayList<UpMVBean>();
				if (failedMVList == null || failedMVList.size() == 0) {
					failedMVList = FaileUpMVCacheDao.findAll();
					for (int i = 0; i < failedMVList.size(); i++) {
						whereUp = true;
						UpMVBean playchange = new UpMVBean();
						playchange.token = AiTangNeet.getToken();
						playchange.mediaId = failedMVList.get(i).mediaId;
						playchange.mediaType = failedMVList.get(i).mediaType;
						playchange.playTimes = failedMVList.get(i).playTimes;
						playchange.watchTime = failedMVList.get(i).watchTime;
						playchange.date = failedMVList.get(i).date;
						String versionname = Common.getAppVersionName(context);
						playchange.appVersion = versionname;
						playchange.deviceVersion = android.os.Build.VERSION.RELEASE;// 设备系统版本号
						playchange.device = android.os.Build.MANUFACTURER
								+ " " + android.os.Build.MODEL;// 获取设备型号
						playstr.add(playchange);
					}
				}

				if (failedMVMarketList == null
						|| failedMVMarketList.size() == 0) {
					failedMVMarketList = FaileUpMVMarketCacheDao.findAll();
					ArrayList<UpMVBean> playstr1 = new ArrayList<>();
					for (int i = 0; i < failedMVMarketList.size(); i++) {
						whereUp = true;
						UpMVBean playchange = new UpMVBean();
						playchange.token = AiTangNeet.getToken();
						playchange.mediaId = failedMVMarketList.get(i).mediaId;
						playchange.mediaType = failedMVMarketList.get(i).mediaType;
						playchange.playTimes = failedMVMarketList.get(i).playTimes;
						playchange.watchTime = failedMVMarketList.get(i).watchTime;
						playchange.date = failedMVMarketList.get(i).date;
						String versionname = Common.getAppVersionName(context);
						playchange.appVersion = versionname;
						playchange.deviceVersion = android.os.Build.VERSION.RELEASE;// 设备系统版本号
						playchange.device = android.os.Build.MANUFACTURER + " "
								+ android.os.Build.MODEL;// 获取设备型号
						playstr.add(playchange);
					}
				}

				if (failedMVVideoList == null || failedMVVideoList.size() == 0) {
					failedMVVideoList = FaileUpMVVideoCacheDao.findAll();
					ArrayList<UpMVBean> playstr2 = new ArrayList<UpMVBean>();
					for (int i = 0; i < failedMVVideoList.size(); i++) {
						whereUp = true;
						UpMVBean playchange = new UpMVBean();
						playchange.token = AiTangNeet.getToken();
						playchange.mediaId = failedMVVideoList.get(i).mediaId;
						playchange.mediaType = failedMVVideoList.get(i).mediaType;
						playchange.playTimes = failedMVVideoList.get(i).playTimes;
						playchange.watchTime = failedMVVideoList.get(i).watchTime;
						playchange.date = failedMVVideoList.get(i).date;
						String versionname = Common.getAppVersionName(context);
						playchange.appVersion = versionname;
						playchange.deviceVersion = android.os.Build.VERSION.RELEASE;// 设备系统版本号
						playchange.device = android.os.Build.MANUFACTURER + " "
								+ android.os.Build.MODEL;// 获取设备型号
						playstr.add(playchange);
					}
				}
				// Unlike the other keys, playingList is always present, empty or not.
				pairs.put("playingList", playstr);

				// 第二部分
				if (failedCallList == null || failedCallList.size() == 0) {
					failedCallList = FaileUpCallCacheDao.findAll();
					ArrayList<CallBean> phonecallstr = new ArrayList<>();
					for (int i = 0; i < failedCallList.size(); i++) {
						whereUp = true;
						CallBean change = new CallBean();
						change.token = AiTangNeet.getToken();
						change.videoId = failedCallList.get(i).videoId;
						change.callSuccess = failedCallList.get(i).callSuccess;
						change.date = failedCallList.get(i).date;
						phonecallstr.add(change);
					}
					pairs.put("callList", phonecallstr);
				}
				if (failedCountList == null || failedCountList.size() == 0) {
					failedCountList = FaileUpCountCacheDao.findAll();
					ArrayList<CountBean> countstr = new ArrayList<>();
					for (int i = 0; i < failedCountList.size(); i++) {
						whereUp = true;
						CountBean change = new CountBean();
						change.token = AiTangNeet.getToken();
						change.mediaId = failedCountList.get(i).mediaId;
						change.mediaType = failedCountList.get(i).mediaType;
						change.downloadTimes = failedCountList.get(i).downloadTimes;
						change.date = failedCountList.get(i).date;
						// Download-count rows keep the app version and device fields stored with
						// them, unlike play rows, which take the current values.
						change.appVersion = failedCountList.get(i).appVersion;
						change.deviceVersion = failedCountList.get(i).deviceVersion;
						change.device = failedCountList.get(i).device;
						countstr.add(change);
					}
					pairs.put("downloadTimesList", countstr);
				}
				if (hwDataList == null || hwDataList.size() == 0) {
					hwDataList = DataSupport.findQuery(
							HWFailRecorder.HwData.class).findAll();
					ArrayList<HWBean> heightweightstr = new ArrayList<>();
					for (int i = 0; i < hwDataList.size(); i++) {
						whereUp = true;
						HWBean change = new HWBean();
						change.token = AiTangNeet.getToken();
						change.height = hwDataList.get(i).height;
						change.weight = hwDataList.get(i).weight;
						change.date = hwDataList.get(i).date;
						change.remark = hwDataList.get(i).remark;
						heightweightstr.add(change);
					}
					pairs.put("heightWeightList",
							heightweightstr);
				}
				if (xueYaDataList == null || xueYaDataList.size() == 0) {
					xueYaDataList = DataSupport.findQuery(
							XueYaFailRecorder.XueYaData.class).findAll();
					ArrayList<XuYaBean> xueyastr = new ArrayList<>();
					for (int i = 0; i < xueYaDataList.size(); i++) {
						whereUp = true;
						XuYaBean change = new XuYaBean();
						change.token = AiTangNeet.getToken();
						// Pressure and glucose numbers become strings by concatenation with "",
						// and a null remark is sent as an empty string.
						change.diastolicPressure = xueYaDataList.get(i).diastolicPressure
								+ "";
						change.systolicPressure = xueYaDataList.get(i).systolicPressure
								+ "";
						change.date = xueYaDataList.get(i).date;
						change.remark = xueYaDataList.get(i).remark == null ? ""
								: xueYaDataList.get(i).remark;
						xueyastr.add(change);
					}
					pairs.put("bloodPressureList", xueyastr);
				}
				if (xueTangDataList == null || xueTangDataList.size() == 0) {
					xueTangDataList = DataSupport.findQuery(
							XueTangFailRecorder.XueTangData.class).findAll();
					ArrayList<XuTangBean> xuetangstr = new ArrayList<>();
					for (int i = 0; i < xueTangDataList.size(); i++) {
						whereUp = true;
						XuTangBean change = new XuTangBean();
						change.token = AiTangNeet.getToken();
						change.bloodGlucose = xueTangDataList.get(i).bloodGlucose
								+ "";
						change.period = xueTangDataList.get(i).period;
						change.date = xueTangDataList.get(i).date;
						change.remark = xueTangDataList.get(i).remark == null ? ""
								: xueTangDataList.get(i).remark;
						xuetangstr.add(change);
					}
					pairs.put("bloodGlucoseList", xuetangstr);
				}
				// The token is also put at the top level of the object, besides inside each row.
				if (whereUp) {
					pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
					toUpOffLineData(context, new Gson().toJson(pairs)
							.toString());
				}
			}
		}
	}

	/**
	 * Posts the batch to the offline-upload URL. The JSON string is parsed back into a JSONObject
	 * because JsonHttpLoad takes one; a parse error only prints its stack trace.
	 */
	private void toUpOffLineData(final Context context, String pairs) {
		String url = AiTangNeet.getOffLine();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(pairs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// Only the rows sent in this batch are deleted, and only when errcode is "0". Any
				// other reply, timeout, failure or error keeps the rows for the next connection.
				if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					deleteSent(FaileUpRunBean.class, failedRunList);
					deleteSent(FaileUpGoldenBean.class, failedGoldenList);
					deleteSent(FaileUpMVBean.class, failedMVList);
					deleteSent(FaileUpMVMarketBean.class, failedMVMarketList);
					deleteSent(FaileUpMVVideoBean.class, failedMVVideoList);
					deleteSent(FaileUpCallBean.class, failedCallList);
					deleteSent(FaileUpCountBean.class, failedCountList);
					deleteSent(HWFailRecorder.HwData.class, hwDataList);
					deleteSent(XueYaFailRecorder.XueYaData.class, xueYaDataList);
					deleteSent(XueTangFailRecorder.XueTangData.class, xueTangDataList);
				}
				// Runs after every reply, successful or not, so the next connected broadcast
				// re-reads the caches, including any rows not deleted here.
				toClear();
				isConnect = false;
			}

			@Override
			public void onOverTime() {
				toClear();
				isConnect = false;
			}

			@Override
			public void onFail(String faile) {
				toClear();
				isConnect = false;

			}

			@Override
			public void onError(String error) {
				toClear();
				isConnect = false;
			}
		});
	}

	/**
	 * Deletes each sent row from the table for the given class, with one delete call per row; an
	 * empty list deletes nothing.
	 */
	private static <T> void deleteSent(Class<T> type, ArrayList<T> sent) {
		for (T row : sent) {
			DataSupport.deleteQuery(type).delete(row);
		}
	}

	/**
	 * Empties the lists without nulling them; an empty list makes onReceive reload that category
	 * on the next broadcast. Lists still null because they were never loaded are skipped.
	 */
	void toClear() {
		if (failedRunList != null) {
			failedRunList.clear();
		}
		if (failedGoldenList != null) {
			failedGoldenList.clear();
		}
		if (failedMVList != null) {
			failedMVList.clear();
		}
		if (failedMVMarketList != null) {
			failedMVMarketList.clear();
		}
		if (failedMVVideoList != null) {
			failedMVVideoList.clear();
		}
		if (failedCallList != null) {
			failedCallList.clear();
		}
		if (failedCountList != null) {
			failedCountList.clear();
		}
		if (hwDataList != null) {
			hwDataList.clear();
		}
		if (xueYaDataList != null) {
			xueYaDataList.clear();
		}
		if (xueTangDataList != null) {
			xueTangDataList.clear();
		}
	}

	/**
	 * Ignores context and returns Common.isConnected(), so any connectivity change that leaves a
	 * connection up qualifies, whatever the network type.
	 */
	private static boolean getAPNType(Context context) {
		return Common.isConnected();
	}
}
