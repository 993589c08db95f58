/*
 * Shows the HTML of the "rule" intent extra in the shared description layout. The views are bound
 * by InjectionInit before use, and a click on the back image finishes the activity.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;

/**
 * Phone page of the coin rules: the HTML of the "rule" extra. Back finishes.
 */
public class GoldenUserActivity extends BActivity implements View.OnClickListener {
	@Injection
	private ImageView iv_back;
	@Injection
	private TextView tv_use;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lan_fragment_golduse_desc);
		InjectionInit.init(this);
		String rule = getIntent().getStringExtra("rule");
		// A missing extra shows empty text, so null is never passed to Html.fromHtml.
		tv_use.setText(Html.fromHtml(rule == null ? "" : rule));
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only iv_back uses this listener, so any click here comes from it.
		finish();
	}
}
