/*
 * Runs a guide pager whose adapter comes back through setAdapter, with a PresentWelCome presenter
 * that loads the pages and moves on to the next screen. onCreate sets up the view and presenter,
 * and each onResume asks the presenter to load data for the current isLand value. The screen is
 * left either by the back key or by a left swipe of more than 50 pixels on the last page. That
 * swipe also stores 0 under "isFirst".
 */
package com.org.bestcandy.candylover.next.modules.guidwelcome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;

public class WelComeActivityLan extends BActivity implements IWelComeView {

	@Injection
	private ViewPager my_guide;

	private PresentWelCome present;
	/**
	 * 手指按下屏幕时的坐标
	 */
	float dx;

	@Override
	protected void onCreate(Context mContext) {
		setContentView(R.layout.lan_guide_activity);

		InjectionInit.init(this);
		// The presenter is built only once per instance, so a repeated onCreate keeps the existing
		// one.
		if (present == null) {
			present = new PresentWelCome(this, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate must run first, because present is only assigned there.
		present.loadData(isLand);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The action is checked, so a back press calls goToNext on the key-down event only.
			present.goToNext(isLand);
		}
		return false;
	}

	@Override
	public void setAdapter(final PagerAdapter adapter) {
		my_guide.setAdapter(adapter);
		/**
		 * 滑倒最后一页，滑动 判断是否要跳转
		 */
		my_guide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:

					/**
					 * 记下ACTION_DOWN标识的手指触碰屏幕时的坐标
					 */
					dx = arg1.getX();
					break;
				case MotionEvent.ACTION_UP:
					/**
					 * ACTION_UP标识手指从屏幕上移开，此时用当前坐标点减去dx 如果负数则表明是向左边移动，相反则是向右
					 */

					/**
					 * 如果当前item是最后一页，且手指是左滑状态，则进入主页
					 */
					if (my_guide.getCurrentItem() == adapter.getCount() - 1 && arg1.getX() - dx < -50) {
						// For example, a touch down at x=600 and up at x=520 on the last page
						// gives -80, which is below -50, so it triggers. A right swipe, or a left
						// drag of only 30 pixels, does not. The flag is saved before navigating.
						SharedPreferencesUtils.saveint("isFirst", 0);
						present.goToNext(isLand);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still handles
				// paging.
				return false;
			}

		});
	}


}
