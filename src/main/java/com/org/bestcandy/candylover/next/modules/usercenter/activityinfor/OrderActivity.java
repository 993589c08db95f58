/*
 * Shows the user's orders in an XListView driven by the PresentInfor presenter. The presenter
 * loads on every resume and returns its adapter through setAdapter. Pull-to-refresh calls toRef
 * and load-more calls toLoad. Both refresh and load-more indicators are stopped by a fixed
 * 2-second timer rather than by the presenter finishing.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.ui.xlistview.XListView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IUserInfoView;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentInfor;
import com.umeng.analytics.MobclickAgent;

public class OrderActivity extends BActivity implements View.OnClickListener,
		IUserInfoView,XListView.IXListViewListener {

	@Injection
	private XListView ll_order;
	private PresentInfor present;
	@Injection
	private ImageView iv_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		InjectionInit.init(this);
		
		if (present == null) {
			// The presenter gets null as its first argument, false as its third, and this activity
			// in the other two positions.
			present = new PresentInfor(null, this, false, this);
		}
		iv_home.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		present.loadData();
		// The list listener is attached only after loadData on each resume, so pulls are not
		// handled before the first resume.
		ll_order.setXListViewListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		ll_order.setAdapter(adapter);
		// Load-more is turned off while the adapter holds fewer items than totalnum, and on
		// otherwise: 10 of 25 disables it, while 25 of 25 enables it.
		if (adapter.getCount() < present.totalnum())
			ll_order.setPullLoadEnable(false);
		else
			ll_order.setPullLoadEnable(true);
	}

	@Override
	public void onRefresh() {
		present.toRef();
		// The indicators stop 2000 ms later whether or not the presenter has finished.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		present.toLoad();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onLoad();
			}
		}, 2000);
	}
	
	private void onLoad() {
		// Both indicators are stopped together, so one helper serves both refresh and load-more,
		// and the timestamp label is set to 刚刚.
		ll_order.stopRefresh();
		ll_order.stopLoadMore();
		ll_order.setRefreshTime("刚刚");
	}


}
