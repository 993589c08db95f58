/*
 * Binds an Order to an order-list row. The constructor attaches the caller's listener to the
 * comment and view buttons once, and setData tags both buttons with the order, so that listener
 * can tell which order was tapped. setData also writes the id, date, amount and clerk, turns the
 * status code into a label with getStatus, shows or hides buttons from the order's type and
 * status, and fills a nested list with one OrderGoodsAdapter row per goods item.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.MyListView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Order;

public class OrderAdapter extends ViewHolder {
	@Injection
	private TextView tv_id;
	@Injection
	private TextView tv_status;
	@Injection
	private ImageView iv_kucun;
	@Injection
	private MyListView mlv_goods;
	@Injection
	private TextView tv_look;
	@Injection
	private TextView tv_comment;
	@Injection
	private TextView tv_time;
	@Injection
	private TextView tv_total;
	@Injection
	private TextView tv_touxian;
	@Injection
	private TextView tv_fuwuyuan;

	public OrderAdapter(Context context, View.OnClickListener onClickListener) {
		mContext = context;
		setContentView(R.layout.lan_user_order_item);
		InjectionInit.init(this, holder);
		tv_comment.setOnClickListener(onClickListener);
		tv_look.setOnClickListener(onClickListener);

	}

	@Override
	public void setData(int position, Object data) {
		final Order od = (Order) data;
		// Tags are reset on every bind, so a recycled row's buttons always refer to the order
		// shown.
		tv_comment.setTag(od);
		tv_look.setTag(od);
		tv_id.setText(od.orderId);
		tv_time.setText(od.createDate);
		tv_status.setText(getStatus(od.status));
		tv_status.setTextColor(Color.parseColor(getStatusColor(od.status)));
		tv_total.setText("￥" + od.amount);
		tv_fuwuyuan.setText(od.clerkName);
		// clerkType "1" shows the sales-specialist title and any other value the store-manager
		// title; a null clerkType throws NullPointerException.
		if (od.clerkType.equals("1")) {
			tv_touxian.setText("销售专员");
		} else {
			tv_touxian.setText("门店主管");
		}
		// Type "0" hides both the view button and the stock icon; any other type shows them.
		if (od.type.equals("0")) {
			tv_look.setVisibility(View.GONE);
			iv_kucun.setVisibility(View.GONE);
		} else {
			tv_look.setVisibility(View.VISIBLE);
			iv_kucun.setVisibility(View.VISIBLE);
		}
		// Only orders waiting for evaluation offer the comment button.
		if (od.status.equals("need_evaluation")) {
			tv_comment.setVisibility(View.VISIBLE);
		} else {
			tv_comment.setVisibility(View.GONE);
		}
		// A fresh DataAdapter is built on each bind, and its rows are created with the application
		// context rather than mContext.
		DataAdapter da = new DataAdapter(new ViewHolderDelegate() {
			
			@Override
			public ViewHolder getItemView() {
				return new OrderGoodsAdapter(CandyApplication.getApplication());
			}
		});

		mlv_goods.setAdapter(da);
		da.appendData(od.goodsList, true);

	}

	private String getStatusColor(String status) {
		String str = "#ffb1a3";
		if (str.equals("already")) {
			str = "#ffb1a3";
		}
		if (str.equals("need_pay")) {
			str = "#ffb1a3";
		}
		if (str.equals("need_deliver")) {
			str = "#ffb1a3";
		}
		if (str.equals("need_receipt")) {
			str = "#ffb1a3";
		}
		if (str.equals("need_evaluation")) {
			str = "#ffb1a3";
		}
		if (str.equals("finish")) {
			str = "#ffb1a3";
		}
		if (str.equals("cancel")) {
			str = "#ffb1a3";
		}
		if (str.equals("refund")) {
			str = "#ffb1a3";
		}
		return str;
	}

	/**
	 * Maps a status code to its display label by running every comparison, each match overwriting
	 * str. Because the literal comes first, a null or unknown code keeps the default "placed"
	 * label; for example "need_pay" gives 待付款 (awaiting payment).
	 */
	String getStatus(String s) {
		String str = "已下单";
		if ("already".equals(s)) {
			str = "已下单";
		}
		if ("need_pay".equals(s)) {
			str = "待付款";
		}
		if ("need_deliver".equals(s)) {
			str = "待发货";
		}
		if ("need_receipt".equals(s)) {
			str = "待收货";
		}
		if ("need_evaluation".equals(s)) {
			str = "待评价";
		}
		if ("finish".equals(s)) {
			str = "已完成";
		}
		if ("cancel".equals(s)) {
			str = "已取消";
		}
		if ("refund".equals(s)) {
			str = "已退货";
		}
		return str;
	}

}
