/*
 * Records blood-glucose readings and lists the user's readings for a date range. onCreate wires
 * the dialogs and a ruler used to pick the value, fills default values (a 30-day range, the
 * current time), then loads the list from the server. Changing either date re-validates the range
 * and reloads; the submit button posts one reading. Readings whose upload fails are kept by
 * XueTangFailRecorder and merged into every list load, so the list shows them too. Each submit
 * also updates a per-period daily reward record through toJiangLi.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.CustomShortTextEditDialog;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.common.SetDateDialog_NumberPicker;
import com.org.bestcandy.candylover.next.common.netcaches.XueTangJiangLiBean;
import com.org.bestcandy.candylover.next.common.netcaches.XueTangJiangLiCacheDao;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.XueTangPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean.BloodGlucose;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean.BloodGlucoseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.CommonWordsDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.DetailTimeDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueTangFailRecorder;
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
 * One onClick method handles clicks for all seven views registered in initAction, switching on the
 * view id.
 */
public class BloodSugerActivity extends BActivity implements View.OnClickListener {
	@Injection
	private View iv_home;
	@Injection
	private View btn_login_out;
	@Injection
	private Spinner actv_time;
	@Injection
	private View layer_jieshu;
	@Injection
	private TextView tv_kaishi;
	@Injection
	private TextView tv_jieshu;
	@Injection
	private View layer_kaishi;
	@Injection
	private TextView tv_time;
	@Injection
	private RectangleRulerView rrv_shousuo;
	@Injection
	private TextView tv_beizhu;
	@Injection
	private TextView tv_comment;
	@Injection
	private MyListView lv_inoutcome;
	/**
	 * Holds the list rows; every load path calls appendData and then notifyDataSetChanged on it.
	 */
	private DataAdapter da;
	/**
	 * Both dates are kept as unpadded "year-month-day" strings, because onClick splits them on "-"
	 * into three integers to preset the pickers.
	 */
	private String startDate;
	private String endDate;

	/**
	 * Spinner position plus one as a string, so the eight entries map to "1" through "8";
	 * postDatas sends it and toJiangLi uses it as the cache key.
	 */
	private String period;
	private ArrayList<String> timeStrs;
	/**
	 * Free-text note from either the edit dialog or the common-words dialog; the later choice
	 * wins, and postDatas turns null into an empty string.
	 */
	private String remark;
	private CustomShortTextEditDialog editDialog;
	private SetDateDialog_NumberPicker endDateDialog;
	private SetDateDialog_NumberPicker startDateDialog;
	private CommonWordsDialog commonWordsDialog;
	private DetailTimeDialog detailTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuetang_activity);
		// The @Injection fields are never assigned anywhere else here, so this call has to fill
		// them, after setContentView and before any field is used.
		InjectionInit.init(this);
		
		editDialog = new CustomShortTextEditDialog(this);
		endDateDialog = new SetDateDialog_NumberPicker(this);
		startDateDialog = new SetDateDialog_NumberPicker(this);
		commonWordsDialog = new CommonWordsDialog(this);
		detailTimeDialog = new DetailTimeDialog(this);
		rrv_shousuo.setCursorTextSize(ScreenUtils.toDip(14));
		// Order matters: listeners are set before defaultInfosInit installs the spinner adapter,
		// and defaultInfosInit sets startDate and endDate before requestDatas sends them.
		initAction();
		defaultInfosInit();
		requestDatas();
	}

	private void initAction() {
		// Each list row is built by a new XueTangPhoneAdapter created with the application
		// context.
		da = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return new XueTangPhoneAdapter(CandyApplication.getApplication());
			}
		});
		lv_inoutcome.setAdapter(da);

		editDialog.setListener(new CustomShortTextEditDialog.OnCompleteListener() {

			@Override
			public void onCompleteEdit(String text) {
				remark = text;
				if (remark != null)
				tv_beizhu.setText(text);
			}
		});

		startDateDialog.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {

			@Override
			public void onComplete(String birthDay) {
				startDate = birthDay;
				tv_kaishi.setText(startDate);
				// Every date change goes through requestDataAction, so the list reloads only when
				// the range is valid.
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
				if (remark != null)
				tv_beizhu.setText(value);
			}
		});
		detailTimeDialog.setOnConfirmPressedListener(new DetailTimeDialog.onConfirmPressedListener() {
			
			@Override
			public void onConfirmPressed(int year, int month, int day, int hour,
					int min, int seconds) {
				// Parts are joined without zero padding, so 9 hours, 5 minutes and 0 seconds
				// appear as "9:5:0"; postDatas sends this label text as the reading's date.
				String time = year+"-"+month+"-"+day+" "+hour+":"+min+":"+seconds;
				tv_time.setText(time);
			}
		});

		
		tv_beizhu.setOnClickListener(this);
		btn_login_out.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		layer_jieshu.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		layer_kaishi.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		actv_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 ("凌晨") becomes "1" and position 7 ("睡前") becomes "8".
				period = (position + 1) + "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	
	}

	private void defaultInfosInit() {
		// Entry order fixes the period codes, so inserting or reordering entries changes what is
		// sent for existing choices.
		timeStrs = new ArrayList<String>() {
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
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,R.layout.view_bloodsuger_tv,timeStrs);
		actv_time.setAdapter(spinnerAdapter);
		
		String time = TimeUtils.currentTimeDetail();	
		tv_time.setText(time);
			
			// Calendar.add carries across month and year boundaries. On the 10th of a month, going
			// back 30 days lands in the previous month, and in January it lands in the previous
			// year.
			Calendar c = Calendar.getInstance();
			int yearNow = c.get(java.util.Calendar.YEAR);// 获取当前年份
			int monthNow = c.get(java.util.Calendar.MONTH) + 1;// 获取当前月份
			int dayNow = c.get(java.util.Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

			c.add(Calendar.DAY_OF_MONTH, -30);
			int yearStart = c.get(java.util.Calendar.YEAR);
			int dayStart = c.get(java.util.Calendar.DAY_OF_MONTH);
			int monthStart = c.get(java.util.Calendar.MONTH) + 1;

			// Months and days are not zero padded; SimpleDateFormat with "yyyy-MM-dd" still parses
			// these values in requestDataAction.
			startDate = yearStart + "-" + monthStart + "-" + dayStart;
			endDate = yearNow + "-" + monthNow + "-" + dayNow;

		tv_kaishi.setText(startDate);
		tv_jieshu.setText(endDate);

		// Sets up the value ruler: mmol/L unit, 0.1 step, 1 to 33.3 overall bounds, and 3.4 to 8.2
		// passed as the scale start and end.
		rrv_shousuo.setScaleUnitText("mmol/L");
		rrv_shousuo.setScaleStart((float) 3.4);
		rrv_shousuo.setScaleEnd((float) 8.2);
		rrv_shousuo.setMinStartScale(1);
		rrv_shousuo.setMaxEndScale((float) 33.3);
		rrv_shousuo.setScaleUnitValue((float) 0.1);
		rrv_shousuo.setIsNeedSectionControl(true);
		rrv_shousuo.setCurrentScalesIndex(6);
	}

	protected void requestDataAction() {

		// A toast appears when only one date is set; if both are set, the dates are parsed and
		// compared.
		if (startDate != null && endDate == null) {
			AppToast.ShowToast(this, "请设置结束日期");
		} else if (endDate != null && startDate == null) {
			AppToast.ShowToast(this, "请设置开始日期");
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			try {
				Date dateStart = sdf.parse(startDate);
				Date dateEnd = sdf.parse(endDate);
				// The comparison is strict, so a range whose start equals its end is rejected and
				// nothing is requested.
				if (dateStart.getTime() < dateEnd.getTime()) {
					requestDatas();
				} else
					AppToast.ShowToast(this, "开始日期必须小于结束日期!");
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	}

	protected void onResume() {
		super.onResume();
		// Umeng analytics is told about every resume and pause so it can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			BloodSugerActivity.this.onBackPressed();
			break;

		case R.id.tv_time:
			detailTimeDialog.show();
			break;
		case R.id.tv_beizhu:
			editDialog.show();
			break;
		case R.id.tv_comment:
			commonWordsDialog.show();
			break;
		case R.id.btn_login_out:
			// A reading is posted only when a period has been selected and the ruler value is
			// above zero.
			if (period == null) {
				AppToast.ShowToast(this, "请选择时间段");
			} else if (rrv_shousuo.getCurrentRoundScales() <= 0) {
				AppToast.ShowToast(this, "请设置血糖数据");
			} else {

				postDatas();
			}
			break;
		case R.id.layer_kaishi:
			// This relies on startDate holding three "-"-separated integers, as set by
			// defaultInfosInit or the start-date picker.
			String[] ks = startDate.split("-");

			int ksYear = Integer.parseInt(ks[0]);
			int ksMongh = Integer.parseInt(ks[1]);
			int ksDay = Integer.parseInt(ks[2]);

			startDateDialog.setDefault(ksYear, ksMongh, ksDay);

			startDateDialog.show();

			break;

		case R.id.layer_jieshu:

			String[] js = endDate.split("-");

			int jsYear = Integer.parseInt(js[0]);
			int jsMongh = Integer.parseInt(js[1]);
			int jsDay = Integer.parseInt(js[2]);

			endDateDialog.setDefault(jsYear, jsMongh, jsDay);

			endDateDialog.show();

			break;

		default:
			break;
		}

	}

	/**
	 * Loads readings for startDate to endDate. Every callback dismisses the progress dialog and
	 * adds the locally kept failed uploads for the same range, so these show whether or not the
	 * server answers.
	 */
	protected void requestDatas() {

		String url = AiTangNeet.getBloodGlucoseData();

		// The TreeMap keeps the body keys sorted when it is turned into JSON.
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put("token", AiTangNeet.getToken());
		pairs.put("startDate", startDate);
		pairs.put("endDate", endDate);

		final JSONObject jsonObject = new JSONObject(pairs);
		final AppDialog mDialog = new AppDialog(this);
		final Dialog dialog = mDialog.getInstance(this);
		// The progress dialog cannot be closed by the user; each callback path dismisses it.
		mDialog.showCantClosProgress(this, null);
		dialog.show();

		JsonHttpLoad.jsonObjectLoad(this, url, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {

				dialog.dismiss();
				// Cached failed uploads are fetched before parsing, so both branches below can use
				// them.
				ArrayList<BloodGlucose> ts = XueTangFailRecorder
						.getFailCachedDatas(startDate, endDate);
				try {

					// An errcode of "0" means the server list is valid. The cached records are
					// added to it and the whole list is sorted with XuetangComparator before the
					// adapter gets it.
					if (result != null
							&& JsonUtils.parseJsonBykey(result, "errcode")
									.equals("0")) {

						BloodGlucoseBean data = JsonUtils.parseBean(result,
								BloodGlucoseBean.class);
						data.recordList.addAll(ts);
						Collections.sort(data.recordList,
								new XueTangFailRecorder.XuetangComparator());
						da.appendData(data.recordList, true);
					} else {

						// For any other errcode, the adapter is emptied and only the sorted cached
						// records are shown.
						da.clearData();
						Collections.sort(ts,
								new XueTangFailRecorder.XuetangComparator());
						da.appendData(ts, true);
					}
				} finally {
					// Runs even when parsing throws, so the list view is still refreshed.
					da.notifyDataSetChanged();
				}

			}

			@Override
			public void onError(String error) {
				// On error, failure or timeout the cached records are appended without sorting or
				// clearing first.
				dialog.dismiss();
				ArrayList<BloodGlucose> ts = XueTangFailRecorder
						.getFailCachedDatas(startDate, endDate);
				da.appendData(ts, true);
				da.notifyDataSetChanged();
			}

			@Override
			public void onFail(String faile) {
				dialog.dismiss();
				ArrayList<BloodGlucose> ts = XueTangFailRecorder
						.getFailCachedDatas(startDate, endDate);
				da.appendData(ts, true);
				da.notifyDataSetChanged();
			}

			@Override
			public void onOverTime() {
				dialog.dismiss();
				ArrayList<BloodGlucose> ts = XueTangFailRecorder
						.getFailCachedDatas(startDate, endDate);
				da.appendData(ts, true);
				da.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Posts one reading and reloads or patches the list based on the result.
	 */
	protected void postDatas() {
		// The reward bookkeeping runs before the request is sent, so it counts the attempt
		// whatever the server later returns.
		toJiangLi();
		String url = AiTangNeet.getBloodGlucose();
		final float xuetang = rrv_shousuo.getCurrentRoundScales();

		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put("token", AiTangNeet.getToken());
		pairs.put("bloodGlucose", xuetang + "");
		pairs.put("period", period);
		pairs.put(AiTangNeet.BloodGlucose.date, tv_time.getText().toString());
		// The null-to-empty change is written back to the field, so the failure record below also
		// gets an empty string.
		remark = remark == null ? "":remark;
		pairs.put("remark",remark);
		final JSONObject jsonObject = new JSONObject(pairs);
		final AppDialog mDialog = new AppDialog(this);
		final Dialog dialog = mDialog.getInstance(this);
		mDialog.showCantClosProgress(this, null);
		dialog.show();

		JsonHttpLoad.jsonObjectLoad(this, url, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				// On errcode "0" the list is fully reloaded so the new record comes from the
				// server. Errcodes "-6" and "-1" do nothing, so no local copy is kept for them.
				if (result != null
						&& JsonUtils.parseJsonBykey(result, "errcode").equals(
								"0")) {

					AppToast.ShowToast(BloodSugerActivity.this, "添加成功~");
					requestDatas();
				}else if(JsonUtils.parseJsonBykey(result, "errcode").equals("-6"))
				{
					
				}else if(JsonUtils.parseJsonBykey(result, "errcode").equals("-1"))
				{
					
				}else {

					// Any other errcode is treated like a network failure. The full request,
					// including url and token, is stored so XueTangFailRecorder can keep the
					// reading, and its cached records are then added to the list.
					XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
					data.url = url;
					data.bloodGlucose = xuetang + "";
					data.period = period + "";
					data.remark = remark;
					data.date = tv_time.getText().toString();
					data.token = AiTangNeet.getToken();
					XueTangFailRecorder.recordXuetangFail(data);

					ArrayList<BloodGlucose> datas = XueTangFailRecorder
							.getFailCachedDatas(startDate, endDate);
					da.appendData(datas, true);
					da.notifyDataSetChanged();
					// The same success toast is shown as for a server-accepted reading, so the
					// user is not told the reading was only stored locally.
					AppToast.ShowToast(BloodSugerActivity.this, "添加成功~");
				}
			}

			@Override
			public void onError(String error) {

				// On error, failure or timeout the same failure record is built from the values
				// captured when the post started, except the time label and remark, which are read
				// again here.
				XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
				data.url = url;
				data.bloodGlucose = xuetang + "";
				data.date = tv_time.getText().toString();
				data.period = period + "";
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				XueTangFailRecorder.recordXuetangFail(data);
				dialog.dismiss();
				ArrayList<BloodGlucose> datas = XueTangFailRecorder
						.getFailCachedDatas(startDate, endDate);
				da.appendData(datas, true);
				da.notifyDataSetChanged();
				AppToast.ShowToast(BloodSugerActivity.this, "添加成功~");
			}

			@Override
			public void onFail(String faile) {

				XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
				data.url = url;
				data.bloodGlucose = xuetang + "";
				data.period = period + "";
				data.date = tv_time.getText().toString();
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				dialog.dismiss();
				XueTangFailRecorder.recordXuetangFail(data);
				ArrayList<BloodGlucose> datas = XueTangFailRecorder
						.getFailCachedDatas(startDate, endDate);
				da.appendData(datas, true);
				da.notifyDataSetChanged();
				AppToast.ShowToast(BloodSugerActivity.this, "添加成功~");
			}

			@Override
			public void onOverTime() {

				dialog.dismiss();
				XueTangFailRecorder.XueTangData data = new XueTangFailRecorder.XueTangData();
				data.url = url;
				data.date = tv_time.getText().toString();
				data.bloodGlucose = xuetang + "";
				data.period = period + "";
				data.remark = remark;
				data.token = AiTangNeet.getToken();
				XueTangFailRecorder.recordXuetangFail(data);
				ArrayList<BloodGlucose> datas = XueTangFailRecorder
						.getFailCachedDatas(startDate, endDate);
				da.appendData(datas, true);
				da.notifyDataSetChanged();
				AppToast.ShowToast(BloodSugerActivity.this, "添加成功~");
			}
		});

	}

	/**
	 * Calls JiangLiCommon.saveBean("blood_glucose") at most once per period per calendar day. The
	 * first submit for a period creates a cached entry stamped with the current time. Later
	 * submits compare only the date part before the first space and update the stamp only when the
	 * day has changed.
	 */
	private void toJiangLi() {
		XueTangJiangLiBean xtjl = XueTangJiangLiCacheDao.find(period);
		if (xtjl == null) {
			// An unknown period (including null) gets a new cache entry, and the reward is saved
			// right away.
			XueTangJiangLiBean bean = new XueTangJiangLiBean(period,Common.getDateToString(System.currentTimeMillis()));
			XueTangJiangLiCacheDao.save(bean);
			JiangLiCommon.saveBean("blood_glucose");
		} else {
			
			// Example: if the stored stamp and the current time share the same date part and
			// differ only in their time parts, the dates match and nothing is saved.
			String tody = Common.getDateToString(System.currentTimeMillis()).split(" ")[0];
			String xttody = xtjl.date.split(" ")[0];
			if (!tody.equals(xttody)) {
				xtjl.date = Common.getDateToString(System.currentTimeMillis());	
				XueTangJiangLiCacheDao.update(xtjl);
				JiangLiCommon.saveBean("blood_glucose");
			}

			
		}
	}

}
