/*
 * Binds one Order to a row of R.layout.order_item. It fills the header text views, picks the
 * status label and color, and shows or hides the look, comment and image views from the order's
 * fields. It also fills an inner MyListView with the order's goods. The constructor inflates the
 * layout, injects the annotated views and attaches one caller-supplied click listener to both
 * action views; setData then tags those views with the current Order. Each goods row is drawn by
 * OrderPhoneGoodsAdapter through a DataAdapter that is built anew on every bind.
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

public class OrderPhoneAdapter extends ViewHolder {
	@Injection
	private TextView tv_status,tv_id,tv_total,tv_touxian,tv_look,tv_fuwuyuan,tv_time,tv_comment;
	@Injection
	private ImageView iv_kucun;
	@Injection
	private MyListView mlv_goods;
	public OrderPhoneAdapter(Context application,View.OnClickListener onClickListener) {
		mContext = application;
		this.setContentView(R.layout.order_item);
		InjectionInit.init(this, holder);
		// Only tv_comment and tv_look get the listener, and both must already have been filled by
		// the injection call above, or these calls would fail.
		tv_comment.setOnClickListener(onClickListener);
		tv_look.setOnClickListener(onClickListener);
	}
	@Override
	public void setData(int position, Object data) {
		Order od = (Order)data;
		// Tagging both action views with the bound Order lets the shared listener tell rows apart
		// via getTag(). Because row views are reused, the tag is replaced on every bind.
		tv_comment.setTag(od);
		tv_look.setTag(od);
		tv_id.setText(od.orderId);
		tv_time.setText(od.createDate);
		tv_status.setText(getStatus(od.status));
		tv_status.setTextColor(Color.parseColor(getStatusColor(od.status)));
		tv_total.setText("\uffe5"+od.amount);
		tv_fuwuyuan.setText(od.clerkName);
		// A clerkType of exactly "1" selects the first title; any other value selects the second.
		if(od.clerkType.equals("1")){
			tv_touxian.setText("\u9500\u552e\u4e13\u5458");
		}else{
			tv_touxian.setText("\u95e8\u5e97\u4e3b\u7ba1");;
		}
		
		// A type of "0" hides both the look action and iv_kucun; any other value shows them both
		// again, which matters because a reused row may have hidden them.
		if(od.type.equals("0")){
			tv_look.setVisibility(View.GONE);
			iv_kucun.setVisibility(View.GONE);
		}else{
			tv_look.setVisibility(View.VISIBLE);
			iv_kucun.setVisibility(View.VISIBLE);;
		}
		// The comment action is visible only while status is exactly "need_evaluation", the same
		// value for which getStatus picks its fifth label.
		if(od.status.equals("need_evaluation")){
			tv_comment.setVisibility(View.VISIBLE);
		}else{
			tv_comment.setVisibility(View.GONE);
		}
		// A fresh adapter on each bind means the nested list never keeps goods rows from the order
		// this reused view showed before.
		DataAdapter da = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return new OrderPhoneGoodsAdapter(CandyApplication.getApplication());
			}
		});
		mlv_goods.setAdapter(da);
		da.appendData(od.goodsList, true);
		
	}
	/**
	 * Every branch and the default assign the same string, so any status, null or unknown
	 * included, yields #ffb1a3, a value Color.parseColor accepts.
	 */
	private String getStatusColor(String status) {
		String str = "#ffb1a3";
		if("already".equals(status)){str = "#ffb1a3";}
		if("need_pay".equals(status)){str = "#ffb1a3";}
		if("need_deliver".equals(status)){str = "#ffb1a3";}
		if("need_receipt".equals(status)){str = "#ffb1a3";}
		if("need_evaluation".equals(status)){str = "#ffb1a3";}
		if("finish".equals(status)){str = "#ffb1a3";}
		if("cancel".equals(status)){str = "#ffb1a3";}
		if("refund".equals(status)){str = "#ffb1a3";}
		return str;
	}
	/**
	 * The literals all differ, so at most one test matches. A null or unlisted status keeps the
	 * default, which equals the label for "already". Putting the literal first keeps equals safe
	 * on null.
	 */
	String getStatus(String s) {
		String str = "\u5df2\u4e0b\u5355";
		if("already".equals(s)){str= "\u5df2\u4e0b\u5355";}
		if("need_pay".equals(s)){str= "\u5f85\u4ed8\u6b3e";}
		if("need_deliver".equals(s)){str= "\u5f85\u53d1\u8d27";}
		if("need_receipt".equals(s)){str= "\u5f85\u6536\u8d27";}
		if("need_evaluation".equals(s)){str= "\u5f85\u8bc4\u4ef7";}
		if("finish".equals(s)){str= "\u5df2\u5b8c\u6210";}
		if("cancel".equals(s)){str= "\u5df2\u53d6\u6d88";}
		if("refund".equals(s)){str= "\u5df2\u9000\u8d27";}
		return str;
	}

}
