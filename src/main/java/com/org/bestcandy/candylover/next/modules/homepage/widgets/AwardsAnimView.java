/*
 * Shows text announcements in a view that swaps between two stacked text views using enter and
 * exit animations loaded from resources. Each setItemText call puts the new text into whichever
 * view is hidden, animates it in, animates the other view out, and schedules the new view's own
 * exit after 1200 ms on a shared handler. The two Animation objects are shared by both views, so
 * each call replaces their listeners and only the most recently set listener fires.
 */
package com.org.bestcandy.candylover.next.modules.homepage.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;

public class AwardsAnimView extends LinearLayout {
	private TextView item_one;
	private TextView item_two;
	/**
	 * Created on the constructing thread, so delayed exits run on that thread's looper; it only
	 * posts and cancels the 1200 ms exit.
	 */
	private Handler handler = new Handler();
	private Animation animEnter;
	private Animation animExit;

	public AwardsAnimView(Context context) {
		this(context, null);
	}

	public AwardsAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_anims_awards, this);
		animEnter = AnimationUtils.loadAnimation(context,
				R.anim.anim_awards_enter);
		animExit = AnimationUtils.loadAnimation(context,
				R.anim.anim_awards_exit);
		initWidgets();
	}

	/**
	 * Only item_two is forced GONE here, so whether the first setItemText call fills item_one or
	 * item_two depends on the visibility item_one gets from the layout.
	 */
	protected void initWidgets() {
		item_one = (TextView) findViewById(R.id.item_one);
		item_one.setText("  ");
		item_two = (TextView) findViewById(R.id.item_two);
		item_two.setText("  ");
		item_two.setVisibility(GONE);
	}

	public void setItemText(final String text, final AnimCallback callback) {
		// Drops the previous call's pending delayed exit; the branch below already animates that
		// view out, so the old runnable would otherwise rerun its exit and replace the shared exit
		// listener.
		handler.removeCallbacksAndMessages(null);
		// Picks the hidden view for the new text. Example: a first call shows item_one, and a
		// second call arrives within 1200 ms while item_one is still VISIBLE, so the else branch
		// writes into item_two and sends item_one out.
		if (item_one.getVisibility() != VISIBLE) {
			item_one.setText(text);
			item_one.setVisibility(VISIBLE);
			// The caller's callback is tied only to the enter animation; a null callback is
			// allowed and simply skipped.
			animEnter.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (callback != null) {
						callback.onAnimationStart();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (callback != null) {
						callback.onAnimationEnd();
					}
				}
			});
			item_one.startAnimation(animEnter);
			// The outgoing view is animated only when its text is non-null and not equal to the
			// empty string; the two-space placeholder counts as text here.
			if (item_two.getText() != null && !item_two.getText().equals("")) {
				animExit.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						item_two.setVisibility(GONE);
					}
				});
				// Made visible first so its exit animation is drawn, then hidden by the listener
				// when that animation ends.
				item_two.setVisibility(VISIBLE);
				item_two.startAnimation(animExit);

				// After 1200 ms the view that just entered leaves too and its text is reset to the
				// placeholder, so both views are GONE until the next call.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						animExit.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								item_one.setText("  ");
								item_one.setVisibility(GONE);
							}
						});
						item_one.startAnimation(animExit);
					}
				}, 1200);

			}
		} else {
			// Mirror of the branch above, with the roles of item_one and item_two swapped.
			item_two.setText(text);
			item_two.setVisibility(VISIBLE);
			animEnter.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (callback != null) {
						callback.onAnimationStart();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (callback != null) {
						callback.onAnimationEnd();
					}
				}
			});
			item_two.startAnimation(animEnter);
			if (item_one.getText() != null && !item_one.getText().equals("")) {
				animExit.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						item_one.setVisibility(GONE);
					}
				});
				item_one.setVisibility(VISIBLE);
				item_one.startAnimation(animExit);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						animExit.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								item_two.setText("  ");
								item_two.setVisibility(GONE);
							}
						});
						item_two.startAnimation(animExit);
					}
				}, 1200);
			}

		}
	}

	/**
	 * Applies one size to both views so that swapping them does not change the text size.
	 */
	public void setTextSize(int size) {
		item_one.setTextSize(size);
		item_two.setTextSize(size);
	}

	/**
	 * Lets a caller react to the start and end of the newly shown text's enter animation; the exit
	 * animations do not report through it.
	 */
	public interface AnimCallback {
		public void onAnimationStart();

		public void onAnimationEnd();
	}
}
