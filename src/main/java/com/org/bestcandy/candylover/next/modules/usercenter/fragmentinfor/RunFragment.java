/*
 * Shows the user's sport records in a paged list inside a pull-to-refresh scroll view. The field
 * start is the offset sent as pageNo: requestFromTop resets it to 0, and each non-empty response
 * advances it by the number of records received. A reload from the top passes true to the adapter,
 * while a load of more records appends. After each success the adapter's whole list is cached
 * under the request URL through NetCacheDao. Errors, failures and timeouts reload that cached list
 * instead. Every onResume starts a reload from the top after 200 ms.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.base.widget.MyListView;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.logjar.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.SportAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean.Sport;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean.SportBean;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class RunFragment extends Fragment implements View.OnClickListener {
    @Injection
    private PullToRefreshScrollView refresh_content;
    private Handler handler = new Handler();
    @Injection
    private ImageView iv_back;
    @Injection
    private MyListView ll_sport;
    private DataAdapter da;
    private Context context;
    /**
     * Counts records, not pages. After two full pages of 10 it holds 20, and that is the value
     * sent as pageNo.
     */
    private int start = 0;
    /**
     * Sent as pageSize; the next request's offset is not derived from it.
     */
    private int count = 10;
    private PresentUser present;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lan_user_run_fragment, null);
        InjectionInit.init(this, view);
        // setControll may later replace this context with the one it is given.
        context= getActivity();
        da = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new SportAdapter(CandyApplication.getApplication());
            }
        });
        initAction();
        return view;
    }
    private void initAction() {
        iv_back.setOnClickListener(this);
        ll_sport.setAdapter(da);
        // Both directions are on at first. After a request returns no records, only pull-down
        // stays enabled until a reload from the top returns records again.
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_content
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        /*
						 * 判断什么时候进行刷新
						 */
                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            // The current mode tells which gesture fired: a pull from the start
                            // reloads, and anything else loads the next batch.
                            requestFromTop();
                        } else {
                            requestMoreData();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                present.changeUserInformation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        // Runs on every resume, so returning to this screen discards earlier pages and reloads
        // from offset 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestFromTop();
            }
        },200);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }
    public void setControll(PresentUser present, Context context) {
        this.present = present;
        this.context = context;
    }



    protected void startRefresh() {
        refresh_content.setRefreshing();
    }

    /** 结束下拉刷新状态 */
    protected void refreshComplete() {
        refresh_content.onRefreshComplete();
    }

    /** 设置下拉、上拉方式 */
    protected void setMode(PullToRefreshBase.Mode mode) {
        refresh_content.setMode(mode);
    }
    /** 请求第一页的数据 */
    protected void requestFromTop() {
        // Resetting to 0 is what makes the success branch pass true to the adapter and turn
        // pull-up back on.
        start = 0;
        requestDatas();
    }

    /** 请求数据 */
    protected void requestMoreData() {
        requestDatas();
    }

    protected void requestDatas() {
        String url= AiTangNeet.getMovementData();
        TreeMap<String, String> pairs=new TreeMap<>();
        pairs.put("token",AiTangNeet.getToken());
        pairs.put("pageNo", start + "");
        pairs.put("pageSize", count + "");
        // Built from a String map, so pageNo and pageSize are sent as JSON strings, not numbers.
        JSONObject jsonObject=new JSONObject(pairs);
        AppDialog mDialog = new AppDialog(context);
        mDialog.getInstance(context);
        mDialog.showCantClosProgress(context,null);
        JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The refresh spinner is stopped first, whatever the outcome of the response.
                refreshComplete();
                if (result!=null&& JsonUtils.parseJsonBykey(result,"errcode").equals("0")){
                    SportBean data= JsonUtils.parseBean(result,SportBean.class);
                    Log.e("sss","sss "+(data!=null&&data.recordList!=null?data.recordList.size():0));
                    //判断是否有数据返回
                    if (data!=null&&data.recordList!=null&&data.recordList.size()>0){
                        //判断是不是从头开始刷新
                        if (start==0){
                            //解析完毕后调用添加数据的方法
                            da.appendData(data.recordList,true);
                            // Turns pull-up back on after an earlier empty response had limited
                            // the view to pull-down.
                            setMode(PullToRefreshBase.Mode.BOTH);
                        }else {
                            // Appends the new records after the ones already shown.
                            da.appendData(data.recordList);
                        }
                        da.notifyDataSetChanged();
                        //添加完数据后当前页数+数据的总数
                        start += data.recordList.size();
                        // Runs only after new records were added, so an empty or error response
                        // leaves the cache as it was.
                        cacheData();
                    }else {
                        if (start==0){
                            AppToast.ShowToast(context,"您还没有记录您的数据~");
                        }else {
                            AppToast.ShowToast(context,"没有更多的数据了~");
                        }
                        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }else{
                    // Covers any errcode other than "0". The offset and the mode are left
                    // unchanged, so the next pull retries the same page.
                    AppToast.ShowToast(context,JsonUtils.parseJsonBykey(result,"errmsg"));
                }
            }

            @Override
            public void onError(String error) {
                refreshComplete();
                // Failed and errored requests fall back to the cached list and show the message. A
                // timeout also falls back but shows no toast.
                loadCacheData();
                AppToast.ShowToast(context, error);
            }

            @Override
            public void onFail(String faile) {
                refreshComplete();
                loadCacheData();
                AppToast.ShowToast(context,faile);
            }

            @Override
            public void onOverTime() {
                refreshComplete();
                loadCacheData();
            }
        });
    }

    /**
     * 加载缓存的数据
     */
    private void loadCacheData() {
        String url= AiTangNeet.getMovementData();
        // The cache is keyed by the URL alone, so one list is kept for all users and pages that
        // use this URL.
        NetCache cache=NetCacheDao.find(url);
        ArrayList<Sport> data=null;
        if (cache!=null&&cache.data!=null){
            // Read back as ArrayList<Sport>, the same shape cacheData writes from the adapter's
            // list.
            data = new Gson().fromJson(cache.data,new TypeToken<ArrayList<Sport>>(){}.getType());
        }
        if (data!=null){
            // Passes true, as the top-reload branch does, so the cached list is shown in the
            // top-reload way rather than appended. The offset start is not moved.
            da.appendData(data,true);
        }
    }

    /**
     * 缓存数据
     */
    private void cacheData() {
        // Copies all data the adapter holds, so the cache covers every page loaded so far, not
        // just the last response.
        ArrayList<Object> list=new ArrayList<>(da.getData());
        if (list!=null){
            String url= AiTangNeet.getMovementData();
            // Stores the list as JSON with the current time in milliseconds as a string.
            NetCacheDao.save(NetCacheDao.save(url,new Gson().toJson(list),String.valueOf(System.currentTimeMillis())));
        }
    }
}
