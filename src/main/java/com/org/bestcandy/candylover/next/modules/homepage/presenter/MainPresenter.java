/*
 * Drives the home screen from stored preferences, the cached auto-login response and server calls.
 * The constructor reads the music minutes, starts the step counter that feeds steps and calories
 * to the view, and registers as the push receiver's MessageNotifyer. loadData fills user info,
 * starts a download service from the cached login lists and shows the sorted message list. The
 * service chosen depends on isLand, and finish later clears and stops it. Reward and run uploads
 * that fail are saved locally through their cache DAOs. Reading a message speaks it aloud, and on
 * server success removes it from the cached login data.
 */
package com.org.bestcandy.candylover.next.modules.homepage.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.MessageCompare;
import com.org.bestcandy.candylover.next.common.ResponseBean;
import com.org.bestcandy.candylover.next.common.ServiceDownloadTime;
import com.org.bestcandy.candylover.next.common.ServiceDownloadTimePhone;
import com.org.bestcandy.candylover.next.common.countstep.StepVie;
import com.org.bestcandy.candylover.next.common.musicservice.NatureService;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpGoldenBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpGoldenCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.homepage.iviews.IMainView;
import com.org.bestcandy.candylover.next.modules.jpush.JPushReceiver;
import com.org.bestcandy.candylover.next.modules.jpush.MessageNotifyer;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.market.ui.MarketActivity;
import com.org.bestcandy.candylover.next.modules.market.ui.MarketActivityLan;
import com.org.bestcandy.candylover.next.modules.phone.ui.PhoneActivity;
import com.org.bestcandy.candylover.next.modules.phone.ui.PhoneActivityLan;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.SportActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivityLan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 主页的 逻辑
 * 
 * 
 */
public class MainPresenter implements MessageNotifyer {
	private static String TAG = "MainPresenter";

	private Context mContext;

	private IMainView mainView;
	private Gson gson = new Gson();
	private LoadResponseBean userlogin;
	private Intent service;

	/**
	 * This default of 100 stays when the stored value is not a number.
	 */
	private int musicMinute = 100;

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {

		}
	};

	/**
	 * mainView is read from the field each time the step callback fires, so a later setIMainView
	 * redirects step updates to the new view.
	 */
	public MainPresenter(Context mContext, StepVie stepView, IMainView mainView) {
		this.mContext = mContext;
		try {
			// A missing or non-numeric stored value makes parseInt throw NumberFormatException,
			// which is caught here, leaving musicMinute at 100.
			musicMinute = Integer.parseInt(SharedPreferencesUtils.getString(SP.musictime));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		this.mainView = mainView;
		stepView.setWeightStepLength(50, 70);
		stepView.startService(new StepVie.GetCountStep() {

			@Override
			public void getStepCount(int stepscount, String calorie2, String calorie, long totaltime, long starttime,
					String velocity) {
				// The count is reduced by one and clamped at zero, and calories are steps times
				// 40. For example, stepscount 11 shows "10" and "  400", while stepscount 0 shows
				// "0".
				int num = stepscount - 1;
				if(num<0){
					num = 0;
				}
				String colorls = String.valueOf(num * 40);
				MainPresenter.this.mainView.setStrp(String.valueOf(num), "  " + colorls);
			}
		});

		// Hands this presenter to JPushReceiver as the MessageNotifyer whose onNewMessage is
		// implemented below.
		JPushReceiver.setMessageNotifyer(this);
	}

	/**
	 * @param view
	 */
	public void setIMainView(IMainView view) {
		// Swaps the view and at once refreshes portrait, gold coins and level from preferences.
		mainView = view;
		// 设置信息
		mainView.setUserInfo(SharedPreferencesUtils.getString(SP.portrait),
				String.valueOf(SharedPreferencesUtils.getint(SP.goldCoins)),
				String.valueOf(SharedPreferencesUtils.getint(SP.level)));
	}

	/**
	 * 测试 音乐时长
	 * 
	 * @return
	 */
	public int getMusicTime() {
		return musicMinute;
	}

	/**
	 * 点击头像
	 */
	public void clickHead(boolean isLand, boolean isrun) {
		Intent intent = null;
		// isLand picks which activity class opens, and isrun is passed on as the "isRun" extra.
		if (!isLand) {
			intent = new Intent(mContext, UserActivity.class);
		} else {
			intent = new Intent(mContext, UserActivityLan.class);
		}
		intent.putExtra("isRun", isrun);
		mContext.startActivity(intent);
	}

	/**
	 * 读信息
	 * 
	 * @param messageBean
	 */
	public void clickMessage(MessageBean messageBean) {
		// 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
		SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
		// 2.合成参数设置
		mTts.setParameter("voice_name", "xiaoyan"); // 设置发音人
		// The synthesizer takes all parameters as strings. "cloud" selects online synthesis.
		mTts.setParameter("speed", "50");// 设置语速
		mTts.setParameter("volume", "80");// 设置音量，范围0~100
		mTts.setParameter("engine_type", "cloud"); // 设置云端
		// 3.开始合成
		mTts.startSpeaking(messageBean.content, null);
		// Marking the message read runs right after speaking starts and does not depend on the
		// speech result.
		toReadMessage(messageBean);
	}

	/**
	 * 点击市场
	 */
	public void clickMarket(boolean isLand) {
		Intent intent = null;
		if (!isLand) {
			intent = new Intent(mContext, MarketActivity.class);
		} else {
			intent = new Intent(mContext, MarketActivityLan.class);
		}
		// clickVideo opens the same activity classes, and the "type" extra (3 here, 2 there) tells
		// the two apart.
		intent.putExtra("type", 3);
		mContext.startActivity(intent);
	}

	public void clickCode() {

	}

	/**
	 * 点击视频
	 */
	public void clickVideo(boolean isLand) {
		Intent intent = null;
		if (!isLand) {
			intent = new Intent(mContext, MarketActivity.class);
		} else {
			intent = new Intent(mContext, MarketActivityLan.class);
		}
		intent.putExtra("type", 2);
		mContext.startActivity(intent);
	}

	/**
	 * 点击通讯录
	 */
	public void clickPhone(boolean isLand) {
		Intent intent = null;
		if (!isLand) {
			intent = new Intent(mContext, PhoneActivity.class);
		} else {
			intent = new Intent(mContext, PhoneActivityLan.class);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 音乐服务
	 */
	public void toSetMusicData(ArrayList<MusicBean> musicList2, int type2) {
		// Only sets the static playlist data; nothing is started or bound here.
		NatureService.setData(R.drawable.ic_launcher, musicList2, type2);
	}

	/**
	 * 音乐服务
	 */
	public void connectToNatureService(ServiceConnection connection, ArrayList<MusicBean> musicList2, int type2) {
		// The data is set before binding, and BIND_AUTO_CREATE creates the service if it is not
		// already running.
		NatureService.setData(R.drawable.ic_launcher, musicList2, type2);
		Intent intent = new Intent(mContext, NatureService.class);
		mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * 数据加载
	 */
	public void loadData(boolean isLand) {
		// 设置信息
		mainView.setUserInfo(SharedPreferencesUtils.getString(SP.portrait),
				String.valueOf(SharedPreferencesUtils.getint(SP.goldCoins)),
				String.valueOf(SharedPreferencesUtils.getint(SP.level)));

		// The cache is keyed by the auto-login address. With no entry, no download service starts,
		// and userlogin keeps whatever an earlier call left in it.
		NetCache cache = NetCacheDao.find(AiTangNeet.getAutoLogin());
		if (cache != null) {
			userlogin = gson.fromJson(cache.data, LoadResponseBean.class);
			// 启动下载服务
			if (isLand) {
				// The intent is kept in the service field so finish can stop the same service
				// class later.
				service = new Intent(mContext, ServiceDownloadTime.class);
				ServiceDownloadTime.setFile(userlogin.user.audioList);
				ServiceDownloadTime.setVideoFile(userlogin.user.videoList);
				ServiceDownloadTime.setMarketFile(userlogin.user.healthyList);
				mContext.startService(service);
			} else {
				service = new Intent(mContext, ServiceDownloadTimePhone.class);
				ServiceDownloadTimePhone.setFile(userlogin.user.audioList);
				ServiceDownloadTimePhone.setVideoFile(userlogin.user.videoList);
				ServiceDownloadTimePhone.setMarketFile(userlogin.user.healthyList);
				mContext.startService(service);
			}
		}
		// 根据保存的数据本地计算
		try {
			String step_num = SharedPreferencesUtils.getString(SP.runstep);
			int runnum = 0;
			if (!StringUtils.isEmpty(step_num)) {
				runnum = Integer.parseInt(step_num);
			}
			// For example, a stored "11" shows 10 steps and "400". An empty value becomes 0, then
			// -1, then is clamped to 0. Unlike the constructor callback, no leading spaces are
			// added.
			if(--runnum<0){
				runnum = 0;
			}
			String colories = String.valueOf(runnum * 40);
			mainView.setStrp(String.valueOf(runnum), colories);
		} catch (NumberFormatException e) {
			// A non-numeric stored step count leaves the step display unchanged.
			e.printStackTrace();
		}
		if (userlogin != null && userlogin.user!=null && userlogin.user.messageList != null) {
			ArrayList<MessageBean> message = userlogin.user.messageList;
			// The sort works in place on the list held by userlogin, so the field keeps the sorted
			// order.
			Collections.sort(message, new MessageCompare());
			mainView.setMessageNum(message.size(), message);
		} else {
			// With no login data or no message list, the view gets zero and a null list.
			mainView.setMessageNum(0, null);
		}
	}

	/**
	 * 读取站内信的网络访问
	 * 
	 * @param messageBean
	 */
	private void toReadMessage(final MessageBean messageBean) {
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.ReadMessage.messageId, messageBean.id);
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		JSONObject jsonObject = new JSONObject(pairs);

		String URL = AiTangNeet.getReadMessage();
		JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				if (result != null) {
					// The errcode is checked twice: first as the string "0", then as the parsed
					// int field.
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						Gson g = new Gson();
						ResponseBean data = g.fromJson(result, ResponseBean.class);
						if (data.errcode == 0) {
							// 把已读的消息从缓存中删除
							NetCache cache = NetCacheDao.find(AiTangNeet.getAutoLogin());
							if (cache != null) {
								LoadResponseBean lrb = g.fromJson(cache.data, LoadResponseBean.class);
								for (int i = 0; i < lrb.user.messageList.size(); i++) {
									if (lrb.user.messageList.get(i).id.equals(messageBean.id)) {
										// remove(i--) steps back so the element shifted into slot
										// i is also checked. Every entry with a matching id is
										// removed, for example adjacent duplicates at 2 and 3.
										lrb.user.messageList.remove(i--);
									}
								}
								mainView.setMessageNum(lrb.user.messageList.size(), lrb.user.messageList);
								// The cache timestamp is reset to now in milliseconds before the
								// trimmed response is serialized back.
								cache.date = String.valueOf(System.currentTimeMillis());
								cache.data = g.toJson(lrb);
								NetCacheDao.update(cache);
							}
						}
					}
				}
			}

			// Timeouts, failures and errors leave the cached message list as it was.
			@Override
			public void onOverTime() {
			}

			@Override
			public void onFail(String faile) {
			}

			@Override
			public void onError(String error) {

			}
		});
	}

	/**
	 * 详细运动数据
	 */
	public void clickRun(boolean isLand) {
		Intent intent = null;
		if (!isLand) {
			intent = new Intent(mContext, SportActivity.class);
		} else {
			// When isLand is true, UserActivityLan opens instead of SportActivity. Both receive
			// the "runtype" extra.
			intent = new Intent(mContext, UserActivityLan.class);
		}
		intent.putExtra("runtype", true);
		mContext.startActivity(intent);
	}

	/**
	 * 添加金币
	 * 
	 * @param jianglirun
	 * @param golden
	 * @param date
	 */
	public void jiangLiRun(final String jianglirun, final String golden, final String ruleId, final String date) {
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.JiangLi.type, jianglirun);
		pairs.put(AiTangNeet.JiangLi.goldCoins, golden);
		pairs.put(AiTangNeet.JiangLi.ruleId, ruleId);
		pairs.put(AiTangNeet.JiangLi.date, date);
		JSONObject jsonObject = new JSONObject(pairs);
		String URL = AiTangNeet.getJiangLi();

		JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				// errcode 0, -1 and -6 end the call without caching. Any other errcode, and each
				// of the three failure callbacks, stores the reward through failToCache.
				if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
				} else if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")) {
				} else if (JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
				} else {
					// 当更新网络出错的时候 把更新的数据缓存到本地
					failToCache(jianglirun, golden, ruleId, date);
				}
			}

			@Override
			public void onOverTime() {
				// 当更新网络出错的时候 把更新的数据缓存到本地
				failToCache(jianglirun, golden, ruleId, date);
			}

			@Override
			public void onFail(String faile) {
				// 当更新网络出错的时候 把更新的数据缓存到本地
				failToCache(jianglirun, golden, ruleId, date);
			}

			@Override
			public void onError(String error) {
				// 当更新网络出错的时候 把更新的数据缓存到本地
				failToCache(jianglirun, golden, ruleId, date);
			}
		});
	}

	/**
	 * 更新数据失败 缓存到本地
	 * 
	 * @param jianglirun
	 * @param golden
	 * @param ruleId
	 * @param date
	 */
	private void failToCache(final String jianglirun, final String golden, final String ruleId, final String date) {
		// Each failed call saves one new record holding the same four values that were sent.
		FaileUpGoldenBean fugb = new FaileUpGoldenBean();
		fugb.date = date;
		fugb.type = jianglirun;
		fugb.goldCoins = golden;
		fugb.ruleId = ruleId;
		FaileUpGoldenCacheDao.save(fugb);
	}

	@Override
	public void onNewMessage(MessageBean msg) {
		// A null message is ignored, and with no cached login, nothing is stored or shown.
		if (msg != null) {
			// 在缓存中加入信息=============
			// 为了避免每次都加载网络数据，去缓存中找登录数据
			NetCache cache = NetCacheDao.find(AiTangNeet.getAutoLogin());
			if (cache != null) {
				LoadResponseBean lrb = gson.fromJson(cache.data, LoadResponseBean.class);
				// A cached response without a list gets an empty one, so the add below works.
				if (lrb.user.messageList == null) {
					lrb.user.messageList = new ArrayList<MessageBean>();
				}
				// Pushed messages go to index 0, so the newest comes first until loadData re-sorts
				// them.
				lrb.user.messageList.add(0, msg);
				// The cache is written back so the next loadData sees the message. Unlike
				// toReadMessage, cache.date is not changed here.
				cache.data = new Gson().toJson(lrb);
				NetCacheDao.update(cache);
				mainView.setMessageNum(lrb.user.messageList.size(), lrb.user.messageList);
			}
		}
	}

	/**
	 * 把服务中缓存的数据上传
	 * 
	 * @param old_date
	 * @param steps
	 * @param rule
	 */
	public void toUpRunData(final String old_date, final String steps, final String rule) {
		// Empty or "0" step counts send nothing. Non-numeric steps make parseInt below throw to
		// the caller.
		if (!StringUtils.isEmpty(steps) && !steps.equals("0")) {
			TreeMap<String, String> pairs = new TreeMap<String, String>();
			pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
			pairs.put(AiTangNeet.Movement.date, old_date);
			pairs.put(AiTangNeet.Movement.steps, steps);
			pairs.put(AiTangNeet.Movement.remark, "");
			pairs.put(AiTangNeet.Movement.ruleId, rule);
			int calory = Integer.parseInt(steps);
			// For example, steps "250" gives 10000. The value is final so the callbacks can pass
			// it to failToCacheRun.
			final int calories = calory * 40;
			pairs.put(AiTangNeet.Movement.calories, String.valueOf(calories));
			JSONObject jsonObject = new JSONObject(pairs);
			String URL = AiTangNeet.getMovement();
			JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject, new HttpCallBack() {

				@Override
				public void onSuccess(String result) {
					// Same rule as jiangLiRun: errcode 0, -1 and -6 end the call without caching,
					// and all other outcomes cache the run.
					if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					} else if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")) {
					} else if (JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
					} else {
						failToCacheRun(old_date, steps, calories, rule);
					}
				}

				@Override
				public void onOverTime() {
					failToCacheRun(old_date, steps, calories, rule);
				}

				@Override
				public void onFail(String faile) {
					failToCacheRun(old_date, steps, calories, rule);
				}

				@Override
				public void onError(String error) {
					failToCacheRun(old_date, steps, calories, rule);
				}

			});
		}
	}

	/**
	 * 更新数据保存到本地
	 * 
	 * @param old_date
	 * @param steps
	 * @param calories
	 * @param ruld
	 */
	private void failToCacheRun(final String old_date, final String steps, final int calories, final String ruld) {
		FaileUpRunBean furb = new FaileUpRunBean();
		// The record id is the current time in milliseconds.
		furb.id = System.currentTimeMillis();
		furb.date = old_date;
		furb.calories = String.valueOf(calories);
		furb.remark = "";
		furb.steps = steps;
		furb.ruleId = ruld;
		FaileUpRunCacheDao.save(furb);
	}

	public void finish() {
		// The service exists only if loadData found cached login data. AiTangCommon.isTablet, not
		// isLand, decides which class's lists are cleared through the no-argument setters.
		if(service!=null){
			try {
				if (AiTangCommon.isTablet(mContext)) {
					ServiceDownloadTime.setFile();
					ServiceDownloadTime.setVideoFile();
					ServiceDownloadTime.setMarketFile();
				} else {
					ServiceDownloadTimePhone.setFile();
					ServiceDownloadTimePhone.setVideoFile();
					ServiceDownloadTimePhone.setMarketFile();
				}
			} catch (Exception e) {
				// Exceptions from clearing are caught, so stopService still runs with the saved
				// intent.
				e.printStackTrace();
			}
			mContext.stopService(service);
		}
	}

}
