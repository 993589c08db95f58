/*
 * Shows the static desc string, rendered as HTML, in a text view, and the back icon asks the
 * presenter to switch to its golden screen. desc is read only in onCreateView, so it must be set
 * before the view is created, and later changes appear only after re-creation.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivityLan;
import com.umeng.analytics.MobclickAgent;

public class GoldenUseFragment extends Fragment implements View.OnClickListener {
	@Injection
	private ImageView iv_back;
	@Injection
	private TextView tv_use;
	PresentUser present;
	/**
	 * A static field shared by every instance and assigned from outside. An empty string renders
	 * as empty text.
	 */
	public static String desc = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lan_fragment_golduse_desc, null);
		InjectionInit.init(this, view);
		tv_use.setText(Html.fromHtml(desc));
		iv_back.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getContext());
	}

	@Override
	public void onClick(View v) {
		// Only iv_back is given this listener, so any click here means back. present must have
		// been set through setControll.
		present.changeGolden();
	}

	/**
	 * The second argument is accepted but ignored.
	 */
	public void setControll(PresentUser present, UserActivityLan userActivityLan) {
		this.present = present;
	}

}
