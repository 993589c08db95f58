/*
 * Shows one height and weight record as a list row, writing the date, height, weight and BMI into
 * the lan_user_tallweight_item views.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean.HeightWeight;

import java.util.ArrayList;

public class HeightWeightAdapter extends ViewHolder {
	private ArrayList<String> goods = new ArrayList<String>();

	@Injection
	private TextView tv_msg_time;
	@Injection
	private TextView tv_shengao;
	@Injection
	private TextView tv_tizhong;
	@Injection
	private TextView tv_bmi;
	@Injection
	private TextView tv_status;
	private DataAdapter da;

	public HeightWeightAdapter(Context application) {

		this.mContext = application;
		setContentView(R.layout.lan_user_tallweight_item);

		// The injected fields are filled only after setContentView has set the row layout.
		InjectionInit.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		// data must be a HeightWeight; the local da hides the DataAdapter field. Height and weight
		// get unit suffixes, so 170 and 65 read 170cm and 65kg. tv_status is never written and
		// keeps its layout value.
		HeightWeight da = (HeightWeight) data;
		tv_msg_time.setText(da.date);
		tv_shengao.setText(da.height + "cm");
		tv_tizhong.setText(da.weight + "kg");
		tv_bmi.setText(da.bmi);

	}

}
