/*
 * Shows one Sport record in R.layout.lan_user_run_time_item: its date, calories and steps each
 * with a fixed suffix, and its goldCoins as plain text. The views are injected in the constructor
 * before setData uses them.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean.Sport;

public class SportAdapter extends ViewHolder {
	@Injection
	private TextView tv_msg_time,tv_step,tv_xiaohao,tv_golen;
	public SportAdapter(Context context) {
		mContext = context;
		this.setContentView(R.layout.lan_user_run_time_item);
		InjectionInit.init(this, holder);
		
	}
	@Override
	public void setData(int position, Object data) {
		Sport da = (Sport)data;
		tv_msg_time.setText(da.date);
		tv_xiaohao.setText(da.calories+"\u5361\u8def\u91cc");
		// Appending "" turns goldCoins into a String, so setText gets text whatever the field's
		// type is.
		tv_golen.setText(da.goldCoins+"");
		tv_step.setText(da.steps+"\u6b65");
	}

}
