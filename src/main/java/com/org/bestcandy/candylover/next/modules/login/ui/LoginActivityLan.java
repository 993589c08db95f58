/*
 * Same login flow as LoginActivity, built on the lan_login_activity layout: iv_yanzhengma sends
 * the phone field to getYanzhengma, and iv_login sends both fields and isLand to toLogin. The
 * presenter is created in onCreate and reloads on each onResume; here loadData runs before the
 * MobclickAgent resume call.
 */
package com.org.bestcandy.candylover.next.modules.login.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.login.iviews.ILoginView;
import com.org.bestcandy.candylover.next.modules.login.presenter.LoginPresenter;
import com.umeng.analytics.MobclickAgent;

public class LoginActivityLan extends BActivity implements ILoginView,View.OnClickListener {

	private LoginPresenter present;
	
	@Injection
	private EditText et_phone;
	@Injection
	private EditText et_pwd;//yanzhengma
	@Injection
	private ImageView iv_login,iv_yanzhengma;
	
	@Override
 	protected void onCreate(Context mContext) {
		super.onCreate(mContext);
		setContentView(R.layout.lan_login_activity);
		InjectionInit.init(this);
		CandyApplication.exit(false);
		// The iv_login and iv_yanzhengma fields are never assigned in this class, so initAction
		// has to follow InjectionInit.init or it would dereference null.
		initAction();
		if(present==null)
			present=new LoginPresenter(this, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This relies on onCreate having created present before the first resume.
		present.loadData();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void initAction() {
		iv_login.setOnClickListener(this);
		iv_yanzhengma.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_yanzhengma:
			present.getYanzhengma(et_phone.getText().toString());
			break;
		case R.id.iv_login:
			present.toLogin(et_phone.getText().toString(), et_pwd.getText().toString(), isLand);
			break;
		}
	}
}
