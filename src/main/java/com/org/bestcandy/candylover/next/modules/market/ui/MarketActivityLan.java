/*
 * Shows a paged market screen for either music or video, chosen by an int type read from the
 * launching intent. onCreate picks the header icon for that type and creates a PresentMarket bound
 * to this activity as its IMarketView. onResume asks the presenter to load data each time the
 * screen comes back, and the presenter hands back a PagerAdapter through setAdapter. The previous
 * and next buttons pass vp_market to the presenter to move between groups.
 */
package com.org.bestcandy.candylover.next.modules.market.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.market.iviews.IMarketView;
import com.org.bestcandy.candylover.next.modules.market.presenter.PresentMarket;
import com.umeng.analytics.MobclickAgent;

public class MarketActivityLan extends BActivity implements View.OnClickListener,IMarketView {
	@Injection
	private ViewPager vp_market;
	@Injection
	private ImageView iv_pre,iv_next,iv_back,iv_persion;
	private PresentMarket present;
	/**
	 * 3 means music and any other value means video; it stays 3 when the intent has no extras or
	 * no "type" key.
	 */
	private int type=3;
	@Override
	protected void onCreate(Context mContext) {
		setContentView(R.layout.lan_market_activity);
		// iv_persion is read just below, so the injection call has to stay ahead of it.
		InjectionInit.init((Activity) mContext);
		//判断是音乐还是视频 type传过来 3为音乐 
		if (getIntent().getExtras()!=null) {
			type = getIntent().getExtras().getInt("type",3);
		}
		if (type == 3) {
			iv_persion.setImageResource(R.drawable.main_market_icon);
		}else{
			iv_persion.setImageResource(R.drawable.market_shipin_icon);
		}
		if (present==null) {
			present = new PresentMarket(this, this, type);
		}
		initAction();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		present.loadData();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pre://上一组
			present.toPre(vp_market);
			break;
		case R.id.iv_next://下一组
			present.toNext(vp_market);
			break;
		case R.id.iv_back://返回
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
	public void setAdapter(final PagerAdapter adapter) {
		// A Handler built without a looper binds to the calling thread, so the adapter is set on a
		// later pass of that thread's message queue rather than inside the caller.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				vp_market.setAdapter(adapter);
			}
		});
	}
	@Override
	public void initAction() {
		iv_back.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_pre.setOnClickListener(this);
	}

}
