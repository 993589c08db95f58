/*
 * Two RectangleRulerView pickers supply height in cm and weight in kg, and a pull-to-refresh
 * scroll view holds the record list backed by DataAdapter. Paging state lives in start, the number
 * of records already shown, and count, the page size. requestFromTop resets start to 0 while
 * requestMoreData keeps it, and both go through requestDatas. The first page is triggered 200 ms
 * after onCreate by putting the scroll view into its refreshing state, and again after each
 * accepted submission.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.base.widget.MyListView;
import com.first.work.base.widget.RectangleRulerView;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.HeightWeightPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean.HeightWeight;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean.HeightWeightBean;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.HWFailRecorder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Lets the user submit height and weight from two rulers and lists past records page by page.
 * Submissions that fail are cached through HWFailRecorder and shown anyway. When the list cannot be
 * loaded, the cached ones are shown instead.
 */
public class HeightWeightActivity extends BActivity implements View.OnClickListener {

    @Injection
    private Button btn_login_out;

    @Injection
    private RectangleRulerView rrv_tall;

    @Injection
    private RectangleRulerView rrv_weight;

    @Injection
    private MyListView lv_inoutcome;
    @Injection
    private ImageView iv_home;

    @Injection
    private PullToRefreshScrollView refresh_content;

    /**
     * Holds both server records and cached failed submissions, each fed in as a list of
     * HeightWeight.
     */
    private DataAdapter da;

    private Handler handler = new Handler();

    /**
     * Offset of the next record to fetch, sent as pageNo. After a first page of 10 records it
     * becomes 10, so the next load sends pageNo 10. The code treats start == 0 as the first page.
     */
    private int start = 0;
    /**
     * Page size sent as pageSize; it is never reassigned.
     */
    private int count = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heightweight_activity);
        InjectionInit.init(this);
        initAction();
        rrv_tall.setScaleUnitText("cm");//刻度尺单位
        rrv_tall.setScaleStart(151);//起始数值
        rrv_tall.setScaleEnd(199);//最终数值
        rrv_tall.setMinStartScale(30);//最小值
        rrv_tall.setMaxEndScale(250);//最大值
        rrv_tall.setIsNeedSectionControl(true);

        rrv_weight.setScaleUnitText("kg");//刻度尺单位
        rrv_weight.setScaleStart(51);//起始数值
        rrv_weight.setScaleEnd(99);//最终数值
        rrv_weight.setMinStartScale(0);//最小值
        rrv_weight.setMaxEndScale(250);//最大值
        rrv_weight.setIsNeedSectionControl(true);

        // The first load is delayed 200 ms and goes through startRefresh, so the OnRefreshListener
        // requests the data rather than a direct call.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startRefresh();
            }
        }, 200);

    }

    private void initAction() {
        btn_login_out.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        // Row holders come from this delegate, each built on the application context rather than
        // on the activity.
        da = new DataAdapter(new ViewHolderDelegate() {

            @Override
            public ViewHolder getItemView() {
                return new HeightWeightPhoneAdapter(CandyApplication.getApplication());
            }
        });
        lv_inoutcome.setAdapter(da);

        // BOTH allows pulling down to reload and pulling up to load more.
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);

        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the top restarts paging at 0; any other pull continues from the
                // current start.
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

            case R.id.btn_login_out:  // 提交
                // Weight is checked before height, so when both are unset only the weight toast
                // appears; a value of 0 or below is rejected.
                float weight = rrv_weight.getCurrentRoundScales();
                if (weight <= 0) {
                    AppToast.ShowToast(this, "请设置您的体重~");
                    return;
                }

                float height = rrv_tall.getCurrentRoundScales();
                if (height <= 0) {
                    AppToast.ShowToast(this, "请设置您的身高~");
                    return;
                }
                postDatas();
                break;
        }

    }

    protected void startRefresh() {
        // Used at start-up and after each accepted submission; the list request itself happens in
        // the listener registered in initAction.
        refresh_content.setRefreshing();
    }

    protected void refreshComplete() {
        refresh_content.onRefreshComplete();
    }

    protected void setMode(PullToRefreshBase.Mode mode) {
        refresh_content.setMode(mode);
    }

    /**
     * 请求最新数据
     */
    protected void requestFromTop() {
        start = 0;
        // Restoring BOTH lifts the pull-down-only limit set when an earlier load returned no
        // records.
        setMode(PullToRefreshBase.Mode.BOTH);
        requestDatas();
    }

    /**
     * 加载更多数据
     */
    protected void requestMoreData() {
        requestDatas();
    }

    /**
     * 请求服务器数据
     */
    protected void requestDatas() {
        // Each call shows a progress dialog that every callback dismisses. With errcode 0 and
        // records, the first page is passed with the true flag and later pages without it, then
        // start advances by the number received: 0 plus 10 gives 10, then 10 plus 4 gives 14. Any
        // other outcome leaves start unchanged.
        String url = AiTangNeet.getHeightWeightData();
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put("token", AiTangNeet.getToken());
        pairs.put("pageNo", start + "");
        pairs.put("pageSize", count + "");
        JSONObject jsonObject = new JSONObject(pairs);
        AppDialog mDialog = new AppDialog(this);
        final Dialog dialog = mDialog.getInstance(this);
        mDialog.showCantClosProgress(this, null);
        JsonHttpLoad.jsonObjectLoad(this, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {

                refreshComplete();
                dialog.dismiss();
                // result is checked for null before it is parsed; a non-zero errcode falls through
                // to the cached failed submissions.
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    HeightWeightBean data = JsonUtils.parseBean(result, HeightWeightBean.class);
                    if (data != null && data.recordList != null && data.recordList.size() > 0) {
                        if (start == 0) {
                            da.appendData(data.recordList, true);
                        } else {
                            da.appendData(data.recordList);
                        }
                        da.notifyDataSetChanged();
                        start = start + data.recordList.size();
                    } else {
                        // An empty page after earlier pages marks the end of the list, while an
                        // empty first page means no records at all. Either way only pull-down
                        // stays enabled until requestFromTop restores BOTH.
                        if (start != 0) {
                            AppToast.ShowToast(HeightWeightActivity.this, "没有更多的数据了~");
                        } else {
                            AppToast.ShowToast(HeightWeightActivity.this, "您还没有记录您的数据~");
                        }
                        setMode(PullToRefreshBase.Mode.PULL_FROM_START);//表示只能看到没有更多数据了。之后继续刷新就会全部加载

                    }
                } else {
                    // 加载本地数据。
                    ArrayList<HeightWeight> ts = HWFailRecorder.getFailCachedDatas();
                    // Cached failures are loaded only for the first page; on a later page nothing
                    // is added, yet notifyDataSetChanged still runs.
                    if (start == 0) {
                        da.appendData(ts, true);
                    }
                    da.notifyDataSetChanged();
                }
            }


            // When the list load fails, the cached failed submissions are shown only if the first
            // page was requested, and a failed load-more leaves the current rows as they are.
            // onFail and onOverTime below do the same.
            @Override
            public void onError(String error) {

                refreshComplete();
                dialog.dismiss();
                ArrayList<HeightWeight> ts = HWFailRecorder.getFailCachedDatas();
                if (start == 0) {
                    da.appendData(ts, true);
                    da.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String faile) {

                refreshComplete();
                dialog.dismiss();
                ArrayList<HeightWeight> ts = HWFailRecorder.getFailCachedDatas();
                if (start == 0) {
                    da.appendData(ts, true);
                    da.notifyDataSetChanged();
                }
            }

            @Override
            public void onOverTime() {

                refreshComplete();
                dialog.dismiss();
                ArrayList<HeightWeight> ts = HWFailRecorder.getFailCachedDatas();
                if (start == 0) {
                    da.appendData(ts, true);
                    da.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends one record. Errcode "0" reloads the list; "-1" or "-6" drops the record. Any other
     * code or a network failure caches it through HWFailRecorder, appends it to the list and shows
     * the same success toast.
     */
    protected void postDatas() {
        // Called before the request is sent, so it runs whether or not the submission succeeds.
        JiangLiCommon.saveBean("height_weight");
        final String url = AiTangNeet.getHeightWeight();
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        // Height, weight, remark and date are captured as final locals, so every callback records
        // the values from the moment of submission even if the rulers move meanwhile.
        final float height = rrv_tall.getCurrentRoundScales();
        pairs.put("token", AiTangNeet.getToken());
        pairs.put("height", height + "");
        final float weight = rrv_weight.getCurrentRoundScales();
        pairs.put("weight", weight + "");
        final  String remark = "";
        pairs.put("remark", "");
        // Taken from the device clock at submit time; the same value is stored with a cached
        // failure.
        final String date = Common.getDateToString(System.currentTimeMillis());
        pairs.put(AiTangNeet.HeightWeight.date, date);
        JSONObject jsonObject = new JSONObject(pairs);
        AppDialog mDialog = new AppDialog(this);
        final Dialog dialog = mDialog.getInstance(this);
        mDialog.showCantClosProgress(this, null);
        // Unlike requestDatas, this dialog is also shown explicitly before the request starts.
        dialog.show();
        JsonHttpLoad.jsonObjectLoad(this, url, jsonObject, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {

                dialog.dismiss();
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {

                    AppToast.ShowToast(HeightWeightActivity.this, "添加成功~");
                    // A successful add reloads the list from the top through the refresh listener
                    // instead of inserting the record locally.
                    startRefresh();
                } else if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")
                        || JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
                    // 提交失败，不记录到本地
                } else {
                    // The cached record carries the url and token along with the values. Its
                    // converted copy is appended at the end of the current list without the
                    // first-page flag.
                    HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                    data.url = url;
                    data.height = height + "";
                    data.weight = weight + "";
                    data.remark = remark;
                    data.date = date;
                    data.token = AiTangNeet.getToken();
                    HWFailRecorder.recordHwFail(data);
                    ArrayList<HeightWeight> ts = new ArrayList<HeightWeight>();
                    ts.add(HWFailRecorder.convert(data));
                    da.appendData(ts);
                    da.notifyDataSetChanged();
                    AppToast.ShowToast(HeightWeightActivity.this, "添加成功~");
                }
            }

            @Override
            public void onError(String error) {

                Log.e("sss", "onError");
                // Network error: same caching and appending as the unknown-errcode branch, with
                // the dialog dismissed last.
                HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                data.url = url;
                data.height = height + "";
                data.weight = weight + "";
                data.date = date;
                data.remark = remark;
                data.token = AiTangNeet.getToken();
                HWFailRecorder.recordHwFail(data);
                ArrayList<HeightWeight> ts = new ArrayList<HeightWeight>();
                ts.add(HWFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(HeightWeightActivity.this, "添加成功~");
                dialog.dismiss();
            }

            @Override
            public void onFail(String faile) {

                Log.e("sss", "onFail");
                // Same handling as onError; only the log text differs.
                HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                data.url = url;
                data.height = height + "";
                data.date = date;
                data.weight = weight + "";
                data.remark = remark;
                data.token = AiTangNeet.getToken();
                HWFailRecorder.recordHwFail(data);
                ArrayList<HeightWeight> ts = new ArrayList<HeightWeight>();
                ts.add(HWFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(HeightWeightActivity.this, "添加成功~");
                dialog.dismiss();
            }

            @Override
            public void onOverTime() {

                Log.e("sss", "onFail");
                // A timeout is handled like onFail, including the same log text.
                HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                data.url = url;
                data.height = height + "";
                data.date = date;
                data.weight = weight + "";
                data.remark = remark;
                data.token = AiTangNeet.getToken();
                HWFailRecorder.recordHwFail(data);
                ArrayList<HeightWeight> ts = new ArrayList<HeightWeight>();
                ts.add(HWFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(HeightWeightActivity.this, "添加成功~");
                dialog.dismiss();

            }
        });
    }
}
