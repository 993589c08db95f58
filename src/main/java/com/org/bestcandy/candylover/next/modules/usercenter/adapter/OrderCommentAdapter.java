/*
 * Binds one OrderItem to a rating row on the comment screen and reports its star value to
 * OrderCommentFragment. setData puts a new rating listener on the bar that turns the stars into a
 * satisfaction label and passes position and rating to the fragment's setStartI. It then runs that
 * listener once by hand, so the label and the fragment's value match the bar's current rating
 * before the user touches it. After that it fills in name, price, quantity and image.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.OrderItem;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.OrderCommentFragment;

public class OrderCommentAdapter extends ViewHolder {

	@Injection
	private ImageView iv_order_goods;
	@Injection
	private TextView tv_level;
	@Injection
	private TextView tv_order_goods_name;
	@Injection
	private TextView tv_order_goods_number;
	@Injection
	private TextView tv_order_goods_price;
	@Injection
	private TextView tv_what_start;
	@Injection
	private RatingBar rb_start;

	private View.OnClickListener onClickListener;
	private OrderCommentFragment orderCommentFragment;

	public OrderCommentAdapter(Context context,
			OrderCommentFragment olCommentFragment) {
		mContext = context;
		this.orderCommentFragment = olCommentFragment;
		setContentView(R.layout.lan_order_comment_item);
		InjectionInit.init(this, holder);

	}

	@Override
	public void setData(final int position, Object data) {

		OrderItem oi = (OrderItem) data;
		// The listener is rebuilt on every bind so that it captures this row's position, and a
		// recycled bar never reports to an old position.
		RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Thresholds are inclusive: 1 or less is very unsatisfied, up to 2 unsatisfied, up
				// to 3 satisfied, above 3 very satisfied; for example 2.5 reads as satisfied.
				if (rating <= (float) 1) {
					tv_level.setText("很不满意");
				} else if (rating <= (float) 2) {
					tv_level.setText("不满意");
				} else if (rating <= (float) 3) {
					tv_level.setText("满意");
				} else {
					tv_level.setText("非常满意");
				}
				// The rating is passed as Float text, so 4 stars arrives as "4.0".
				orderCommentFragment.setStartI(position, String.valueOf(rating));
			}
		};
		rb_start.setOnRatingBarChangeListener(listener);
		// Setting the listener alone does not fire it, so without this call the label stays blank
		// until the bar changes.
		listener.onRatingChanged(rb_start, rb_start.getRating(), false);
		tv_order_goods_name.setText(oi.name);
		tv_order_goods_price.setText("￥" + oi.price);
		tv_order_goods_number.setText("x" + oi.sum);
		ImageHttpLoad.imageLoad(mContext, oi.logo, iv_order_goods,
				R.drawable.phone_default_head);
	}

}
