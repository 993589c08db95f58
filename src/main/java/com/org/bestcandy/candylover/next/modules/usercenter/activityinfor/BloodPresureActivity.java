/*
 * Lets the user record one blood pressure reading from two ruler widgets and lists readings
 * between a start and an end date. onCreate builds the dialogs, wires listeners in initAction,
 * fills defaults in defaultInfos, then fetches the list after a short delay. The date fields
 * startDate and endDate are shared by the date pickers, the range check and both list requests.
 * postDatas uploads a reading; on most failures it stores the reading through XueYaFailRecorder
 * and shows it at once, and requestDatas merges those stored readings back into every list it
 * shows.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.CustomShortTextEditDialog;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.common.SetDateDialog_NumberPicker;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.XueYaPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean.BloodPressure;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean.BloodPressureBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.CommonWordsDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.DetailTimeDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueYaFailRecorder;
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
 * Screen for entering one blood pressure reading and listing the readings in a start/end date
 * range. Uploads that do not reach the server are kept locally through XueYaFailRecorder and shown
 * in the list with the server records.
 */
public class BloodPresureActivity extends BActivity implements View.OnClickListener {

	@Injection private Button btn_save;
	@Injection private TextView tv_time;
	@Injection private LinearLayout ll_kaishi;
	@Injection private LinearLayout ll_jieshu;
	@Injection private MyListView lv_inoutcome;
	@Injection private RectangleRulerView rrv_shuzhang;
	@Injection private RectangleRulerView rrv_shousuo;
	@Injection private View iv_home;

	/**
	 * Tapping this opens CommonWordsDialog, whose chosen text becomes the remark.
	 */
	@Injection private TextView tv_comment;// 常用语
	@Injection private TextView tv_kaishi;
	@Injection private TextView tv_jieshu;
	@Injection private TextView tv_beizhu;

	private DataAdapter da;
	/**
	 * Set by both the edit dialog and the common-words dialog, so whichever confirms last wins;
	 * postDatas turns null into "" before sending.
	 */
	private String remark;
	private CustomShortTextEditDialog editDialog;
	private SetDateDialog_NumberPicker startDateDialog;
	private SetDateDialog_NumberPicker endDateDialog;

	private CommonWordsDialog commonWordsDialog;

	private DetailTimeDialog detailTimeDialog;

	/**
	 * Kept as unpadded "year-month-day" strings, because onClick splits them on "-" into exactly
	 * three integers.
	 */
	private String startDate, endDate;

	/**
	 * Created on the UI thread with the activity, so the delayed first request runs on that thread
	 * too.
	 */
	private Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodpresure_activity);
		// 注入
		InjectionInit.init(this);

		// The dialogs must exist before initAction, which attaches listeners to each of them.
		editDialog=new CustomShortTextEditDialog(this);

		startDateDialog = new SetDateDialog_NumberPicker(this);
		endDateDialog = new SetDateDialog_NumberPicker(this);

		commonWordsDialog = new CommonWordsDialog(this);

		detailTimeDialog=new DetailTimeDialog(this);

		rrv_shousuo.setCursorTextSize(ScreenUtils.toDip(14));
		rrv_shuzhang.setCursorTextSize(ScreenUtils.toDip(14));

		// initAction creates the adapter and defaultInfos fills the date range; both must run
		// before requestDatas uses them.
		initAction();
		defaultInfos();


		// The first fetch waits 200 ms and uses the default range of the last 30 days up to today.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestDatas();
			}
		}, 200);
	}

	private void initAction() {
		// 保存
		btn_save.setOnClickListener(this);

		tv_comment.setOnClickListener(this);

		// Each list row is a XueYaPhoneAdapter built from the application context rather than the
		// activity.
		da = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				// 获取视图item
				return new XueYaPhoneAdapter(CandyApplication.getApplication());
			}
		});
		lv_inoutcome.setAdapter(da);

		// 弹框所执行的方法
		editDialog.setListener(new CustomShortTextEditDialog.OnCompleteListener() {

			@Override
			public void onCompleteEdit(String text) {
				remark = text;
				if (remark != null) {
					tv_beizhu.setText(text);
				}
			}
		});
		// 设置日期
		startDateDialog.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {

			@Override
			public void onComplete(String birthDay) {
				startDate=birthDay;
				tv_kaishi.setText(startDate);
				requestDataAction();
			}
		});
		endDateDialog.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {

			@Override
			public void onComplete(String birthDay) {
				endDate=birthDay;
				tv_jieshu.setText(endDate);
				requestDataAction();
			}
		});

		// 常用语弹框
		commonWordsDialog.setOnConfirmPressedListener(new CommonWordsDialog.onConfirmPressedListener() {

			@Override
			public void onConfirmPressed(String value) {
				remark = value;
				if (remark != null) {
					tv_beizhu.setText(value);
				}
			}
		});

		//精确到秒
		detailTimeDialog.setOnConfirmPressedListener(new DetailTimeDialog.onConfirmPressedListener() {

			@Override
			public void onConfirmPressed(int year, int month, int day, int hour, int min, int seconds) {
				String time = year + "-" + month + "-" + day + ""+" "+hour + ":" + min + ":" + seconds;
				tv_time.setText(time);
			}
		});

		tv_beizhu.setOnClickListener(this);
		ll_kaishi.setOnClickListener(this);
		ll_jieshu.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		tv_time.setOnClickListener(this);
	}

	private void defaultInfos() {
		//设置测量时间
		String time= TimeUtils.currentTimeDetail();
		tv_time.setText(time);

		//设置开始 结束的日期
		Calendar c=Calendar.getInstance();
		int yearNow=c.get(Calendar.YEAR);
		int monthNow=c.get(Calendar.MONTH)+1;
		int dayNow=c.get(Calendar.DAY_OF_MONTH);

		// Steps back 30 days, letting Calendar roll month and year, so a range starting in the
		// previous month or year still comes out right.
		c.add(Calendar.DAY_OF_MONTH,-30);
		int yearStart=c.get(Calendar.YEAR);
		int dayStart=c.get(Calendar.DAY_OF_MONTH);
		int monthStart=c.get(Calendar.MONTH)+1;

		// Month and day are not padded, e.g. month 3 and day 5 give "Y-3-5".
		startDate=yearStart+"-"+monthStart+"-"+dayStart;
		endDate=yearNow+"-"+monthNow+"-"+dayNow;
		tv_kaishi.setText(startDate);
		tv_jieshu.setText(endDate);

		//设置血压刻度尺
		rrv_shousuo.setScaleUnitText("mmHg");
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
			case R.id.iv_home:{
				this.onBackPressed();
				break;
			}
			case R.id.tv_time:{
				detailTimeDialog.show();
				break;
			}
			case R.id.tv_beizhu:
				editDialog.show();
				break;
			case R.id.tv_comment:
				commonWordsDialog.show();
				break;
			case R.id.btn_save:{
				// Diastolic is checked first, so if both rulers are at zero only its toast shows;
				// postDatas runs only when both values are above zero.
				if (rrv_shuzhang.getCurrentRoundScales()<=0) {
					AppToast.ShowToast(this, "请设置舒张压~");
					break;
				}
				if (rrv_shousuo.getCurrentRoundScales()<=0) {
					AppToast.ShowToast(this, "请设置收缩压~");
					break;
				}
				postDatas();
				break;
			}

			case R.id.ll_kaishi:
				// Splits the stored start date back into year, month and day, e.g. "Y-3-5" gives 3
				// and 5, so the picker opens on the date now shown.
				String[] ks=startDate.split("-");
				int ksYear=Integer.parseInt(ks[0]);
				int ksMongh=Integer.parseInt(ks[1]);
				int ksDay=Integer.parseInt(ks[2]);
				startDateDialog.setDefault(ksYear,ksMongh,ksDay);
				startDateDialog.show();
				break;


			case R.id.ll_jieshu:
				// Same as for the start date, using endDate to preset the end picker.
				String[] js=endDate.split("-");
				int jsYear=Integer.parseInt(js[0]);
				int jsMongh=Integer.parseInt(js[1]);
				int jsDay=Integer.parseInt(js[2]);
				endDateDialog.setDefault(jsYear,jsMongh,jsDay);

				endDateDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Only one bound set shows a toast asking for the other; otherwise both are parsed and a fetch
	 * runs only if start is strictly earlier than end, so a start equal to the end date is
	 * rejected.
	 */
	protected void requestDataAction() {
			if (startDate != null && endDate == null) {
				AppToast.ShowToast(BloodPresureActivity.this, "请设置结束日期");
			}	else if (endDate != null && startDate == null) {
				AppToast.ShowToast(this, "请设置开始日期");
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date dateStart = sdf.parse(startDate);
					Date dateEnd = sdf.parse(endDate);
					// Parsed times are midnight of each day, so on the same day both are equal and
					// this comparison is false.
					if (dateStart.getTime() < dateEnd.getTime()) {
						requestDatas();
					} else {
						AppToast.ShowToast(this, "开始日期必须小于结束日期!");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
	}

	//获取血压列表
	protected void requestDatas(){
		String url= AiTangNeet.getBloodPressureData();
		TreeMap<String, String> pairs=new TreeMap<String, String>();
		pairs.put("token", AiTangNeet.getToken());
		pairs.put("startDate",startDate);
		pairs.put("endDate",endDate);
		JSONObject jsonObject=new JSONObject(pairs);
		AppDialog mDialog=new AppDialog(this);
		final Dialog dialog=mDialog.getInstance(this);
		mDialog.showCantClosProgress(this, null);
		dialog.show();
		JsonHttpLoad.jsonObjectLoad(this, url, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				try{
					// A non-zero errcode clears the list; the return still runs the finally block,
					// so cached failed uploads are added anyway.
					if (result==null||!JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						da.clearData();
						return ;
					}
					BloodPressureBean data= JsonUtils.parseBean(result, BloodPressureBean.class);
					// Server records are sorted with the same comparator XueYaFailRecorder provides
					// before they are shown.
					Collections.sort(data.recordList, new XueYaFailRecorder.XueyaComparator());
					// The two-argument call is used for server records; the finally block then
					// picks the form based on whether any rows are present.
					da.appendData(data.recordList,true);
				}finally {
					// 追加本地缓存的上传失败记录
					ArrayList<BloodPressure> ts= XueYaFailRecorder.getFailCachedDatas(startDate,endDate);
					// If the server gave rows, cached ones are added after them; with an empty
					// list the two-argument form is used instead.
					if (da.getCount()>0) {
						da.appendData(ts);
					}else {
						da.appendData(ts,true);
					}
				}
				da.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				// On error, failure and timeout alike, the list shows only the locally cached
				// readings for the range.
				dialog.dismiss();
				ArrayList<BloodPressure> datas= XueYaFailRecorder.getFailCachedDatas(startDate,endDate);
				da.appendData(datas,true);
				da.notifyDataSetChanged();
			}

			@Override
			public void onFail(String faile) {
				dialog.dismiss();
				ArrayList<BloodPressure> datas= XueYaFailRecorder.getFailCachedDatas(startDate,endDate);
				da.appendData(datas,true);
				da.notifyDataSetChanged();
			}

			@Override
			public void onOverTime() {
				dialog.dismiss();
				ArrayList<BloodPressure> datas= XueYaFailRecorder.getFailCachedDatas(startDate,endDate);
				da.appendData(datas,true);
				da.notifyDataSetChanged();
			}
		});
	}

	// 异步提交血压记录到服务器端，失败时缓存到本地
	protected void postDatas() {
		// Called before the upload, so it runs whatever the result.
		JiangLiCommon.saveBean("blood_pressure");
		final String url = AiTangNeet.getBloodPressure();
		final float shousuo = rrv_shousuo.getCurrentRoundScales();
		final float shuzhang = rrv_shuzhang.getCurrentRoundScales();

		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put("token",AiTangNeet.getToken());
		// rrv_shuzhang supplies the diastolic value and rrv_shousuo the systolic value, each sent
		// as a float string such as "120.0".
		pairs.put("diastolicPressure",""+shuzhang);
		pairs.put("systolicPressure",""+shousuo);
		pairs.put(AiTangNeet.BloodPressure.date,tv_time.getText().toString());
		remark=remark==null?"":remark;
		pairs.put("remark",remark);
		JSONObject jsonObject = new JSONObject(pairs);
		AppDialog mDialog=new AppDialog(this);
		final Dialog dialog=mDialog.getInstance(this);
		mDialog.showCantClosProgress(this, null);
		dialog.show();
		JsonHttpLoad.jsonObjectLoad(this, url, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				// errcode "0" shows a toast and reloads the list so the new reading comes from the
				// server.
				if (result!=null&&JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
					AppToast.ShowToast(BloodPresureActivity.this, "添加成功~");
					requestDatas();
				} else if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")||JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
					return;
				} else {
					// Any other errcode is handled like a network failure: the reading is stored
					// for the local cache and appended to the list.
					XueYaFailRecorder.XueYaData data=new XueYaFailRecorder.XueYaData();
					data.url = url;
					data.diastolicPressure = "" + shuzhang;
					data.systolicPressure = "" + shousuo;
					data.remark = remark;
					data.date = tv_time.getText().toString();
					data.token = AiTangNeet.getToken();
					XueYaFailRecorder.recordXueyaFail(data);

					ArrayList<BloodPressure> ts =new ArrayList<>();
					ts.add(XueYaFailRecorder.convert(data));
					// The converted reading is added to the current rows without reloading, so it
					// shows at once.
					da.appendData(ts);
					da.notifyDataSetChanged();
					// The same success toast is shown whether the reading reached the server or
					// was only cached.
					AppToast.ShowToast(BloodPresureActivity.this, "添加成功~");
				}

			}

			@Override
			public void onError(String error) {
				// An error, failure or timeout all save the same fields through recordXueyaFail,
				// which keeps the reading in the local cache that requestDatas reads back by date
				// range.
				XueYaFailRecorder.XueYaData data=new XueYaFailRecorder.XueYaData();
				data.url = url;
				data.diastolicPressure = "" + shuzhang;
				data.systolicPressure = "" + shousuo;
				data.remark = remark;
				data.date = tv_time.getText().toString();
				data.token = AiTangNeet.getToken();
				XueYaFailRecorder.recordXueyaFail(data);
				dialog.dismiss();
				ArrayList<BloodPressure> ts=new ArrayList<>();
				ts.add(XueYaFailRecorder.convert(data));
				da.appendData(ts);
				da.notifyDataSetChanged();
				AppToast.ShowToast(BloodPresureActivity.this, "添加成功~");
			}

			@Override
			public void onFail(String faile) {
				XueYaFailRecorder.XueYaData data=new XueYaFailRecorder.XueYaData();
				data.url = url;
				data.diastolicPressure = "" + shuzhang;
				data.date = tv_time.getText().toString();
				data.systolicPressure = "" + shousuo;
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				XueYaFailRecorder.recordXueyaFail(data);
				dialog.dismiss();
				ArrayList<BloodPressure> ts=new ArrayList<>();
				ts.add(XueYaFailRecorder.convert(data));
				da.appendData(ts);
				da.notifyDataSetChanged();
				AppToast.ShowToast(BloodPresureActivity.this, "添加成功~");
			}

			@Override
			public void onOverTime() {
				// The timeout path dismisses the dialog first, then caches and shows the reading
				// as in onError.
				dialog.dismiss();
				XueYaFailRecorder.XueYaData data=new XueYaFailRecorder.XueYaData();
				data.url = url;
				data.diastolicPressure = "" + shuzhang;
				data.date = tv_time.getText().toString();
				data.systolicPressure = "" + shousuo;
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				XueYaFailRecorder.recordXueyaFail(data);

				ArrayList<BloodPressure> ts=new ArrayList<>();
				ts.add(XueYaFailRecorder.convert(data));
				da.appendData(ts);
				da.notifyDataSetChanged();
				AppToast.ShowToast(BloodPresureActivity.this, "添加成功~");
			}
		});

	}

}
