/*
 * Shows one BloodGlucose day in R.layout.lan_user_xuetang_item. TimeUtils splits the record's date
 * into month and day for the first two views, and the eight reading fields go unchanged into one
 * text view each, from dawn to bedtime. The views are injected in the constructor before setData
 * runs.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.utils.TimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodglucosebean.BloodGlucose;

import java.util.ArrayList;

public class XueTangAdapter extends ViewHolder {

	@Injection
	private TextView tv_yue, tv_ri, tv_lingchen, tv_zaocanqian, tv_zaocanhou,
			tv_wucanqian, tv_wucanhou, tv_wancanqian, tv_wancanhou,
			tv_shuiqian;
	private DataAdapter da;
	private ArrayList<String> goods = new ArrayList<String>();

	public XueTangAdapter(Context application) {
		mContext = application;
		this.setContentView(R.layout.lan_user_xuetang_item);
		InjectionInit.init(this, holder);

	}

	@Override
	public void setData(int position, Object data) {
		BloodGlucose da = (BloodGlucose) data;
		// Both date parts come from TimeUtils working on the same da.date string; appending ""
		// makes a null result display as the text "null".
		String month = TimeUtils.getDateMonth(da.date);
		tv_yue.setText(month + "");
		String day = TimeUtils.getDateDay(da.date);
		tv_ri.setText(day + "");
		// Readings are shown as given; no unit is added and nothing is parsed, so an empty value
		// leaves its view blank.
		tv_lingchen.setText(da.dawnValue);
		tv_zaocanqian.setText(da.beforeBreakfastValue);
		tv_zaocanhou.setText(da.afterBreakfastValue);
		tv_wucanqian.setText(da.beforeLunchValue);
		tv_wucanhou.setText(da.afterLunchValue);
		tv_wancanqian.setText(da.beforeDinnerValue);
		tv_wancanhou.setText(da.afterDinnerValue);
		tv_shuiqian.setText(da.bedtimeValue);
	}

}
