/*
 * Shows one DiseaseBean as a two-field row of R.layout.lan_user_information_all_item, with its
 * name in tv_item1 and its time in tv_item2, once the constructor has injected those views.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.DiseaseBean;

public class OtherIllAdapter extends ViewHolder{
	@Injection
	private TextView tv_item1,tv_item2;
	public OtherIllAdapter(Context app) {
		mContext = app;
		this.setContentView(R.layout.lan_user_information_all_item);
		InjectionInit.init(this,holder);
		
	}
	@Override
	public void setData(int position, Object data) {
		// The cast expects every list entry to be a DiseaseBean; any other type throws
		// ClassCastException.
		DiseaseBean db = (DiseaseBean)data;
		tv_item1.setText(db.name);
		tv_item2.setText(db.time);
	}

}
