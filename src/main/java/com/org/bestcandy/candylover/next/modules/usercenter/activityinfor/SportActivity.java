/*
 * Shows the user's exercise records in a pull-to-refresh list that pages through the server.
 * Pulling from the top resets the offset start to 0 and replaces the rows, while pulling from the
 * bottom requests the next count rows and appends them. Each successful non-empty page rewrites a
 * local cache of all rows, keyed by the request URL. A network error, failure or timeout fills the
 * list from that cache instead. An empty page allows only pulling from the top until the next top
 * refresh restores both directions.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.SportPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean.Sport;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean.SportBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class SportActivity extends BActivity implements View.OnClickListener {

	@Injection
	private PullToRefreshListView ll_sport;
	@Injection
	private ImageView iv_home;
	private DataAdapter da;
	
	private Handler handler = new Handler();
	
	/**
	 * Offset of the next row to request, reset by requestFromTop and advanced by the number of
	 * rows each successful page returns.
	 */
	private int start = 0;
	/**
	 * Number of rows asked for in each request.
	 */
	private int count = 10;

	
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_activity);
		InjectionInit.init(this);
		da = new DataAdapter(new ViewHolderDelegate() {
			
			@Override
			public ViewHolder getItemView() {
				return new SportPhoneAdapter(CandyApplication.getApplication(),ocl);
			}
		});
		initAction();
		
		// The first load is posted 200 ms later through startRefresh instead of running directly
		// inside onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefresh();
			}
		}, 200L);
	}

	private void initAction() {
		ll_sport.setAdapter(da);
		iv_home.setOnClickListener(this);
		// BOTH allows pulling from the top to reload and pulling from the bottom to load the next
		// page.
		ll_sport.setMode(PullToRefreshBase.Mode.BOTH);
        ll_sport.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            	// The direction the user pulled decides the request: from the start reloads from
            	// offset 0, and any other mode loads more.
            	if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					requestFromTop();
				} else {
					requestMoreData();
				}
            }
        });
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
	
	protected void startRefresh() {
  	  	ll_sport.setRefreshing();
    }
    
    protected void refreshComplete() {
  	  ll_sport.onRefreshComplete();
    }
    
    protected void setMode(PullToRefreshBase.Mode mode)
    {
  	  ll_sport.setMode(mode);
    }
    
    protected void requestFromTop()
	{
		start = 0;
		// Turns bottom pulling back on, since an empty page limits the list to pulling from the
		// top.
		setMode(PullToRefreshBase.Mode.BOTH);
		requestDatas();
    }
    
    protected void requestMoreData()
	{
    	requestDatas();
    }
    
    @Override
	public void onBackPressed()
	{
		finish();
	}
    
    protected void requestDatas()
    {  
	    	String url  = AiTangNeet.getMovementData();
			TreeMap<String, String> pairs = new TreeMap<String,String>();
	    	pairs.put("token",AiTangNeet.getToken());
	    	// pageNo carries start, which is a row offset rather than a page index: after two full
	    	// pages of 10 it is 20.
	    	pairs.put("pageNo", ""+start);
	    	pairs.put("pageSize", ""+count);
	    	JSONObject jsonObject = new JSONObject(pairs);
			final AppDialog mDialog = new AppDialog(this);
			mDialog.getInstance(this);
			mDialog.showCantClosProgress(this, null);
			JsonHttpLoad.jsonObjectLoad(this, url, jsonObject,new HttpCallBack() {
	
				@Override
				public void onSuccess(String result) {
					refreshComplete();
					if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						SportBean data = JsonUtils.parseBean(result, SportBean.class);
						if (data != null  && data.recordList != null && data.recordList.size() > 0) {
							// start == 0 means a reload, so the new rows replace the list;
							// otherwise they are added after the existing ones.
							if (start == 0) {
								da.appendData(data.recordList, true);
							}else {
								da.appendData(data.recordList);
							}
							
							da.notifyDataSetChanged();
							// Advances by the rows actually received, so pages of 10 and then 7
							// give 17 and a short last page still leaves the right offset.
							start += data.recordList.size();
							// Runs after the append so the cache holds every row shown so far.
							cacheData();
						}else {
							
			            	 // An empty first page means the user has no records yet; an empty
			            	 // later page means the end of the list was reached.
			            	 if (start == 0) {
								AppToast.ShowToast(SportActivity.this,"您还没有记录您的数据~");
							}else {
								AppToast.ShowToast(SportActivity.this,"没有更多的数据了~");
							}
			            	 
			            	 // Stops pulling from the bottom; requestFromTop sets BOTH again.
			            	 setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else {
						AppToast.ShowToast(SportActivity.this,JsonUtils.parseJsonBykey(result, "errmsg"));
					
					}
				}
	
				@Override
				public void onError(String error) {
					refreshComplete();
					// Error, failure and timeout all end the refreshing state and fall back to the
					// cached rows.
					loadCacheData();
					AppToast.ShowToast(mContext,"当前是离线状态");
				}
	
				@Override
				public void onFail(String faile) {
					refreshComplete();
					
					AppToast.ShowToast(mContext,"当前是离线状态");
					loadCacheData();
				}
	
				@Override
				public void onOverTime() {
				    refreshComplete();
					loadCacheData();
				}
			});
    }   

    
    /**
     * Reads the rows cacheData last stored for this URL and, if any parse, passes them with the
     * same true flag a reload uses, so they replace the current rows.
     */
    private void loadCacheData()
	{
		String url = AiTangNeet.getMovementData();
		NetCache cache = NetCacheDao.find(url);
		
		ArrayList<Sport> data = null;
		if (cache!=null && cache.data != null)
		{
			Gson gson = new Gson();
			data = gson.fromJson(cache.data, new TypeToken<ArrayList<Sport>>() {}.getType());
		}
		if (data != null) {
			da.appendData(data, true);
		}
	}

	/**
	 * Serializes a copy of all adapter rows to JSON and stores it under the movement data URL
	 * along with the current time in milliseconds.
	 */
	private void cacheData()
	{
		ArrayList<Object> olddata = new ArrayList<Object>(da.getData());
		
		if (olddata != null)
		{		
			String url  = AiTangNeet.getMovementData();
			long currentTimemillis = System.currentTimeMillis();
			Gson gson = new Gson();
			String datastring = gson.toJson(olddata);
			NetCacheDao.save(NetCacheDao.save(url, datastring, String.valueOf(currentTimemillis)));
		}
	}
}
