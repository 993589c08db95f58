/*
 * Drives phone-and-code login and verification-code requests for a login screen. toLogin validates
 * the input, shows a progress dialog and posts JSON to the login URL. On errcode 0 it parses the
 * reply with Gson and hands the user to saveSP. saveSP registers a push alias and copies the
 * profile, reward rules, expert and media lists into shared preferences and local caches. It then
 * starts the portrait or landscape main activity and finishes the current one. getYanzhengma
 * validates a phone number, posts a code request and reports the outcome with a toast.
 */
package com.org.bestcandy.candylover.next.modules.login.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.common.utils.CheckUtil;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.common.ResponseBean;
import com.org.bestcandy.candylover.next.common.netcaches.MVCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.PresentBase;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivityLan;
import com.org.bestcandy.candylover.next.modules.jpush.JPushReceiver;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.login.bean.UserBean;
import com.org.bestcandy.candylover.next.modules.login.iviews.ILoginView;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 登录逻辑处理
 */
public class LoginPresenter extends PresentBase{

		private ILoginView ilv;
		/**
		 * Used for toasts, dialogs, requests and starting activities; saveSP casts it to Activity,
		 * so callers must pass an Activity.
		 */
		private Context context;
		
		public LoginPresenter(Context context, ILoginView ilv) {
			super(context);
			this.ilv = ilv;
			this.context = context;
		}
		
		/**
		 * 根据手机号和验证码 请求服务器
		 * @param phone 手机号
		 * @param code 验证码
		 * @param isLand 是否横屏
		 */
		public void toLogin(String phone,String code,final boolean isLand){
			// Rejects the input without sending a request when the phone fails
			// CheckUtil.checkPHONE or the code has fewer than 4 characters, e.g. "123". code must
			// be non-null because its length is read.
			if(!CheckUtil.checkPHONE(phone)||code.length() < 4 ){
				Toast.makeText(context, "手机或验证码不正确", Toast.LENGTH_SHORT).show();
			}
			else {
				// The Dialog from getInstance is held in a final local so each callback below can
				// dismiss it.
				final AppDialog mDialog = new AppDialog(context);
				final Dialog dialog = mDialog.getInstance(context);
				// The progress dialog cannot be closed by the user. onSuccess, onFail and onError
				// each dismiss it.
				mDialog.showCantClosProgress(context, null);
				dialog.show();
				
				// The body has two entries under the AiTangNeet.LoadAndCode keys: the phone and
				// the code.
				TreeMap<String, String> treemap = new TreeMap<String, String>();
				treemap.put(AiTangNeet.LoadAndCode.mobilePhone, phone);
				treemap.put(AiTangNeet.LoadAndCode.verificationCode, code);
				JSONObject json = new JSONObject(treemap);
				String URL = AiTangNeet.getLoadUrl();
				// The result arrives later through one of the callbacks below; nothing after this
				// call waits for it.
				JsonHttpLoad.jsonObjectLoad(context, URL, json, new HttpCallBack() {
					
					@Override
					public void onSuccess(String result) {
						dialog.dismiss();
						// Success needs a non-null reply whose errcode field reads as the string
						// "0"; any other reply shows the server's errmsg as a toast.
						if(result!=null&&JsonUtils.parseJsonBykey(result, "errcode").equals("0")){
							Gson g = new Gson();
							LoadResponseBean userlogin = g.fromJson(result, LoadResponseBean.class);
							// Checks the same errcode again on the typed bean before anything is
							// stored.
							if(userlogin.errcode == 0){
								// Caches the raw reply under the auto-login URL key, stamped with
								// the current time in milliseconds as a string.
								NetCacheDao.save(AiTangNeet.getAutoLogin(), result, String.valueOf(System.currentTimeMillis()));
								// Persists the user and then leaves the login screen; this runs
								// before the push registration below.
								saveSP(userlogin.user, isLand);
							} else{
								AppToast.ShowToast(context, "手机或验证码错误");
							}
							// Reached for every reply whose errcode string is "0", after saveSP
							// has already started the main activity.
							JPushReceiver.registerJpushId();
							
						}else{
							AppToast.ShowToast(context, JsonUtils.parseJsonBykey(result, "errmsg"));
						}
					}
					
					// Timeout, failure and error each dismiss the dialog and show the same
					// login-failed toast.
					@Override
					public void onOverTime() {
						dialog.dismiss();
						AppToast.ShowToast(context, "登录失败");
					}
					
					@Override
					public void onFail(String faile) {
						dialog.dismiss();
						AppToast.ShowToast(context, "登录失败");
					}
					
					@Override
					public void onError(String error) {
						dialog.dismiss();
						AppToast.ShowToast(context, "登录失败");
					}
				});
			}
		}
		/**
		 * 保存数据到SP
		 */
		private void saveSP(UserBean userbean, boolean isLand) {
			// A null user skips all persistence, but the code after this block still opens the
			// main activity and finishes this one.
			if(userbean != null){
				// Registers the token as the push alias; the result arrives asynchronously and
				// does not hold up the saves below.
				toRegisterJPush(userbean.token);
				
				SharedPreferencesUtils.savefloat(SP.goldRatio, userbean.goldRatio);
				SharedPreferencesUtils.saveint(SP.firstLoginGoldCoins, userbean.firstLoginGoldCoins);
				
				SharedPreferencesUtils.saveBoolean(SP.isLogin, true);
				
				SharedPreferencesUtils.saveString(SP.token, userbean.token);
				SharedPreferencesUtils.saveString(SP.userId, userbean.userId);
				SharedPreferencesUtils.saveString(SP.username, userbean.username);
				SharedPreferencesUtils.saveString(SP.portrait, userbean.portrait);
				// SP.phone takes the expert's phone, so expert must be non-null here as well as in
				// the cache block further down.
				SharedPreferencesUtils.saveString(SP.phone, userbean.expert.phone);
				SharedPreferencesUtils.saveint(SP.level, userbean.level);
				SharedPreferencesUtils.saveint(SP.goldCoins, userbean.goldCoins);
				
				SharedPreferencesUtils.saveString(SP.kefudianhua, userbean.servicePhone);
				SharedPreferencesUtils.saveString(SP.dingweitime, userbean.locationCycle);
				
				// Each reward rule must be non-null. For audio, video, health and movement,
				// parameter1 and gold are stored as strings.
				SharedPreferencesUtils.saveString(SP.musictime, userbean.audioGoldRule.parameter1);
				SharedPreferencesUtils.saveString(SP.musicgolden, userbean.audioGoldRule.gold);
				
				SharedPreferencesUtils.saveString(SP.videotime, userbean.videoGoldRule.parameter1);
				SharedPreferencesUtils.saveString(SP.videogolden, userbean.videoGoldRule.gold);
				
				SharedPreferencesUtils.saveString(SP.markettime, userbean.healthGoldRule.parameter1);
				SharedPreferencesUtils.saveString(SP.marketgolden, userbean.healthGoldRule.gold);
				
				SharedPreferencesUtils.saveString(SP.steprule, userbean.moveGoldRule.parameter1);
				SharedPreferencesUtils.saveString(SP.stepgolden, userbean.moveGoldRule.gold);
				
				// These five gold values go through Integer.parseInt. "5" stores 5, but a blank or
				// non-numeric value throws NumberFormatException. saveSP then stops with the
				// earlier values already written and no navigation.
				SharedPreferencesUtils.saveint(SP.bloodPressure, Integer.parseInt(userbean.bloodPressureGoldRule.gold));
				SharedPreferencesUtils.saveint(SP.heightWeight, Integer.parseInt(userbean.heightWeightGoldRule.gold));
				SharedPreferencesUtils.saveint(SP.bloodGlucose, Integer.parseInt(userbean.bloodGlucoseGoldRule.gold));
				SharedPreferencesUtils.saveint(SP.dailyLogin, Integer.parseInt(userbean.dailyLoginGoldRule.gold));
				SharedPreferencesUtils.saveint(SP.shopSign, Integer.parseInt(userbean.shopSignGoldRule.gold));
				
				SharedPreferencesUtils.saveint(SP.messages, userbean.messages);
				SharedPreferencesUtils.saveint(SP.amount, userbean.amount);
				
				AiTangCommon.toCacheLimit(userbean);
				// The expert cache keeps a single row with id 1. It inserts the row when missing
				// and otherwise overwrites the same eight fields in place.
				Zhuanjia zj = ZhuanJiaCacheDao.find(1);
				if(zj == null){
					Zhuanjia newzj = new Zhuanjia();
					newzj.id = 1;
					newzj.dailyEndTime = userbean.expert.dailyEndTime;
					newzj.dailyStartTime = userbean.expert.dailyStartTime;
					newzj.hospital = userbean.expert.hospital;
					newzj.jobTitle = userbean.expert.jobTitle;
					newzj.name = userbean.expert.name;
					newzj.phone = userbean.expert.phone;
					newzj.portrait = userbean.expert.portrait;
					newzj.workWeeks = userbean.expert.workWeeks;
					
					ZhuanJiaCacheDao.save(newzj);
				}else{
					zj.id = 1;
					zj.dailyEndTime = userbean.expert.dailyEndTime;
					zj.dailyStartTime = userbean.expert.dailyStartTime;
					zj.hospital = userbean.expert.hospital;
					zj.jobTitle = userbean.expert.jobTitle;
					zj.name = userbean.expert.name;
					zj.phone = userbean.expert.phone;
					zj.portrait = userbean.expert.portrait;
					zj.workWeeks = userbean.expert.workWeeks;
					
					ZhuanJiaCacheDao.update(zj);
				}
				
				// Each item's localUrl becomes the music folder plus name + ".zhitang3"; e.g. name
				// "a" gives a.zhitang3 in that folder. Items that share a name share a path, and a
				// null list throws here.
				for(MusicBean mb : userbean.audioList){
					mb.localUrl = new File(AiTangCommon.getMusicFile(),mb.name+".zhitang3").toString();
					MVCacheDao.save(mb);
				}
				
				for(MusicVideoBean mvb : userbean.videoList){
					// Videos go under getMekeFile with the .zhitang4 suffix.
					mvb.localUrl = new File(AiTangCommon.getMekeFile(),mvb.name+".zhitang4").toString();
					MVVideoCacheDao.save(mvb);
				}
				
				for(MusicMarketBean mmb : userbean.healthyList){
					// Healthy items use the same .zhitang4 suffix as videos, but in the market
					// folder.
					mmb.localUrl = new File(AiTangCommon.getMarketFile(),mmb.name+".zhitang4").toString();
					MVMarketCacheDao.save(mmb);
				}
			
				// First-login bonus: logs a task entry and stores the balance without the bonus,
				// overwriting the earlier save. E.g. goldCoins 120 and bonus 20 store 100, and
				// SP.newuser holds 20.
				if(userbean.firstLoginGoldCoins > 0){
					TaskCacheDao.save(new TaskBean(System.currentTimeMillis(),"firstload", Common.getDateToString(System.currentTimeMillis()), "", userbean.firstLoginGoldCoins, ""));
					SharedPreferencesUtils.saveint(SP.goldCoins, userbean.goldCoins - userbean.firstLoginGoldCoins);
					SharedPreferencesUtils.saveint(SP.newuser, userbean.firstLoginGoldCoins);
					SharedPreferencesUtils.saveString(SP.loginJiangLiDate, Common.getDateToString(System.currentTimeMillis()));
				}else{
					// A zero or negative bonus records the daily_login reward instead; both
					// branches stamp today's date as loginJiangLiDate.
					JiangLiCommon.saveBean("daily_login");
					SharedPreferencesUtils.saveString(SP.loginJiangLiDate, Common.getDateToString(System.currentTimeMillis()));
				}
			
			}
			Intent intent;
			// isLand picks MainActivityLan instead of MainActivity.
			if(isLand){
				intent = new Intent(context,MainActivityLan.class);
			} else {
				intent = new Intent(context,MainActivity.class);
			}
			// Finishing the cast context takes the login screen off the back stack, so Back from
			// the main activity does not return to it.
			context.startActivity(intent);
			((Activity)context).finish();
			
		}
		/**
		 * Re-invokes itself a minute after every non-zero response code with the same token.
		 */
		private void toRegisterJPush(final String token) {
			// The session token is the push alias, and "customer" is the only tag.
			Set<String> tags = new HashSet<String>();
			tags.add("customer");
			JPushInterface.setAliasAndTags(context, token, tags,
					new TagAliasCallback() {

						@Override
						public void gotResult(int responseCode, String alias, Set<String> tagSet) {
							// retry until the alias and tags are registered
							if (responseCode != 0) {
								// Posts through a Handler bound to the main looper, so the retry
								// runs on the main thread after 60 * 1000 = 60000 ms. Each failure
								// schedules another retry, with no limit.
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										toRegisterJPush(token);
									}
								}, 60 * 1000);
							}
						}
					});

		}
		/**
		 * Overrides the PresentBase hook with an empty body; this presenter fetches data only
		 * through toLogin and getYanzhengma.
		 */
		@Override
		public void loadData() {
			
		}
		/**
		 * 根据电话号码请求验证码
		 */
		public void getYanzhengma(String tel){
			// Only the phone is checked; an invalid one shows a toast and sends nothing.
			if (!CheckUtil.checkPHONE(tel)) {
				AppToast.ShowToast(context, "请填写正确的手机号码"); 
			}
			else{
				final AppDialog mDialog = new AppDialog(context);
				final Dialog dialog = mDialog.getInstance(context);
				mDialog.showCantClosProgress(context, null);
				dialog.show();
						
				TreeMap<String, String> treemap = new TreeMap<String, String>();
				treemap.put(AiTangNeet.LoadAndCode.mobilePhone, tel);
				// The body carries the phone and a type entry fixed to the string "1".
				treemap.put(AiTangNeet.LoadAndCode.type, "1");
				JSONObject json = new JSONObject(treemap);
				String URL = AiTangNeet.getVerificationCode();
				
				JsonHttpLoad.jsonObjectLoad(context, URL, json, new HttpCallBack() {
					
					@Override
					public void onSuccess(String result) {
						dialog.dismiss();
						// The reply is read as a ResponseBean. A zero typed errcode shows a
						// success toast; a nonzero one shows the server's errmsg.
						if(result != null&&JsonUtils.parseJsonBykey(result, "errcode").equals("0")){
							Gson g = new Gson();
							ResponseBean rb = g.fromJson(result, ResponseBean.class);
							if(rb.errcode == 0){
								AppToast.ShowToast(context, "获取成功");
							}else{
								AppToast.ShowToast(context, rb.errmsg);
							}
						}else{
							// Unlike toLogin, a null or non-"0" reply shows a fixed failure toast
							// instead of the server's errmsg.
							AppToast.ShowToast(context, "获取失败");
						}
					}
					
					// Timeout, failure and error each dismiss the dialog and show the same failure
					// toast.
					@Override
					public void onOverTime() {
						dialog.dismiss();
						AppToast.ShowToast(context, "获取失败");
					}
					
					@Override
					public void onFail(String faile) {
						dialog.dismiss();
						AppToast.ShowToast(context, "获取失败");
					}
					
					@Override
					public void onError(String error) {
						dialog.dismiss();
						AppToast.ShowToast(context, "获取失败");
					}
				});
			}
		}
}
