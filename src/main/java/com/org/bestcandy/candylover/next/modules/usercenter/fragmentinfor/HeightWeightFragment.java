/*
 * Lets the user set height and weight on two ruler views and submit them, and shows a paged list
 * of earlier entries inside a pull-to-refresh scroll view. The start field is both the paging
 * offset and the flag telling whether a response replaces or extends the list. Pulling from the
 * top resets it to zero, and pulling from the bottom loads the next page. A submit posts the
 * values with the current date. On success it triggers a refresh; on most other outcomes it
 * records the entry through HWFailRecorder and appends a local row. The first page loads 200 ms
 * after view creation.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.app.Dialog;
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
import com.first.work.base.widget.RectangleRulerView;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.screen.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.HeightWeightAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean.HeightWeight;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean.HeightWeightBean;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.HWFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class HeightWeightFragment extends Fragment implements View.OnClickListener {
    private DataAdapter da;
    /**
     * Bound to the looper of the thread that builds the fragment. Its only use is the delayed
     * first request.
     */
    private Handler handler = new Handler();
    @Injection
    private RectangleRulerView rrv_weight;
    @Injection
    private RectangleRulerView rrv_tall;
    @Injection
    private PullToRefreshScrollView refresh_content;
    @Injection
    private MyListView lv_inoutcome;
    @Injection
    private View btn_login_out;
    @Injection
    private ImageView iv_back;
    private PresentUser present;
    private Context context;
    /**
     * Count of records loaded so far, sent as pageNo. When it is 0 the next response replaces the
     * list, so after pages of 10 and 7 it holds 17.
     */
    private int start = 0;
    /**
     * Fixed page size sent as pageSize.
     */
    private int count = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lan_user_tallweight_fragment, null);
        InjectionInit.init(this, view);
        // Starts as the activity; setControll may replace it later.
        context = getActivity();
        initAction();
        rrv_tall.setScaleUnitText("cm");
        // Height scale starts at 151 and ends at 199 cm, within a minimum start of 30 and a
        // maximum end of 250.
        rrv_tall.setScaleStart(151f);
        rrv_tall.setScaleEnd(199f);
        rrv_tall.setMinStartScale(30f);
        rrv_tall.setMaxEndScale(250f);
        rrv_tall.setIsNeedSectionControl(true);
        rrv_tall.setCursorTextSize(ScreenUtils.toDip(14));
        rrv_weight.setCursorTextSize(ScreenUtils.toDip(14));
        rrv_weight.setScaleUnitText("kg");
        // Weight scale starts at 51 and ends at 99 kg, within 0 to 250.
        rrv_weight.setScaleStart(51f);
        rrv_weight.setScaleEnd(99f);
        rrv_weight.setMinStartScale(0f);
        rrv_weight.setMaxEndScale(250f);
        rrv_weight.setIsNeedSectionControl(true);
        // start is still 0 when this runs, so the first response replaces whatever the adapter
        // holds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDatas();
            }
        }, 200);
        return view;
    }

    private void initAction() {
        da = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new HeightWeightAdapter(CandyApplication.getApplication());
            }
        });
        lv_inoutcome.setAdapter(da);
        // BOTH allows pulls from either end. The listener decides which request to make from the
        // current mode.
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A top pull reloads from offset 0. Any other pull fetches the next page at the
                // current offset.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    requestFromTop();
                } else {
                    requestMoreData();
                }
            }
        });
        btn_login_out.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_out:
                float weight = rrv_weight.getCurrentRoundScales();
                // Values of zero or less are rejected. Weight is checked first, so with both unset
                // only the weight toast appears.
                if (weight <= 0) {
                    AppToast.ShowToast(context, "请设置您的体重~");
                    break;
                }
                float height = rrv_tall.getCurrentRoundScales();
                if (height <= 0) {
                    AppToast.ShowToast(context, "请设置您的身高~");
                    break;
                }
                postDatas();
                break;
            case R.id.iv_back:
                // present must have been set through setControll before this tap.
                present.changeUserInformation();
                break;
        }
    }

    public void setControll(PresentUser present, Context context) {
        this.present = present;
        this.context = context;
    }

    // 开始刷新
    protected void startRefresh() {
        refresh_content.setRefreshing();
    }

    // 完成刷新
    protected void refreshComplete() {
        refresh_content.onRefreshComplete();
    }

    // 设置模式
    protected void setMode(PullToRefreshBase.Mode mode) {
        refresh_content.setMode(mode);
    }

    // 下拉刷新
    protected void requestFromTop() {
        this.start = 0;
        // Turns bottom loading back on, since an empty page switches it off.
        setMode(PullToRefreshBase.Mode.BOTH);
        requestDatas();
    }

    // 上拉加载
    protected void requestMoreData() {
        // Leaves start unchanged, so the request continues after the records already received.
        requestDatas();
    }

    protected void requestDatas() {
        final String url = AiTangNeet.getHeightWeightData();
        TreeMap<String, String> pairs = new TreeMap<>();
        pairs.put("token", AiTangNeet.getToken());
        // pageNo carries the record offset, not a page index. After a first page of 10 the next
        // request sends 10.
        pairs.put("pageNo", start + "");
        pairs.put("pageSize", count + "");
        JSONObject jsonObject = new JSONObject(pairs);
        AppDialog mDialog = new AppDialog(context);
        final Dialog dialog = mDialog.getInstance(context);
        mDialog.showCantClosProgress(context, null);
        JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                // Every callback both dismisses the dialog and ends the refresh indicator, so the
                // scroll view never stays in its refreshing state.
                refreshComplete();
                if (result != null
                        && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    HeightWeightBean data = JsonUtils.parseBean(result,
                            HeightWeightBean.class);
                    if (null != data && data.recordList != null
                            && data.recordList.size() > 0) {
                        // Offset 0 replaces the list; any other offset appends to it.
                        if (start == 0) {
                            da.appendData(data.recordList, true);
                        } else {
                            da.appendData(data.recordList);
                        }
                        da.notifyDataSetChanged();
                        // The offset advances by the count actually received, not by count, so a
                        // short page of 7 after 10 gives 17.
                        start += data.recordList.size();
                    } else {
                        // An empty page gives one toast for the end of the data and another when
                        // nothing exists yet. The mode then drops to top-only until requestFromTop
                        // restores BOTH.
                        if (start != 0) {
                            AppToast.ShowToast(context, "没有更多的数据了~");
                        } else {
                            AppToast.ShowToast(context, "您还没有记录您的数据~");
                        }
                        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // A non-zero errcode shows the server's errmsg and leaves start unchanged.
                    AppToast.ShowToast(context,
                            JsonUtils.parseJsonBykey(result, "errmsg"));
                }
            }

            @Override
            public void onOverTime() {
                dialog.dismiss();
                refreshComplete();
            }

            @Override
            public void onFail(String faile) {
                dialog.dismiss();
                refreshComplete();
                // Failure and error show the offline toast; a timeout shows none.
                AppToast.ShowToast(getActivity(), "当前是离线状态");
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                refreshComplete();
                AppToast.ShowToast(getActivity(), "当前是离线状态");
            }
        });
    }

    protected void postDatas() {
        // Runs before the request, whatever its outcome.
        JiangLiCommon.saveBean("height_weight");
        final String url = AiTangNeet.getHeightWeight();
        TreeMap<String, String> pairs = new TreeMap<>();
        // Height and weight are held in final locals, so a fallback row carries exactly the values
        // that were sent.
        final float height = rrv_tall.getCurrentRoundScales();
        pairs.put("token", AiTangNeet.getToken());
        // A float concatenates with its decimal, for example 170.0 becomes "170.0".
        pairs.put("height", height + "");
        final float weight = rrv_weight.getCurrentRoundScales();
        pairs.put("weight", weight + "");
        pairs.put("remark", "");
        // The date is taken once, so the posted entry and any recorded fallback share it.
        final String date = Common.getDateToString(System.currentTimeMillis());
        pairs.put(AiTangNeet.HeightWeight.date, date);
        JSONObject jsonObject = new JSONObject(pairs);
        AppDialog mDialog = new AppDialog(context);
        final Dialog dialog = mDialog.getInstance(context);
        mDialog.showCantClosProgress(context, null);
        dialog.show();
        JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                if (result != null
                        && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    AppToast.ShowToast(context, "添加成功~");
                    // Reloads the list through the refresh listener set in initAction, which shows
                    // the new entry from the server.
                    startRefresh();
                } else if (!JsonUtils.parseJsonBykey(result, "errcode").equals("-1")
                        && !JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
                    HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                    data.url = url;
                    data.height = height + "";
                    data.date = date;
                    data.weight = weight + "";
                    data.remark = "";
                    data.token = AiTangNeet.getToken();
                    // The entry is kept through HWFailRecorder and converted to a list row. The
                    // row is appended without changing start.
                    HWFailRecorder.recordHwFail(data);
                    ArrayList<HeightWeight> ts = new ArrayList<>();
                    ts.add(HWFailRecorder.convert(data));
                    da.appendData(ts);
                    da.notifyDataSetChanged();
                    AppToast.ShowToast(context, "添加成功~");
                }
            }

            // On timeout, failure or error the entry is also kept through HWFailRecorder and
            // appended locally, so the user always sees success. The appended row does not change
            // start.
            @Override
            public void onOverTime() {
                dialog.dismiss();
                HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                data.url = url;
                data.height = height + "";
                data.weight = weight + "";
                data.date = date;
                data.remark = "";
                data.token = AiTangNeet.getToken();
                HWFailRecorder.recordHwFail(data);
                ArrayList<HeightWeight> ts = new ArrayList<>();
                ts.add(HWFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(context, "添加成功~");
            }

            @Override
            public void onFail(String faile) {
                HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                data.url = url;
                data.height = height + "";
                data.weight = weight + "";
                data.date = date;
                data.remark = "";
                data.token = AiTangNeet.getToken();
                HWFailRecorder.recordHwFail(data);
                dialog.dismiss();
                ArrayList<HeightWeight> ts = new ArrayList<>();
                ts.add(HWFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(context, "添加成功~");
            }

            @Override
            public void onError(String error) {
                HWFailRecorder.HwData data = new HWFailRecorder.HwData();
                data.url = url;
                data.height = height + "";
                data.weight = weight + "";
                data.date = date;
                data.remark = "";
                data.token = AiTangNeet.getToken();
                HWFailRecorder.recordHwFail(data);
                dialog.dismiss();
                ArrayList<HeightWeight> ts = new ArrayList<>();
                ts.add(HWFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(context, "添加成功~");
            }
        });
    }

}
