/*
 * Shows one goods item inside an order: its image, name, price and quantity, plus a stock line
 * that appears only when some amount remains.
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

public class OrderGoodsAdapter extends ViewHolder {

	@Injection
	private ImageView iv_head;
	@Injection
	private TextView tv_good_name;
	@Injection
	private TextView tv_good_price;
	@Injection
	private TextView tv_good_num;
	@Injection
	private LinearLayout ll_kucun;
	@Injection
	private TextView tv_kucun_num;

	public OrderGoodsAdapter(Context context) {
		mContext = context;
		setContentView(R.layout.lan_user_ordergood_item);
		InjectionInit.init(this, holder);
	}

	@Override
	public void setData(final int position, Object data) {

		OrderItem oi = (OrderItem) data;
		// The default head drawable is passed as the placeholder image for this item.
		ImageHttpLoad.imageLoad(mContext, oi.logo,
				iv_head,R.drawable.phone_default_head);
		tv_good_name.setText(oi.name);
		tv_good_price.setText("￥" + oi.price);
		tv_good_num.setText("x"+oi.sum);
		// remaining "0" hides the stock row; any other value is shown with the bottle unit, so "3"
		// becomes "3瓶"; a null remaining throws NullPointerException.
		if (oi.remaining.equals("0")) {
			ll_kucun.setVisibility(View.GONE);
		} else {
			tv_kucun_num.setText(oi.remaining + "瓶");
			ll_kucun.setVisibility(View.VISIBLE);
		}
	}

}
