/*
 * Shows one Sport record in R.layout.soprt_item: its date, steps and calories, the last two with
 * fixed suffixes, and its goldCoins as plain text. The views are injected in the constructor; the
 * listener argument is accepted but never stored or attached.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.sportbean.Sport;

public class SportPhoneAdapter extends ViewHolder {
	@Injection
	private TextView tv_time,tv_msg_time,tv_golden,tv_cralary;
	public SportPhoneAdapter(Context context,View.OnClickListener onClickListene) {
		mContext = context;
		this.setContentView(R.layout.soprt_item);
		InjectionInit.init(this, holder);
	}
	@Override
	public void setData(int position, Object data) {
		Sport da = (Sport)data;
		tv_time.setText(da.date);
		tv_msg_time.setText(da.steps+"\u6b65");
		tv_cralary.setText(da.calories+"\u5361\u8def\u91cc");
		// Appending "" turns goldCoins into a String, so setText gets text whatever the field's
		// type is.
		tv_golden.setText(da.goldCoins+"");
	}

}
