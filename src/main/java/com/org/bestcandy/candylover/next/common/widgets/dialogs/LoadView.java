/*
 * Shows a small loading dialog: a spinner and a text label on a rounded, translucent black panel,
 * built entirely in code. The panel drawable is a static shared by all instances. Window setup
 * runs before the view tree is built. The label stays empty until setText fills it, and the zero
 * dim amount leaves the content behind undimmed.
 */
package com.org.bestcandy.candylover.next.common.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;

public class LoadView extends Dialog{


	private LinearLayout rootView;
	private ProgressBar loadBar;
	private TextView loadTv;

	/**
	 * The corner radius is 10 raw pixels, not dp; the colour is black with alpha 0xb0.
	 */
	private final static GradientDrawable rootDr ;

	static{
		rootDr = new GradientDrawable();
		rootDr.setCornerRadius(10);
		rootDr.setColor(Color.parseColor("#b0000000"));
	}

	public LoadView(Context context) {
		super(context);
		themeInit();
		init(context);
	}

	private void themeInit(){
		// A back press cancels the dialog, but touches outside it do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setGravity(Gravity.CENTER);
		// requestFeature must come before setContentView. The empty ColorDrawable removes the
		// default window background so only the rounded panel is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable());
	}

	private void init(Context context){
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.setGravity(Gravity.CENTER);
		rootView.setPadding(dp2px(13), dp2px(8), dp2px(13), dp2px(8));
		rootView.setBackgroundDrawable(rootDr);

		loadBar = new ProgressBar(context);
		loadBar.setIndeterminate(false);
		Drawable d = context.getResources().getDrawable(R.drawable.rotate_loading_ring_holo);
		loadBar.setIndeterminateDrawable(d);
		// The spinner is fixed at 20 dp square.
		LinearLayout.LayoutParams bar_params = new LinearLayout.LayoutParams(dp2px(20),dp2px(20));
		rootView.addView(loadBar, bar_params);

		loadTv = new TextView(context);
		loadTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		loadTv.setTextSize(14);
		loadTv.setTextColor(Color.parseColor("#989898"));
		LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.addView(loadTv, tv_params);

		setContentView(rootView);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A dim amount of zero keeps the content behind fully visible despite FLAG_DIM_BEHIND.
		params.dimAmount = 0;
		getWindow().setAttributes(params);
	}

	public void setText(String text){
		loadTv.setText(text);
	}

	/**
	 * Reads density from the dialog's own context and rounds to nearest, e.g. 13 dp at density 2.0
	 * gives (int)(26 + 0.5) = 26 px.
	 */
	protected int dp2px(int dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
