/*
 * Turns one BloodPressure reading into a list row: the constructor inflates xueya_item and injects
 * the four TextViews, then setData, called for each position, casts the item and fills them with
 * its date, time and both pressures.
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
import com.org.bestcandy.candylover.next.modules.usercenter.bean.bloodpressurebean.BloodPressure;

import java.util.ArrayList;

/**
 * 类描述：血压手机屏幕展示
 */
public class XueYaPhoneAdapter extends ViewHolder {
	/**
	 * Filled by the InjectionInit.init call in the constructor, so these views can be used only
	 * after construction.
	 */
	@Injection
	private TextView tv_ri, tv_shuzhang, tv_shousuo, tv_yue;
	private DataAdapter da;
	private ArrayList<String> goods = new ArrayList<String>();

	/**
	 * The layout is set first because InjectionInit.init then runs on this holder.
	 */
	public XueYaPhoneAdapter(Context application) {
		this.mContext = application;
		setContentView(R.layout.xueya_item);
		InjectionInit.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		BloodPressure da = (BloodPressure) data;
		String month = TimeUtils.getDateMonth(da.date);
		String day = TimeUtils.getDateDay(da.date);
		tv_yue.setText(day + "/" + month);
		// Keeps the text after the first space of date, so "A B" gives "B"; a date with no space
		// throws ArrayIndexOutOfBoundsException.
		String detail = da.date.split(" ")[1];
		tv_ri.setText(detail);
		tv_shuzhang.setText(da.systolicPressure + "mmHg");
		tv_shousuo.setText(da.diastolicPressure + "mmHg");
	}
}
