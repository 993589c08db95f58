/*
 * Builds, in code and without layout XML, a centred dialog with a message above a row of cancel
 * and confirm buttons. Backgrounds and text colours are static drawables created once in a static
 * initializer, so every instance uses the same objects. The constructor applies window settings
 * before building the view tree. Each button dismisses the dialog before notifying the optional
 * ErrorOperationListener. setOneOperation and setTwoOperation switch between a single full-width
 * confirm button and the two-button row, swapping the confirm background so its rounded corners
 * match.
 */
package com.org.bestcandy.candylover.next.common.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.application.CandyApplication;

public class ErrorView extends Dialog{
	private TextView errorContentTv;
	private TextView cancelTv;
	private TextView confirmTv;

	private LinearLayout rootView;
	private LinearLayout operationView;
	/**
	 * Optional; while null, button taps only dismiss the dialog.
	 */
	private ErrorOperationListener listener;

	/**
	 * Shared by all instances and set once by drawableInit.
	 */
	private static GradientDrawable rootDr;
	private static StateListDrawable cancelDr;
	private static StateListDrawable confirmDr;
	private static StateListDrawable onceDr;
	private static ColorStateList colors;

	static{
		// Runs at class load, before any dialog Context exists, which is why dp2px reads density
		// from the application object.
		drawableInit();
	}

	public ErrorView(Context context) {
		super(context);
		themeInit();
		init(context);
	}

	/**
	 * Must run before setContentView, because Window.requestFeature cannot be called once content
	 * has been added. The empty ColorDrawable replaces the default window background so only
	 * rootDr's rounded white shape shows.
	 */
	private void themeInit(){
		// A back press or a touch outside dismisses the dialog without calling either listener
		// method.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable());
	}

	private void init(Context context){
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundDrawable(rootDr);

		LinearLayout.LayoutParams content_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorContentTv = new TextView(context);
		errorContentTv.setTextSize(14);
		errorContentTv.setTextColor(Color.parseColor("#686868"));
		errorContentTv.setText("错误消息");
		errorContentTv.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(20));
		rootView.addView(errorContentTv, content_params);

		// The button row has a fixed 40 dp height.
		LinearLayout.LayoutParams op_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(40));
		op_params.weight = 1;
		operationView = new LinearLayout(context);
		operationView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.addView(operationView, op_params);

		cancelTv = new TextView(context);
		cancelTv.setTextSize(14);
		cancelTv.setGravity(Gravity.CENTER);
		cancelTv.setTextColor(colors);
		cancelTv.setBackgroundDrawable(cancelDr);
		cancelTv.setText("取消");
		LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Cancel and confirm carry equal weights, so they split the row in half.
		cancel_params.weight = 1;
		operationView.addView(cancelTv, cancel_params);

		LinearLayout.LayoutParams confirm_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		confirm_params.weight = 1;
		confirmTv = new TextView(context);
		confirmTv.setTextSize(14);
		confirmTv.setGravity(Gravity.CENTER);
		confirmTv.setTextColor(colors);
		confirmTv.setBackgroundDrawable(confirmDr);
		confirmTv.setText("确认");
		operationView.addView(confirmTv, confirm_params);

		setContentView(rootView);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		final int screenWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
		// The dialog is 70% of the screen width, e.g. 756 px on a display 1080 px wide.
		params.width = (int) (screenWidthPixels * 0.7f);
		getWindow().setAttributes(params);

		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the listener, if set, learns which button was
				// pressed.
				dismiss();
				if(listener != null)
					listener.onConfirmPressed();
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null)
					listener.onCancelPressed();
			}
		});
	}

	private static void drawableInit(){
		// The radius is in pixels, derived from 3 dp. GradientDrawable corner arrays hold x/y
		// pairs for top-left, top-right, bottom-right and bottom-left, so the left shapes round
		// only the bottom-left corner.
		final float radius = dp2px(3);

		GradientDrawable leftRadiusDr_Normal = new GradientDrawable();
		leftRadiusDr_Normal.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
		leftRadiusDr_Normal.setColor(Color.WHITE);
		leftRadiusDr_Normal.setStroke(1, Color.parseColor("#cccccc"));

		GradientDrawable leftRdiusDr_Pressed = new GradientDrawable();
		leftRdiusDr_Pressed.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
		leftRdiusDr_Pressed.setColor(Color.parseColor("#cccccc"));

		// Rounds only the bottom-right corner, matching the confirm button at the right end of the
		// row.
		GradientDrawable rightRadiusDr_Normal = new GradientDrawable();
		rightRadiusDr_Normal.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
		rightRadiusDr_Normal.setColor(Color.WHITE);
		rightRadiusDr_Normal.setStroke(1, Color.parseColor("#cccccc"));

		GradientDrawable rightRadiusDr_Pressed = new GradientDrawable();
		rightRadiusDr_Pressed.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
		rightRadiusDr_Pressed.setColor(Color.parseColor("#cccccc"));

		// Rounds both bottom corners for a lone confirm button spanning the row.
		GradientDrawable totalRadiusDr_Normal = new GradientDrawable();
		totalRadiusDr_Normal.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
		totalRadiusDr_Normal.setColor(Color.WHITE);
		totalRadiusDr_Normal.setStroke(1, Color.parseColor("#cccccc"));

		GradientDrawable totalRadiusDr_Pressed = new GradientDrawable();
		totalRadiusDr_Pressed.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
		totalRadiusDr_Pressed.setColor(Color.parseColor("#cccccc"));

		// Rounds all four corners of the whole dialog.
		rootDr = new GradientDrawable();
		rootDr.setCornerRadius(radius);
		rootDr.setColor(Color.WHITE);

		// The pressed entry comes first because StateListDrawable uses the first matching entry.
		// The negated-state entry covers every unpressed case.
		confirmDr = new StateListDrawable();
		confirmDr.addState(new int[]{android.R.attr.state_pressed}, rightRadiusDr_Pressed);
		confirmDr.addState(new int[]{-android.R.attr.state_pressed}, rightRadiusDr_Normal);

		cancelDr = new StateListDrawable();
		cancelDr.addState(new int[]{android.R.attr.state_pressed}, leftRdiusDr_Pressed);
		cancelDr.addState(new int[]{-android.R.attr.state_pressed}, leftRadiusDr_Normal);

		onceDr = new StateListDrawable();
		onceDr.addState(new int[]{android.R.attr.state_pressed}, totalRadiusDr_Pressed);
		onceDr.addState(new int[]{-android.R.attr.state_pressed}, totalRadiusDr_Normal);

		// Button text turns white over the grey pressed background and stays grey otherwise.
		colors = new ColorStateList(new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{-android.R.attr.state_pressed}
		},new int[]{
				Color.WHITE,
				Color.parseColor("#686868")
		});
	}

	/**
	 * Replaces the placeholder message set in init.
	 */
	public void setErrorText(String text){
		errorContentTv.setText(text);
	}

	public void setConfirmText(String text){
		confirmTv.setText(text);
	}

	public void setCancelText(String text){
		cancelTv.setText(text);
	}

	/**
	 * Hides cancel so that confirm, through its weight, takes the full row. onceDr is swapped in
	 * so both bottom corners are rounded.
	 */
	public void setOneOperation(){
		cancelTv.setVisibility(View.GONE);
		confirmTv.setBackgroundDrawable(onceDr);
	}

	/**
	 * Restores the default two-button layout and the right-corner confirm background.
	 */
	public void setTwoOperation(){
		cancelTv.setVisibility(View.VISIBLE);
		confirmTv.setBackgroundDrawable(confirmDr);
	}

	public void setListener(ErrorOperationListener listener) {
		this.listener = listener;
	}

	/**
	 * Called only after the matching button has already dismissed the dialog.
	 */
	public interface ErrorOperationListener{
		public void onConfirmPressed();
		public void onCancelPressed();
	}

	/**
	 * Takes density from the application rather than a dialog context so the static initializer
	 * can call it. The result rounds to the nearest pixel, e.g. 15 dp at density 1.5 gives
	 * (int)(22.5 + 0.5) = 23 px.
	 */
	protected static int dp2px(int dpValue) {
		final float scale = CandyApplication.getApplication().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
