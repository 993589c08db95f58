/*
 * Lets the user enter a blood pressure reading and shows the readings for a date range.
 * onCreateView injects the views, builds the dialogs, wires listeners in initAction, fills
 * defaults in defaultInfos (time now, a range covering the last 30 days, ruler bounds) and then
 * loads the list. Picking a start or end date goes through requestDataAction, which checks the
 * range before calling requestDatas; the submit button goes through postDatas. A reading that
 * fails to upload is stored with XueYaFailRecorder and shown at once, and each list load adds the
 * cached ones for the current range. The date fields, the remark and the adapter are shared state
 * that these callbacks read and change.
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
import android.widget.TextView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.base.widget.MyListView;
import com.first.work.base.widget.RectangleRulerView;
import com.first.work.common.utils.JsonUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.screen.utils.ScreenUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.CustomShortTextEditDialog;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.common.SetDateDialog_NumberPicker;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.XueYaAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean.BloodPressure;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean.BloodPressureBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.CommonWordsDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.DetailTimeDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueYaFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Screen for entering a blood pressure reading and listing readings between a start and end date.
 * Readings that could not be uploaded are kept by XueYaFailRecorder and merged into the list.
 */
public class XueYaFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity in onCreateView and set again by setControll; used for the dialogs,
     * toasts and HTTP calls.
     */
    private Context context;
    /**
     * Only assigned in setControll; the back button calls it, so setControll must run before
     * iv_back is tapped.
     */
    private PresentUser present;
    @Injection
    private MyListView lv_inoutcome;
    /**
     * Adapter of lv_inoutcome, created in initAction; both the list load and the upload callbacks
     * add rows to it.
     */
    private DataAdapter da;


    @Injection
    private RectangleRulerView rrv_shousuo;

    @Injection
    private RectangleRulerView rrv_shuzhang;

    @Injection
    private TextView tv_beizhu;

    @Injection
    private View btn_login_out;

    /**
     * Holds the last value confirmed by either the edit dialog or the common-words dialog,
     * whichever came last; postDatas turns null into an empty string before sending.
     */
    private String remark;

    private CustomShortTextEditDialog editDialog;

    /**
     * Each end of the range has its own picker, so each keeps its own default between openings.
     */
    private SetDateDialog_NumberPicker endDateDialog;

    private SetDateDialog_NumberPicker startDateDialog;
    @Injection
    private TextView tv_kaishi, tv_jieshu, tv_time;
    private DetailTimeDialog detailTimeDialog;
    private CommonWordsDialog commonWordsDialog;
    /**
     * The range sent by requestDatas, as year-month-day without zero padding, set by defaultInfos
     * or the date dialogs; onClick splits them on '-' and needs exactly three numeric parts.
     */
    private String startDate, endDate;
    private Handler handler = new Handler();

    @Injection
    private ImageView iv_back;

    @Injection
    private View tv_comment;
    @Injection
    private View ll_kaishi;

    @Injection
    private View ll_jieshu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lan_user_xueya_fragment, null);
        // This must run before any injected view is used below.
        InjectionInit.init(this, view);
        context = getActivity();
        editDialog = new CustomShortTextEditDialog(context);
        endDateDialog = new SetDateDialog_NumberPicker(context);
        startDateDialog = new SetDateDialog_NumberPicker(context);
        detailTimeDialog = new DetailTimeDialog(context);
        commonWordsDialog = new CommonWordsDialog(context);
        rrv_shousuo.setCursorTextSize(ScreenUtils.toDip(14));
        rrv_shuzhang.setCursorTextSize(ScreenUtils.toDip(14));
        // Order matters: initAction creates the adapter and defaultInfos sets startDate and
        // endDate, and requestDatas reads both.
        initAction();
        defaultInfos();
        requestDatas();
        return view;
    }

    // 初始化方法
    private void initAction() {
        // Each list row is an XueYaAdapter built on the application context.
        da = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new XueYaAdapter(CandyApplication.getApplication());
            }
        });
        lv_inoutcome.setAdapter(da);
        // 编辑监听
        editDialog.setListener(new CustomShortTextEditDialog.OnCompleteListener() {
            @Override
            public void onCompleteEdit(String text) {
                remark = text;
                // A null text leaves the label unchanged but still clears remark.
                if (remark != null) {
                    tv_beizhu.setText(text);
                }
            }
        });
        startDateDialog.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String birthDay) {
                startDate = birthDay;
                tv_kaishi.setText(startDate);
                // Setting either end of the range reruns the range check and reloads the list only
                // if the check passes.
                requestDataAction();
            }
        });

        endDateDialog.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String birthDay) {
                endDate = birthDay;
                tv_jieshu.setText(endDate);
                requestDataAction();
            }
        });
        commonWordsDialog.setOnConfirmPressedListener(new CommonWordsDialog.onConfirmPressedListener() {
            @Override
            public void onConfirmPressed(String value) {
                remark = value;
                if (remark != null) {
                    tv_beizhu.setText(value);
                }
            }
        });

        detailTimeDialog.setOnConfirmPressedListener(new DetailTimeDialog.onConfirmPressedListener() {
            @Override
            public void onConfirmPressed(int year, int month, int day, int hour, int min, int seconds) {
                // The parts are joined without zero padding, so 9 minutes gives '9', not '09';
                // postDatas sends this label text as the reading's date.
                String time = year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + seconds;
                tv_time.setText(time);
            }
        });
        // All seven clickable views share this fragment's onClick, which switches on the view id.
        btn_login_out.setOnClickListener(this);
        tv_beizhu.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        ll_kaishi.setOnClickListener(this);
        ll_jieshu.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    private void defaultInfos() {
        String time = TimeUtils.currentTimeDetail();
        tv_time.setText(time);

        Calendar c = Calendar.getInstance();
        int yearNow = c.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1; a Calendar month of 2 becomes 3.
        int monthNow = c.get(Calendar.MONTH) + 1;
        int dayNow = c.get(Calendar.DATE);

        // Stepping back 30 days through Calendar handles month and year rollover, so the start may
        // fall in the previous month or year.
        c.add(Calendar.DATE, -30);
        int yearStart = c.get(Calendar.YEAR);
        int dayStart = c.get(Calendar.DATE);
        int monthStart = c.get(Calendar.MONTH) + 1;
        startDate = yearStart + "-" + monthStart + "-" + dayStart;
        endDate = yearNow + "-" + monthNow + "-" + dayNow;
        tv_kaishi.setText(startDate);
        tv_jieshu.setText(endDate);

        // 进作用范围设置
        rrv_shousuo.setScaleUnitText("mmHg");
        // Both rulers get the same settings: the unit text, a start and end of 81 and 129, bounds
        // of 20 and 250, and section control.
        rrv_shousuo.setScaleStart(81);
        rrv_shousuo.setScaleEnd(129);
        rrv_shousuo.setMinStartScale(20);
        rrv_shousuo.setMaxEndScale(250);
        rrv_shousuo.setIsNeedSectionControl(true);

        rrv_shuzhang.setScaleUnitText("mmHg");
        rrv_shuzhang.setScaleStart(81);
        rrv_shuzhang.setScaleEnd(129);
        rrv_shuzhang.setMinStartScale(20);
        rrv_shuzhang.setMaxEndScale(250);
        rrv_shuzhang.setIsNeedSectionControl(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; the onResume and onPause calls are made in pairs.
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
            case R.id.tv_time:
                detailTimeDialog.show();
                break;
            case R.id.tv_beizhu:
                editDialog.show();
                break;
            case R.id.tv_comment:
                commonWordsDialog.show();
                break;
            case R.id.ll_kaishi:
                // Splits the current startDate to seed the picker; a value that is not three
                // dash-separated integers throws NumberFormatException here.
                String[] ks = startDate.split("-");
                int ksYear = Integer.parseInt(ks[0]);
                int ksMongh = Integer.parseInt(ks[1]);
                int ksDay = Integer.parseInt(ks[2]);
                startDateDialog.setDefault(ksYear, ksMongh, ksDay);
                startDateDialog.show();
                break;
            case R.id.ll_jieshu:
                String[] js = endDate.split("-");
                int jsYear = Integer.parseInt(js[0]);
                int jsMongh = Integer.parseInt(js[1]);
                int jsDay = Integer.parseInt(js[2]);
                endDateDialog.setDefault(jsYear, jsMongh, jsDay);
                endDateDialog.show();
                break;
            case R.id.btn_login_out:
                // rrv_shuzhang is checked first, then rrv_shousuo; a value of zero or less on
                // either ruler shows a toast and stops before postDatas.
                if (rrv_shuzhang.getCurrentRoundScales() <= 0) {
                    AppToast.ShowToast(context, "请设置舒张压~");
                    break;
                }
                if (rrv_shousuo.getCurrentRoundScales() <= 0) {
                    AppToast.ShowToast(context, "请设置收缩压~");
                    break;
                }
                postDatas();
                break;
            case R.id.iv_back:
                // Hands control back to the presenter; present stays null until setControll is
                // called.
                present.changeUserInformation();
                break;

            default:
                break;
        }
    }

    /**
     * Called by the owner to supply the presenter and to replace the context taken in
     * onCreateView.
     */
    public void setControll(PresentUser present, Context context) {
        this.present = present;
        this.context = context;
    }

    /**
     * 校验日期范围后请求数据
     */
    protected void requestDataAction() {

        // If exactly one date is missing, a toast names the missing one and nothing is requested.
        if (startDate != null && endDate == null) {
            AppToast.ShowToast(context, "请设置结束日期");
            return;
        }
        if (endDate != null && startDate == null) {
            AppToast.ShowToast(context, "请设置开始日期");
            return;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date dateStart;
            try {
                dateStart = sdf.parse(startDate);
                Date dateEnd = sdf.parse(endDate);
                // The start must be strictly earlier; the same day for both ends gives equal
                // milliseconds and ends at the toast.
                if (dateStart.getTime() < dateEnd.getTime()) {
                    requestDatas();
                } else {
                    AppToast.ShowToast(context, "开始日期必须小于结束日期!");
                    return;
                }

            } catch (ParseException e) {
                // A parse failure is only printed, so neither a request nor a toast follows.
                e.printStackTrace();
            }

        }
    }

    /**
     * 请求数据
     */
    protected void requestDatas() {
        String url = AiTangNeet.getBloodPressureData();
        // The keys go into a TreeMap, so the JSON body is built from sorted keys.
        TreeMap<String, String> pairs = new TreeMap<String, String>();
        pairs.put("token", AiTangNeet.getToken());
        pairs.put("startDate", startDate);
        pairs.put("endDate", endDate);

        JSONObject jsonObject = new JSONObject(pairs);
        final AppDialog mDialog = new AppDialog(context);
        // The progress dialog is shown before the call, and each callback below dismisses it.
        final Dialog dialog = mDialog.getInstance(context);
        mDialog.showCantClosProgress(context, null);
        dialog.show();
        JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                try {
                    // errcode must equal the string '0'; any other value clears the adapter
                    // instead.
                    if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                        BloodPressureBean data = (BloodPressureBean) JsonUtils.parseBean(result,
                                BloodPressureBean.class);
                        // The server records are sorted with XueyaComparator before they are
                        // passed to appendData with true.
                        Collections.sort(data.recordList, new XueYaFailRecorder.XueyaComparator());
                        da.appendData(data.recordList, true);
                    } else {
                        da.clearData();
                    }
                } finally {
                    // 追加本地缓存的上传失败记录
                    da.appendData(XueYaFailRecorder.getFailCachedDatas(startDate, endDate));
                }

                // The finally block adds the cached failed uploads for startDate to endDate after
                // either branch, so they follow the server rows before this redraw.
                da.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                // On error, failure or timeout, only the locally cached records for the current
                // range are shown, passed with true like the server list.
                ArrayList<BloodPressure> datas = XueYaFailRecorder
                        .getFailCachedDatas(startDate, endDate);
                da.appendData(datas, true);
            }

            @Override
            public void onFail(String faile) {

                dialog.dismiss();
                ArrayList<BloodPressure> datas = XueYaFailRecorder
                        .getFailCachedDatas(startDate, endDate);
                da.appendData(datas, true);
            }

            @Override
            public void onOverTime() {
                dialog.dismiss();
                ArrayList<BloodPressure> datas = XueYaFailRecorder
                        .getFailCachedDatas(startDate, endDate);
                da.appendData(datas, true);
            }
        });
    }

    protected void postDatas() {

        // 添加统计
        JiangLiCommon.saveBean("blood_pressure");
        // JiangLiCommon.saveBean above runs before the request, whatever the upload's outcome; the
        // url and ruler values are captured as finals so each callback records exactly what was
        // sent.
        final String url = AiTangNeet.getBloodPressure();
        final float shousuo = rrv_shousuo.getCurrentRoundScales();
        final float shuzhang = rrv_shuzhang.getCurrentRoundScales();

        TreeMap<String, String> pairs = new TreeMap<String, String>();

        pairs.put("token", AiTangNeet.getToken());
        // The floats become strings such as '80.0' for 80; rrv_shuzhang goes out as
        // diastolicPressure and rrv_shousuo as systolicPressure.
        pairs.put("diastolicPressure", shuzhang + "");
        pairs.put("systolicPressure", shousuo + "");
        pairs.put(AiTangNeet.BloodPressure.date, tv_time.getText().toString());
        remark = remark == null ? "" : remark;
        pairs.put("remark", remark);

        JSONObject jsonObject = new JSONObject(pairs);
        AppDialog mDialog = new AppDialog(context);
        final Dialog dialog = mDialog.getInstance(context);
        mDialog.showCantClosProgress(context, null);
        dialog.show();
        JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                if (result != null && JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
                    AppToast.ShowToast(context, "添加成功~");
                    // After a confirmed save, the list is reloaded from the server rather than
                    // added to locally.
                    requestDatas();
                } else if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")
                        || JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
                    // An errcode of -1 or -6 ends here: the dialog is closed, but nothing is
                    // cached and no toast appears.
                    return;
                } else {
                    // Any other errcode is handled like a network failure: the reading is stored
                    // with its url and token through XueYaFailRecorder, converted to a
                    // BloodPressure, appended without the flag, and shown with the same success
                    // toast.
                    XueYaFailRecorder.XueYaData data = new XueYaFailRecorder.XueYaData();
                    data.url = url;
                    data.diastolicPressure = shuzhang + "";
                    data.systolicPressure = shousuo + "";

                    data.remark = remark;
                    data.date = tv_time.getText().toString();
                    data.token = AiTangNeet.getToken();
                    XueYaFailRecorder.recordXueyaFail(data);
                    // 数据备用
                    ArrayList<BloodPressure> ts = new ArrayList<BloodPressure>();
                    ts.add(XueYaFailRecorder.convert(data));
                    da.appendData(ts);
                    da.notifyDataSetChanged();
                    AppToast.ShowToast(context, "添加成功~");
                }
            }

            @Override
            public void onError(String error) {

                // onError, onFail and onOverTime all do the same thing: cache the reading, show
                // it, and report success.
                XueYaFailRecorder.XueYaData data = new XueYaFailRecorder.XueYaData();
                // Unlike onOverTime, this path dismisses the progress dialog only after
                // recordXueyaFail returns.
                data.url = url;
                data.diastolicPressure = shuzhang + "";
                data.systolicPressure = shousuo + "";
                data.date = tv_time.getText().toString();
                data.remark = remark;
                data.token = AiTangNeet.getToken();
                XueYaFailRecorder.recordXueyaFail(data);
                dialog.dismiss();
                // 数据备用
                ArrayList<BloodPressure> ts = new ArrayList<BloodPressure>();
                ts.add(XueYaFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(context, "添加成功~");

            }

            @Override
            public void onFail(String faile) {

                // This caches the reading the same way as onError; the stored date is the tv_time
                // text when the callback runs, not when the request started.
                XueYaFailRecorder.XueYaData data = new XueYaFailRecorder.XueYaData();
                data.url = url;
                data.diastolicPressure = shuzhang + "";
                data.systolicPressure = shousuo + "";
                data.date = tv_time.getText().toString();
                data.remark = remark;
                data.token = AiTangNeet.getToken();
                XueYaFailRecorder.recordXueyaFail(data);
                dialog.dismiss();
                // 数据备用
                ArrayList<BloodPressure> ts = new ArrayList<BloodPressure>();
                ts.add(XueYaFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(context, "添加成功~");
            }

            @Override
            public void onOverTime() {

                // Here the dialog closes before the reading is cached.
                dialog.dismiss();
                XueYaFailRecorder.XueYaData data = new XueYaFailRecorder.XueYaData();
                data.url = url;
                data.diastolicPressure = shuzhang + "";
                data.systolicPressure = shousuo + "";
                data.date = tv_time.getText().toString();
                data.remark = remark;
                data.token = AiTangNeet.getToken();
                XueYaFailRecorder.recordXueyaFail(data);
                // 数据备用
                ArrayList<BloodPressure> ts = new ArrayList<BloodPressure>();
                ts.add(XueYaFailRecorder.convert(data));
                da.appendData(ts);
                da.notifyDataSetChanged();
                AppToast.ShowToast(context, "添加成功~");
            }
        });
    }


}
