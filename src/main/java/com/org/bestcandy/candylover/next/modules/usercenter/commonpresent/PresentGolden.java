/*
 * Presents a user's gold-coin usage history by loading paged records from the server, caching the
 * first page and handing the rows and the coin balance to an IViewGolden view. loadData shows any
 * cached first page at once and then refreshes it from the network. toRef requests page 1 and
 * toLoadMore requests the next page, and both share the pageNow counter with rollBackPage, which
 * undoes a failed load-more step. Each successful response replaces the shared CoinsBean cb, which
 * toPhoneUse and toNext later read for rule text. toQianDao sends a check-in and reloads the list
 * when it succeeds.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.commonpresent;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.logjar.utils.Log;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.common.ResponseBean;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.GoldenUserActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.GoldenAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.coinsbean.CoinsBean;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.coinsbean.CoinsUsed;
import com.org.bestcandy.candylover.next.modules.usercenter.commoniview.IViewGolden;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.GoldenUseFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class PresentGolden {
	private Activity context;
	private IViewGolden ivg;
	private DataAdapter da;
	private GoldenAdapter ga;
	private CoinsBean cb;
	private Gson g = new Gson();
	/**
	 * pageNow is the last page requested and starts at 1, and pageSize is fixed at 10 records per
	 * request.
	 */
	private int pageNow = 1,pageSize=10;
	


	/**
	 * Holds the records shown so far, which are replaced on a refresh and added to on a load more.
	 */
	private ArrayList<CoinsUsed> alldata = new ArrayList<CoinsUsed>();
	public PresentGolden(Activity context,IViewGolden ivg){
		this.context = context;
		this.ivg = ivg;
	}
	/**
	 * 计算显示条目数
	 * @return
	 */
	public int totalnum() {
		// Gives the number of rows the requested pages can hold, not the number received: page 3
		// gives 3 * 10 = 30.
		return pageNow * pageSize;
	}
	/**
	 * 加载金币使用数据
	 */
	public void loadData(){
		// The no-argument Handler posts to the calling thread's Looper, so this must be called
		// from a thread that has one, such as the UI thread, and the run starts after 200 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageNow = 1;
				String url = AiTangNeet.getCoiUsed();
				NetCache netCache = NetCacheDao.find(url);
				// With a cached page 1 the view fills at once and the network request runs without
				// toasts; without a cache, failures are reported to the user.
				if (netCache != null) {
					cb = g.fromJson(netCache.data, CoinsBean.class);
					toShowData(true);
					loadNeetData(AiTangNeet.getCoiUsed(), false, true, pageNow, pageSize);
				}else{
					loadNeetData(AiTangNeet.getCoiUsed(),true, true, pageNow, pageSize);
				}
			}
		}, 200);
	}
	/**
	 * 显示数据
	 * @param isclear
	 *            是否是刷新或上拉加载  刷新传入true othor false
	 */
	private void toShowData(boolean isclear) {
		// cb must already hold a parsed response here. A refresh empties the old list and then
		// takes the new page's list as alldata, so only that page is shown.
		if(isclear){
			alldata.clear();
			alldata = cb.result.recordList;
		}else{
			// A load more appends only a non-empty page, and an empty page leaves the list as it
			// was.
			if(cb.result.recordList.size()>0){
				alldata.addAll(cb.result.recordList);
			}
		}
		// A new adapter is built on each call, with GoldenAdapter rows reading from alldata, and
		// it is passed to the view along with the balance string.
		da = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				//item 布局
				return new GoldenAdapter(CandyApplication.getApplication(), null, alldata);
			}
		});
		da.appendData(alldata, true);
		ivg.setAdapter(cb.result.goldCoins, da);
		ivg.setScrollView();
		
	}
	/**
	 * 向服务器发送网络请求
	 * @param url
	 *            对应地址
	 * @param showToast
	 *            是否显示toast 是 true other false
	 * @param isRef
	 *            是否刷新或加载更多  刷新传入true other false
	 * @param pagestart
	 *            页码
	 * @param size
	 *            每页条数
	 */
	private void loadNeetData(final String url, final boolean showToast, final boolean isRef,
			final int pagestart, int size) {
		// The request body carries the token, the page size and the page number, all as strings.
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.FenYe.pageSize, String.valueOf(size));
		pairs.put(AiTangNeet.FenYe.pageNo, String.valueOf(pagestart));
		JSONObject jsonObject = new JSONObject(pairs);
		Log.d("httpjson", jsonObject.toString());
		JsonHttpLoad.jsonObjectLoad(context, url, jsonObject,new HttpCallBack() {

			@Override
			public void onOverTime() {
				// Timeouts, failures and errors all call rollBackPage, so a failed load more can
				// be tried again on the same page.
				rollBackPage(isRef, pagestart);
			}

			@Override
			public void onFail(String faile) {
				rollBackPage(isRef, pagestart);
				if (showToast) {			
					AppToast.ShowToast(context, "当前是离线状态");
				}
			}

			@Override
			public void onError(String error) {
				rollBackPage(isRef, pagestart);
				if (showToast) {
					AppToast.ShowToast(context, "当前是离线状态");
				}
			}

			@Override
			public void onSuccess(String result) {

				// The errcode is checked twice, once in the raw JSON text and once after parsing,
				// and the response is used only when both are 0.
				if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					Gson g = new Gson();
					LoadResponseBean userlogin = g.fromJson(result,LoadResponseBean.class);
					if (userlogin.errcode == 0) {
						cb = g.fromJson(result, CoinsBean.class);
						// The balance string is stored as an int, and Integer.parseInt throws
						// NumberFormatException if the string is not a plain integer.
						SharedPreferencesUtils.saveint(SP.goldCoins, Integer.parseInt(cb.result.goldCoins));
						toShowData(isRef);
						// Only page 1 is cached. showToast is false only when loadData found a
						// cache entry, so that path updates the entry while the other paths save a
						// new one.
						if (pagestart == 1) {
							if (showToast) {
								NetCacheDao.save(url, result, String.valueOf(System.currentTimeMillis()));
							} else {
								NetCache nc = new NetCache();
								nc.url = url;
								nc.data = result;
								nc.date = String.valueOf(System.currentTimeMillis());
								NetCacheDao.update(nc);
							}
						}

					} else if (showToast) {
						AppToast.ShowToast(context, "信息获取异常");
					}
				} else if (showToast) {
					// When errcode is not "0", the server's errmsg is shown as the message.
					AppToast.ShowToast(context, JsonUtils.parseJsonBykey(result, "errmsg"));
				}
			}
		});

	}	
	
	
	
	
	
	
	
	private void rollBackPage(boolean isRef, int pagestart) {
		// Only a load more steps back, and only while pageNow still equals the failed page and is
		// above 1. If toLoadMore moves to page 3 and fails, pageNow goes back to 2, but if a
		// refresh has reset it to 1 it is left alone.
		if (!isRef && pageNow == pagestart && pageNow > 1) {
			pageNow--;
		}
	}

	/**
	 * 刷新
	 */
	public void toRef(){
		pageNow = 1;
		loadNeetData(AiTangNeet.getCoiUsed(), true, true, pageNow, pageSize);
	}

	/**
	 * 加载更多
	 */
	public void toLoadMore(){
		// The page number advances before the request is sent and steps back if the request fails.
		pageNow++;
		// With isRef false, a successful page is added to alldata instead of replacing it.
		loadNeetData(AiTangNeet.getCoiUsed(), true, false, pageNow, pageSize);
	}
	/**
	 * 签到
	 * @param code
	 */
	public void toQianDao(String code){
		// An empty code sends no request and shows no message.
		if (!StringUtils.isEmpty(code)) {
			TreeMap<String, String> pairs = new TreeMap<String, String>();
			pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
			pairs.put(AiTangNeet.QianDao.clerkUserId, code);
			JSONObject jsonObject = new JSONObject(pairs);
			JsonHttpLoad.jsonObjectLoad(context, AiTangNeet.getQianDao(), jsonObject, new HttpCallBack() {
				
				@Override
				public void onSuccess(String result) {
					if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						Gson g = new Gson();
						ResponseBean qiandao = g.fromJson(result,ResponseBean.class);
						if (qiandao.errcode == 0) {
							// On success the "qiandao" reward key is recorded and the coin list is
							// reloaded, so the balance and records update.
							JiangLiCommon.saveBean("qiandao");
							AppToast.ShowToast(context, "签到成功");
							loadData();
						}
					}else {
						// Code -6 gets its own message, and any other code that is not "0" gets
						// the general failure message.
						if (JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
							AppToast.ShowToast(context, "不能重复签到");
						}else{
							AppToast.ShowToast(context, "签到失败");
						}
					}
				}
				
				@Override
				public void onOverTime() {
					AppToast.ShowToast(context, "签到失败");
				}
				
				@Override
				public void onFail(String faile) {
					AppToast.ShowToast(context, "签到失败");
				}
				
				@Override
				public void onError(String error) {
					AppToast.ShowToast(context, "签到失败");
				}
			});
		}
	}
	/**
	 * 跳转金币使用规则页面
	 */
	public void toPhoneUse(){
		// Does nothing until a response with non-empty rule text has been loaded into cb.
		if(cb !=null &&!StringUtils.isEmpty(cb.result.ruleDesc)){
			Intent intent = new Intent(context, GoldenUserActivity.class);
			intent.putExtra("rule", cb.result.ruleDesc);
			context.startActivity(intent);
		}
		
	}
	/**
	 * 跳转金币使用说明
	 * @param presentmanager 
	 */
	public void toNext(PresentUser presentmanager) {
		if(cb != null && !StringUtils.isEmpty(cb.result.ruleDesc)){
		// The rule text is stored in the static GoldenUseFragment.desc before changeUseGolden is
		// called.
		GoldenUseFragment.desc = cb.result.ruleDesc;
		presentmanager.changeUseGolden();
		}else {
			AppToast.ShowToast(context, "未获取规则信息");
		}
	}


}
