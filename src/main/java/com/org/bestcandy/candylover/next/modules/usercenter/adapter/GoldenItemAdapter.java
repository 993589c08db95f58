/*
 * Row holder for a coin item: it sets lan_user_golden_item as the row layout and fills the
 * annotated views through InjectionInit.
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

public class GoldenItemAdapter extends ViewHolder {

	@Injection
	private TextView tv_kind;
	@Injection
	private TextView tv_content;
	@Injection
	private TextView tv_out_come;

	@Injection
	private LinearLayout ll_msg;
	@Injection
	private ImageView iv_point;

	public GoldenItemAdapter(Context context, View.OnClickListener l) {

		this.mContext = context;
		setContentView(R.layout.lan_user_golden_item);

		InjectionInit.init(this, holder);
	}

	/**
	 * Binds nothing, so every row keeps the texts and images its layout defines, whatever position
	 * or data arrives.
	 */
	@Override
	public void setData(final int position, Object data) {

	}
}
