/*
 * Shows a paged message list inside a pull-to-refresh scroll view. Item views come from a
 * DataAdapter but are added by hand into a LinearLayout. On resume, cached first-page JSON from
 * NetCacheDao is shown at once and then refreshed quietly from the network. Without a cache, a
 * load with toasts is made instead. Pulling from the start reloads page 1, and pulling from the
 * end asks for pageNow + 1. pageNow moves only when a load succeeds. Page-1 responses are written
 * to the cache, and a back press writes the current page-1 data again.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.MessagePhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.MessageResponseBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class MsgActivity extends BActivity implements View.OnClickListener{

	@Injection
	private ImageView iv_home;
	@Injection
	private PullToRefreshScrollView ll_msg;
	@Injection
	private LinearLayout ll_msg_content;

	private Gson g = new Gson();
	private DataAdapter da;
	/**
	 * One-based number of the last page loaded successfully; requestFromBottom derives the next
	 * page from it.
	 */
	private int pageNow = 1;
	private int pageSize = 10;

	/**
	 * Holds the most recent parsed response, cached or from the network. toShowData and
	 * onBackPressed read it.
	 */
	private MessageResponseBean mrb;
	private ArrayList<MessageBean> alldata = new ArrayList<MessageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		InjectionInit.init(this);
		
		// Each item view is built from a MessagePhoneAdapter created with the application context
		// and a null second argument.
		da = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new MessagePhoneAdapter(CandyApplication
						.getApplication(), null);
			}
		});

		initAction();
	}

	private void initAction() {
		iv_home.setOnClickListener(this);
		ll_msg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// PULL_FROM_START (pulling down at the top) reloads from page 1; any other
						// mode asks for the next page.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							requestFromTop();
						} else {
							requestFromBottom();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Handler handler = new Handler();
		// The load runs 200 ms after onResume on the main thread's queue, since the Handler is
		// created here.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each resume goes back to page 1, so pages appended earlier are replaced by the
				// first page.
				pageNow = 1;
				String url = AiTangNeet.getMessage();
				NetCache netCache = NetCacheDao.find(url);
				// Cache hit: show the cached data, then load with b=false (no toasts, cache
				// updated in place) and isRef=true (replace the list). Cache miss: b=true shows
				// errors and saves a new cache entry.
				if (netCache != null) {
					mrb = g.fromJson(netCache.data,
							MessageResponseBean.class);
					toShowData(true);
					loadNeetData(AiTangNeet.getMessage(), false, true, pageNow, pageSize);
				} else {
					loadNeetData(AiTangNeet.getMessage(), true, true, pageNow, pageSize);
				}
			}
		}, 200);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void toShowData(boolean isclear) {
		int index = 0;
		// When clearing, index stays 0 and every view is rebuilt. Otherwise only the new tail is
		// built: with 10 shown and page 2 appending 10, index is 10 and views 10–19 are added.
		if (isclear) {
			alldata.clear();
			// After this, alldata is the same list object as the response's messageList.
			alldata = mrb.messageList;
			ll_msg_content.removeAllViews();
		} else {
			index = da.getCount();
			if (mrb.messageList.size() > 0)
				alldata.addAll(mrb.messageList);
		}
		da.appendData(mrb.messageList, isclear);
		for (int i = index; i < da.getCount(); i++) {
			// Views are created fresh with no convertView and no parent. Each is given the
			// selector background and made clickable and focusable so it reacts to touch.
			View view = da.getView(i, null, null);
			view.setBackgroundResource(R.drawable.back_selector_msgs);
			view.setClickable(true);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			ll_msg_content.addView(view);
		}
	}

	public void startRefresh() {
		ll_msg.setRefreshing();
	}

	public void refreshComplete() {
		ll_msg.onRefreshComplete();
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		ll_msg.setMode(mode);
	}

	public void requestFromTop() {
		pageNow = 1;
		loadNeetData(AiTangNeet.getMessage(), true, true, pageNow, pageSize);
	}

	public void requestFromBottom() {
		loadNeetData(AiTangNeet.getMessage(), true, false, pageNow + 1, pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The cache is refreshed only while the first page is current, so extra pages loaded later
		// are never written to it.
		if (pageNow == 1 && mrb != null) {
			NetCache nc = new NetCache();
			nc.url = AiTangNeet.getMessage();
			nc.data = g.toJson(mrb);
			nc.date = System.currentTimeMillis() + "";
			NetCacheDao.update(nc);
		}
		finish();
	}

	/**
	 * b marks a visible load (show toasts; save rather than update the cache), isRef chooses
	 * replace or append, and pagestart is the requested page.
	 */
	private void loadNeetData(final String url, final boolean b, final boolean isRef, final int pagestart, int size) {
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.FenYe.pageSize, String.valueOf(size));
		pairs.put(AiTangNeet.FenYe.pageNo, String.valueOf(pagestart));
		// The TreeMap keeps the keys in sorted order when they are copied into the request body.
		JSONObject jsonObject = new JSONObject(pairs);
		JsonHttpLoad.jsonObjectLoad(mContext, url,
				jsonObject, new HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						// Every callback stops the refresh indicator first, whatever the outcome.
						refreshComplete();
						// A response must pass two checks: the errcode string must be "0", then
						// the parsed LoadResponseBean errcode must be 0.
						if (result != null
								&& JsonUtils.parseJsonBykey(result, "errcode")
										.equals("0")) {
							Gson g = new Gson();
							LoadResponseBean userlogin = g.fromJson(result,
									LoadResponseBean.class);
							if (userlogin.errcode == 0) {
								mrb = g.fromJson(result,
										MessageResponseBean.class);
								// pageNow advances only here. If a request for page 3 fails while
								// pageNow is 2, the next pull asks for page 3 again.
								pageNow = pagestart;
								if (isRef) {
									toShowData(true);
								} else {
									toShowData(false);
								}
								// Only page 1 is cached: save creates the entry on the no-cache
								// path, and update overwrites it on the cached path.
								if(pagestart == 1){
									if(b)
										NetCacheDao.save(url, result, System.currentTimeMillis()+"");
									else {
										NetCache nc = new NetCache();
										nc.url = url;
										nc.data = result;
										nc.date = System.currentTimeMillis()+"";
										NetCacheDao.update(nc);
									}
								}
							} else {
								if(b)
									AppToast.ShowToast(mContext, "信息获取异常");
							}
						} else {
							if(b)
								AppToast.ShowToast(mContext, JsonUtils.parseJsonBykey(result,
									"errmsg"));
						}
					}

					@Override
					public void onOverTime() {
						refreshComplete();
						// Timeout, failure and error are all reported as offline, and only for
						// loads made with b=true.
						if(b)
							AppToast.ShowToast(mContext, "当前是离线状态");
					}

					@Override
					public void onFail(String faile) {
						refreshComplete();
						if(b)
							AppToast.ShowToast(mContext, "当前是离线状态");
					}

					@Override
					public void onError(String error) {
						refreshComplete();
						if(b)
							AppToast.ShowToast(mContext, "当前是离线状态");
					}
				});
	}
}
