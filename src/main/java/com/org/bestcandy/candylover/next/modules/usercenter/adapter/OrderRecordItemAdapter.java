/*
 * Shows one GoodsItem in R.layout.layout_order_goods_item, the same layout
 * OrderPhoneRecordItemAdapter uses. Its logo is loaded into the image view, and its name, pickup
 * count and remaining count are written as text with a fixed suffix. It serves as the row holder
 * for OrderRecordAdapter's nested list.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.GoodsItem;

public class OrderRecordItemAdapter extends ViewHolder {
	@Injection
	private ImageView iv_order_goods;
	@Injection
	private TextView tv_order_goods_name,tv_order_goods_number,tv_order_goods_leftnumber;
	public OrderRecordItemAdapter(Context application) {
		mContext = application;
		this.setContentView(R.layout.layout_order_goods_item);
		InjectionInit.init(this, holder);
		
	}

	@Override
	public void setData(int position, Object data) { 
		GoodsItem gi = (GoodsItem)data;
		ImageHttpLoad.imageLoad(mContext,gi.logo, iv_order_goods,R.drawable.phone_default_head);
		tv_order_goods_name.setText(gi.name);
		// Concatenation turns each count into text followed by the suffix; a remaining count of 5,
		// for example, shows as "5" plus the suffix.
		tv_order_goods_number.setText(gi.pickup+"\u74f6");
		tv_order_goods_leftnumber.setText(gi.remaining+"\u74f6");
	}

	
}
