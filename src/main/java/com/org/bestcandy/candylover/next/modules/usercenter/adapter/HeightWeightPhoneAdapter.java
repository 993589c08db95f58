/*
 * Binds a height and weight record the same way as HeightWeightAdapter, but into the
 * tallweight_item layout through tv_time, tv_tall, tv_weight and tv_bmi.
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

public class HeightWeightPhoneAdapter extends ViewHolder {
	private ArrayList<String> goods = new ArrayList<String>();

	@Injection
	private TextView tv_status;
	@Injection
	private TextView tv_time;
	@Injection
	private TextView tv_tall;
	@Injection
	private TextView tv_weight;
	@Injection
	private TextView tv_bmi;
	private DataAdapter da;

	public HeightWeightPhoneAdapter(Context application) {

		this.mContext = application;
		setContentView(R.layout.tallweight_item);

		// The annotated views are injected only after setContentView has set tallweight_item.
		InjectionInit.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		// Any item that is not a HeightWeight throws ClassCastException. Units are added as text,
		// so a height of 158.5 reads 158.5cm. tv_status is never written here and keeps its layout
		// value.
		HeightWeight da = (HeightWeight) data;
		tv_time.setText(da.date);
		tv_tall.setText(da.height+"cm");
		tv_weight.setText(da.weight+"kg");
		tv_bmi.setText(da.bmi);

	}

}
