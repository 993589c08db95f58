/*
 * Shows a grid whose adapter is supplied by a presenter built with this view and a type read from
 * the launching intent. The presenter hands the adapter back through setAdapter. Data is reloaded
 * on every resume, and resume and pause are both reported to MobclickAgent.
 */
package com.org.bestcandy.candylover.next.modules.market.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.market.iviews.IMarketPhoneView;
import com.org.bestcandy.candylover.next.modules.market.presenter.PresentMarketPhone;
import com.umeng.analytics.MobclickAgent;

/**
 * Phone gallery of downloaded media. The intent extra "type" picks the kind: 3 the health market
 * (the default), 2 the videos.
 */
public class MarketActivity extends BActivity implements View.OnClickListener, IMarketPhoneView {
	@Injection
	private GridView gv_market;
	@Injection
	private ImageView iv_back;
	private PresentMarketPhone present;
	private int type = 3;

	@Override
	protected void onCreate(Context mContext) {
		setContentView(R.layout.market_activity);
		// The @Injection fields are read only after this call, which runs after setContentView.
		InjectionInit.init((Activity) mContext);
		if (getIntent().getExtras() != null) {
			// With no extras, or no "type" key, type stays at 3.
			type = getIntent().getExtras().getInt("type", 3);
		}
		// The presenter is built only once per instance, so the type seen by the first onCreate is
		// the one it keeps.
		if (present == null) {
			present = new PresentMarketPhone(this, this, type);
		}
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, including the first one after onCreate.
		present.loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	public void setAdapter(BaseAdapter ma) {
		// Reached through IMarketPhoneView and replaces any adapter the grid already had.
		gv_market.setAdapter(ma);
	}
}
