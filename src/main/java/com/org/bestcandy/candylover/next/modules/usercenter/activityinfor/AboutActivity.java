/*
 * Fills the shared description layout with the app name and version, joined by one space. The
 * @Injection fields are bound by InjectionInit before they are used, and a click on the back image
 * finishes the activity.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.Common;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;

/**
 * Phone about page: the app's name and version. Back finishes.
 */
public class AboutActivity extends BActivity implements View.OnClickListener {
	@Injection
	private ImageView iv_back;
	@Injection
	private TextView tv_use;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lan_fragment_golduse_desc);
		InjectionInit.init(this);
		tv_use.setText(getString(R.string.app_name) + " " + Common.getAppVersionName(this));
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only iv_back is given this listener, so v needs no check.
		finish();
	}
}
