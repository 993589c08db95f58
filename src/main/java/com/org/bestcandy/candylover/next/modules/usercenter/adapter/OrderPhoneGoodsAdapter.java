/*
 * Renders one OrderItem as a goods row of R.layout.ordergood_item; OrderPhoneAdapter uses it as
 * the row holder for its nested goods list. The constructor inflates and injects the views.
 * setData loads the logo image and writes the name, price and count, plus the remaining amount
 * when it is not "0".
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.OrderItem;

public class OrderPhoneGoodsAdapter extends ViewHolder{
	@Injection
	private ImageView iv_head;
	@Injection
	private TextView tv_good_name,tv_good_price,tv_kucun_num,tv_good_num;
	@Injection
	private LinearLayout ll_kucun;
	public OrderPhoneGoodsAdapter(Context application) {
		mContext = application;
		this.setContentView(R.layout.ordergood_item);
		InjectionInit.init(this,holder);
	}
	@Override
	public void setData(int position, Object data) {
		OrderItem oi = (OrderItem)data;
		ImageHttpLoad.imageLoad(mContext,oi.logo,iv_head,R.drawable.phone_default_head);
		tv_good_name.setText(oi.name);
		tv_good_price.setText("\uffe5"+oi.price);
		tv_good_num.setText("x"+oi.sum);
		// A remaining of exactly "0" hides the whole ll_kucun row. Any other string, e.g. "3",
		// shows it as "3" plus the fixed suffix, and the row is made visible again in case a
		// reused view had hidden it.
		if(oi.remaining.equals("0")){
			ll_kucun.setVisibility(View.GONE);
		}else{
			tv_kucun_num.setText(oi.remaining+"\u74f6");
			ll_kucun.setVisibility(View.VISIBLE);
		}
	}
	
}
