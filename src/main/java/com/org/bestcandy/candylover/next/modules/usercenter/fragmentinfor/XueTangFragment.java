/*
 * Records a blood glucose reading and lists the readings of a chosen date range. The reading comes
 * from a ruler view, with a period picked in a spinner, a time and a remark. onCreateView builds
 * the dialogs, then wires the listeners, seeds the defaults and loads the list. Date dialogs write
 * startDate and endDate and reload through requestDataAction's checks. The submit button sends a
 * reading through postDatas, and failed or rejected sends are stored by XueTangFailRecorder. Every
 * list load merges the records cached there for the current range, so they stay visible beside the
 * server's records.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.CustomShortTextEditDialog;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.common.SetDateDialog_NumberPicker;
import com.org.bestcandy.candylover.next.common.netcaches.XueTangJiangLiBean;
import com.org.bestcandy.candylover.next.common.netcaches.XueTangJiangLiCacheDao;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.XueTangAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean.BloodGlucose;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean.BloodGlucoseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.CommonWordsDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.DetailTimeDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueTangFailRecorder;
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

public class XueTangFragment extends Fragment implements View.OnClickListener{
	/**
	 * Filled by InjectionInit.init in onCreateView from the inflated layout, so these stay null
	 * until the view is created.
	 */
	@Injection
	private TextView tv_beizhu,tv_time,tv_kaishi,tv_jieshu;
	@Injection
	private Spinner actv_time;
	@Injection
	private RectangleRulerView rrv_shousuo;
	@Injection
	private ImageView iv_back;
	@Injection
	private View ll_kaishi,ll_jieshu,tv_comment,btn_login_out;
	@Injection
	private MyListView lv_inoutcome;
	private CustomShortTextEditDialog editDialog;
	/**
	 * Spinner labels; a label's index plus one becomes the period code sent to the server, so
	 * their order is significant.
	 */
	private ArrayList<String> timeStrs;
	/**
	 * Set to the hosting activity in onCreateView, replacing any value passed to setControll
	 * earlier.
	 */
	private Context context;
	private PresentUser present;
	private SetDateDialog_NumberPicker endDateDialog;
	private SetDateDialog_NumberPicker startDateDialog;
	/**
	 * Year-month-day strings built without zero padding, split on "-" when a date dialog opens and
	 * parsed before each ranged reload.
	 */
	private String startDate,endDate;
	private DetailTimeDialog detailTimeDialog;
	private DataAdapter da;
	/**
	 * Null until the edit or common-words dialog completes; postDatas replaces null with an empty
	 * string before sending.
	 */
	private String remark;
	/**
	 * Null until the spinner reports a selection; the submit button refuses to post while it is
	 * null.
	 */
	private String period ;
	private CommonWordsDialog commonWordsDialog;
	
	/**
	 * Order matters here: injection must run before any view field is touched, and the dialogs
	 * must exist before initAction attaches listeners. defaultInfosInit must set both dates before
	 * requestDatas sends them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.lan_user_xuetang_fragment, null);
		InjectionInit.init(this, view);
		context = getActivity();
		editDialog = new CustomShortTextEditDialog(context);
		endDateDialog = new SetDateDialog_NumberPicker(context);
		startDateDialog = new SetDateDialog_NumberPicker(context);
		commonWordsDialog = new CommonWordsDialog(getActivity());
		detailTimeDialog = new DetailTimeDialog(context);
		rrv_shousuo.setCursorTextSize(ScreenUtils.toDip(14));
		initAction();
		defaultInfosInit();
		requestDatas();
		return view;
	}
	private void initAction() {
		// Each list row is built by XangTangAdapter's view holder through the delegate, and every
		// load refills this adapter.
		da = new DataAdapter(new ViewHolderDelegate() {
			
			@Override
			public ViewHolder getItemView() {
				return new XueTangAdapter(CandyApplication.getApplication());
			}
		});
		lv_inoutcome.setAdapter(da);
		editDialog.setListener(new CustomShortTextEditDialog.OnCompleteListener() {
			@Override
			public void onCompleteEdit(String text) {
				remark = text;
				if (remark!=null) {
					tv_beizhu.setText(text);
				}
			}
		});
		// A picked start date is shown and stored, then the list reloads only if requestDataAction
		// accepts the range.
		startDateDialog.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
			@Override
			public void onComplete(String birthDay) {
				startDate = birthDay;
				tv_kaishi.setText(startDate);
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
				if (remark!=null) {
					tv_beizhu.setText(value);
				}
			}
		});
		detailTimeDialog.setOnConfirmPressedListener(new DetailTimeDialog.onConfirmPressedListener() {
			
			@Override
			public void onConfirmPressed(int year, int month, int day, int hour, int min, int seconds) {
				// Parts are joined without zero padding. For example, hour 9, minute 5 and second
				// 3 give "9:5:3". This text is later sent as the reading's date.
				String time = year+"-"+month+"-"+day+" "+hour+":"+min+":"+seconds;
				tv_time.setText(time);
			}
		});
		iv_back.setOnClickListener(this);
		tv_beizhu.setOnClickListener(this);
		btn_login_out.setOnClickListener(this);
		ll_jieshu.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		ll_kaishi.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		actv_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 gives "1" and the eighth label gives "8", matching the order of
				// timeStrs.
				period = ""+(position+1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to the analytics agent so its session timing pairs up.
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
			// startDate always holds three dash-separated parts once defaultInfosInit has run, so
			// the dialog opens on the range start currently shown.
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
			// Both checks must pass before anything is posted: a period must be chosen and the
			// ruler value must be above zero.
			if (period==null) {
				AppToast.ShowToast(context, "请选择时间段");
				return;
			}
			if (rrv_shousuo.getCurrentRoundScales()<=0) {
				AppToast.ShowToast(context, "请设置血糖数据");
				return;
			}
			postDatas();
			break;
		case R.id.iv_back:
			// Uses the presenter given through setControll; present stays null until that call.
			present.changeUserInformation();
			break;
		default:
			break;
		}
	}
	/**
	 * Lets the host supply the presenter used by the back icon.
	 */
	public void setControll(PresentUser present,Context context){
		this.present = present;
		this.context = context;
	}
	private void defaultInfosInit() {
		timeStrs = new ArrayList<String>(){
			{
				add("凌晨");
				add("空腹");
				add("早餐2h");
				add("午餐前");
				add("午餐2h");
				add("晚餐前");
				add("晚餐2h");
				add("睡前");
			}
		};
		// The spinner's list is timeStrs itself, so the labels come straight from this list in its
		// order.
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.view_bloodsuger_tv,timeStrs);
		actv_time.setAdapter(spinnerAdapter);
		String time = TimeUtils.currentTimeDetail();
		tv_time.setText(time);
		// The default range ends today and starts 30 days earlier. Calendar.add rolls over month
		// and year, so in a non-leap year the 10th of March gives the 8th of February. One is
		// added to MONTH because Calendar months count from zero.
		Calendar c = Calendar.getInstance();
		int yearNow = c.get(Calendar.YEAR);
		int monthNow = c.get(Calendar.MONTH)+1;
		int dayNow = c.get(Calendar.DATE);
		c.add(Calendar.DATE, -30);
		int yearStart = c.get(Calendar.YEAR);
		int dayStart = c.get(Calendar.DATE);
		int monthStart = c.get(Calendar.MONTH)+1;
		startDate = yearStart+"-"+monthStart+"-"+dayStart;
		endDate = yearNow+"-"+monthNow+"-"+dayNow;
		tv_kaishi.setText(startDate);
		tv_jieshu.setText(endDate);
		
		// The ruler reads in steps of 0.1 between bounds of 1 and 33.3 and starts at 6. A reading
		// at or below zero is rejected on submit.
		rrv_shousuo.setScaleUnitText("mmol/L");
		rrv_shousuo.setScaleStart(3.4f);
		rrv_shousuo.setScaleEnd(8.2f);
		rrv_shousuo.setMinStartScale(1);
		rrv_shousuo.setMaxEndScale(33.3f);
		rrv_shousuo.setIsNeedSectionControl(true);
		rrv_shousuo.setScaleUnitValue((float) 0.1);
		rrv_shousuo.setCurrentScalesIndex(6.f);
	}
	/** 日期查询*/
	protected void requestDataAction() {
		// Both dates are set by defaultInfosInit and only replaced by the dialogs, so these checks
		// only matter if one of them becomes null.
		if (startDate!=null&&endDate==null) {
			AppToast.ShowToast(context, "请设置结束日期");
			return;
		}
		if (endDate!=null&&startDate==null) {
			AppToast.ShowToast(context, "请设置开始日期");
			return;
		}
		// When parsing, the pattern also accepts one-digit months and days, so the unpadded date
		// strings parse. A parse failure only prints the trace and nothing reloads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dateStart = sdf.parse(startDate);
			Date dateEnd = sdf.parse(endDate);
			// The start must be strictly earlier than the end; equal dates are refused with a
			// toast.
			if (dateStart.getTime()<dateEnd.getTime()) {
				requestDatas();
			}else{
				AppToast.ShowToast(context, "开始日期必须小于结束日期!");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/** 日期查询*/
	protected void requestDatas() {
		String url = AiTangNeet.getBloodGlucoseData();
		// The request body is a JSON object built from the token and the current date range.
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put("token", AiTangNeet.getToken());
		pairs.put("startDate", startDate);
		pairs.put("endDate", endDate);
		JSONObject jsonObject = new JSONObject(pairs);
		// A progress dialog blocks the screen until one of the four callbacks dismisses it.
		AppDialog mDialog = new AppDialog(context);
		final Dialog dialog = mDialog.getInstance(context);
		mDialog.showCantClosProgress(context, null);
		dialog.show();
		JsonHttpLoad.jsonObjectLoad(context, url, jsonObject, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				// Locally stored failed submissions inside the current range are fetched on every
				// outcome, so they show even when the server answers.
				ArrayList<BloodGlucose> ts = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
				try {
					// Unless errcode is "0", only the cached records are shown, sorted by
					// XuetangComparator. Otherwise the cached records are appended to the server's
					// recordList and the combined list is sorted. The finally block refreshes the
					// list on both branches and on the early return.
					if (result==null||!JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
						da.clearData();
						Collections.sort(ts, new XueTangFailRecorder.XuetangComparator());
						da.appendData(ts, true);
						return;
					}
					BloodGlucoseBean data =JsonUtils.parseBean(result, BloodGlucoseBean.class);
					data.recordList.addAll(ts);
					Collections.sort(data.recordList, new XueTangFailRecorder.XuetangComparator());
					da.appendData(data.recordList, true);
				} finally{
					da.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(String faile) {
				// On a failure, error or timeout, only the cached records for the range are shown,
				// with no server data.
				dialog.dismiss();
				ArrayList<BloodGlucose> ts = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
				da.appendData(ts, true);
			}
			
			@Override
			public void onError(String error) {
				dialog.dismiss();
				ArrayList<BloodGlucose> ts = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
				da.appendData(ts, true);
			}

			@Override
			public void onOverTime() {
				dialog.dismiss();
				ArrayList<BloodGlucose> ts = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
				da.appendData(ts, true);
			}
		});
	}
	/** 添加数据*/
	protected void postDatas() {
		// toJiangLi runs before the request is sent, so it counts the attempt whatever the server
		// answers.
		toJiangLi();
		final String url = AiTangNeet.getBloodGlucose();
		// Captured as a final value so every callback stores the value that was actually sent,
		// even if the ruler moves meanwhile.
		final float xuetang =rrv_shousuo.getCurrentRoundScales() ;
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put("token", AiTangNeet.getToken());
		pairs.put("bloodGlucose", xuetang+"");
		pairs.put("period", period);
		pairs.put(AiTangNeet.BloodGlucose.date, tv_time.getText().toString());
		remark = remark==null?"":remark;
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
				// The non-zero errcodes split three ways. With "-6" the method returns silently,
				// without a toast or a reload. With "-1" it shows the success toast and reloads
				// from the server. Any other code stores the reading in XueTangFailRecorder and
				// shows the cached records.
				if (result==null||!JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {	
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {
						return;
					}else if (!JsonUtils.parseJsonBykey(result, "errcode").equals("-1")) {
						// keep the record locally so it can be resent later
						XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
						data.url = url;
						data.bloodGlucose = ""+xuetang;
						data.period = ""+period;
						data.date = tv_time.getText().toString();
						data.remark = remark;
						data.token = AiTangNeet.getToken();
						XueTangFailRecorder.recordXuetangFail(data);
						// The list is redrawn from the cache for the current range, so a new
						// reading dated outside the range will not appear.
						ArrayList<BloodGlucose> datas = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
						da.appendData(datas, true);
						da.notifyDataSetChanged();
						AppToast.ShowToast(context, "添加成功~");
						return;
					}
					AppToast.ShowToast(context, "添加成功~");
					requestDatas();
					return;
				}
				// On errcode "0" the list reloads from the server, so the new reading comes back
				// with the server's records.
				AppToast.ShowToast(getActivity(), "添加成功~");
				requestDatas();
			}
			
			@Override
			public void onFail(String faile) {
				dialog.dismiss();
				// A network failure stores the same fields as the rejected-code branch, then shows
				// the cached list and the success toast.
				XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
				data.url = url;
				data.bloodGlucose = ""+xuetang;
				data.period = ""+period;
				data.date = tv_time.getText().toString();
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				XueTangFailRecorder.recordXuetangFail(data);
				ArrayList<BloodGlucose> datas = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
				da.appendData(datas, true);
				da.notifyDataSetChanged();
				AppToast.ShowToast(context, "添加成功~");
			}
			
			@Override
			public void onError(String error) {
				dialog.dismiss();
				// An error response takes the same path as a network failure, storing the reading
				// and showing the cached list.
				XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
				data.url = url;
				data.bloodGlucose = ""+xuetang;
				data.date = tv_time.getText().toString();
				data.period = ""+period;
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				XueTangFailRecorder.recordXuetangFail(data);
				ArrayList<BloodGlucose> datas = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
				da.appendData(datas, true);
				da.notifyDataSetChanged();
				AppToast.ShowToast(context, "添加成功~");
			}

			@Override
			public void onOverTime() {
				dialog.dismiss();
				// A timeout takes the same path as a network failure, storing the reading and
				// showing the cached list.
				XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
				data.url = url;
				data.bloodGlucose = ""+xuetang;
				data.date = tv_time.getText().toString();
				data.period = ""+period;
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				XueTangFailRecorder.recordXuetangFail(data);
				ArrayList<BloodGlucose> datas = XueTangFailRecorder.getFailCachedDatas(startDate, endDate);
				da.appendData(datas, true);
				da.notifyDataSetChanged();
				AppToast.ShowToast(context, "添加成功~");
			}
		});
	}

	/**
	 * Tracks, per period, the last day on which a reading was posted.
	 * JiangLiCommon.saveBean("blood_glucose") is called only for a period's first post of the day.
	 * For example, a first post for period "2" saves a record and calls it, and a second post for
	 * "2" on the same day does nothing. A post for "3" calls it again.
	 */
	private void toJiangLi() {
		XueTangJiangLiBean xtjl = XueTangJiangLiCacheDao.find(period);
		if (xtjl==null) {
			XueTangJiangLiCacheDao.save(new XueTangJiangLiBean(period, Common.getDate(System.currentTimeMillis())));
			JiangLiCommon.saveBean("blood_glucose");
			return;
		}
		// A period is already known at this point. Only a change in the day string from
		// Common.getDate updates the stored date and triggers the call.
		if (!Common.getDate(System.currentTimeMillis()).equals(xtjl.date)) {
			xtjl.date = Common.getDate(System.currentTimeMillis());
			XueTangJiangLiCacheDao.update(xtjl);
			JiangLiCommon.saveBean("blood_glucose");
		}
		
	}
	
}
