/*
 * Message row whose only per-item binding is a tag: the constructor inflates
 * lan_user_message_item, injects its views and attaches the caller's click listener to ll_msg
 * once, and setData then stores the item's string form as ll_msg's tag.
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
import com.org.bestcandy.candylover.next.R;

public class MessageItemAdapter extends ViewHolder {
	@Injection
	private View divider;
	@Injection
	private LinearLayout ll_msg;
	@Injection
	private ImageView is_read;
	@Injection
	private TextView tv_dianyuan;
	@Injection
	private TextView tv_time;
	@Injection
	private TextView tv_content;

	public MessageItemAdapter(Context context, View.OnClickListener onClickListener) {
		mContext = context;
		setContentView(R.layout.lan_user_message_item);
		InjectionInit.init(this, holder);
		ll_msg.setOnClickListener(onClickListener);
	}

	@Override
	public void setData(final int position, Object data) {
		// The listener is fixed per holder but the tag changes on every bind, so a reused holder
		// carries the latest item's string; a null item throws NullPointerException on toString.
		ll_msg.setTag(data.toString());
	}

	

}
