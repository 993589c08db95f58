/*
 * Shows one BloodPressure record in R.layout.lan_user_xueya_item. setData puts day and month from
 * TimeUtils into one view, the part of da.date after its first space into another, and both
 * pressure values with an "mmHg" suffix into the last two.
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

public class XueYaAdapter extends ViewHolder {

	@Injection
	private TextView tv_yue, tv_ri, tv_shousuo, tv_shuzhang;
	private DataAdapter da;
	private ArrayList<String> goods = new ArrayList<String>();
	public XueYaAdapter(Context application) {
		mContext = application;
		this.setContentView(R.layout.lan_user_xueya_item);
		InjectionInit.init(this, holder);
	}
	@Override
	public void setData(int position, Object data) {
		BloodPressure da = (BloodPressure)data;
		String month = TimeUtils.getDateMonth(da.date);
		String day = TimeUtils.getDateDay(da.date);
		// Day comes before month, joined by a slash; a day "3" and month "5" give "3/5".
		tv_yue.setText(day+"/"+month);
		
		// da.date must contain a space. The second token is shown, so "A B" gives "B", and a date
		// with no space throws ArrayIndexOutOfBoundsException.
		String detail = da.date.split(" ")[1];
		tv_ri.setText(detail);
		
		tv_shuzhang.setText(da.systolicPressure+"mmHg");
		tv_shousuo.setText(da.diastolicPressure+"mmHg");
	}

}
