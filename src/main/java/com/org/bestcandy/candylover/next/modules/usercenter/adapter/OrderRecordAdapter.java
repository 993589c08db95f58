/*
 * Binds one Goods record to R.layout.lan_layout_order_goods: its pickupDate goes into tv_time, and
 * its goodsList fills a nested MyListView whose rows are OrderRecordItemAdapter holders. The
 * constructor inflates the layout and fills the @Injection fields. setData builds a new
 * DataAdapter on each bind, so a reused row shows only the current record's items.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.MyListView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Goods;

public class OrderRecordAdapter extends ViewHolder {
	@Injection
	private TextView tv_time;
	@Injection
	private MyListView mlv_goods;
	public OrderRecordAdapter(Context application) {
		mContext = application;
		this.setContentView(R.layout.lan_layout_order_goods);
		InjectionInit.init(this, holder);
	
	}
	@Override
	public void setData(int position, Object data) {
		Goods gs = (Goods)data;
		tv_time.setText(gs.pickupDate);
		DataAdapter recordItem = new DataAdapter(new ViewHolderDelegate() {
			
			@Override
			public ViewHolder getItemView() {
				// Nested holders get the application context from CandyApplication rather than
				// this holder's mContext.
				return new OrderRecordItemAdapter(CandyApplication.getApplication());
			}
		});
		mlv_goods.setAdapter(recordItem);
		recordItem.appendData(gs.goodsList, true);
	}

}
