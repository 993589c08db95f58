/*
 * Inflates the same description layout as the phone pages, binds its views against the inflated
 * view and shows the app name and version. A back click goes to the PresentUser passed in through
 * setControll, so setControll must be called before the first click or present is null.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.Common;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivityLan;

/**
 * Pad about page: the app's name and version. Back returns to the settings.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {
	@Injection
	private ImageView iv_back;
	@Injection
	private TextView tv_use;
	PresentUser present;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's layout params from XML are not
		// applied.
		View view = inflater.inflate(R.layout.lan_fragment_golduse_desc, null);
		InjectionInit.init(this, view);
		tv_use.setText(getString(R.string.app_name) + " " + Common.getAppVersionName(getContext()));
		iv_back.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		present.changeSetting();
	}

	/**
	 * Only present is stored. The activity argument is not kept.
	 */
	public void setControll(PresentUser present, UserActivityLan userActivityLan) {
		this.present = present;
	}
}
