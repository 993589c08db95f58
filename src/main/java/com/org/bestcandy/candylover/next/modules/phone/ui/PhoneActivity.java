/*
 * Screen that shows one expert's name, job title, phone, hospital and portrait, backed by a
 * PresentPhone. Each resume asks the presenter to reload, and the presenter fills the views
 * through the IPhoneView setters about 200 ms later. The call button hands the number currently
 * shown in tv_haoma to the presenter, which checks working hours and whether a SIM is present
 * before dialing.
 */
package com.org.bestcandy.candylover.next.modules.phone.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.phone.iviews.IPhoneView;
import com.org.bestcandy.candylover.next.modules.phone.presenter.PresentPhone;
import com.umeng.analytics.MobclickAgent;

public class PhoneActivity extends BActivity implements View.OnClickListener,IPhoneView {
	@Injection
	private TextView tv_name,tv_xingji,tv_beizhu,tv_haoma;
	@Injection
	private ImageView iv_back,iv_dianhua;
	@Injection
	private CircularImage cli_phone_head;
	private PresentPhone present;
	@Override
	protected void onCreate(Context mContext) {
		setContentView(R.layout.phone_activity);
		InjectionInit.init(this);
		if (present ==null) {
			present = new PresentPhone(this, this);
		}
		initAction();
		
	
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so returning to the screen refreshes it from the cache.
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
			case R.id.iv_back://返回 
				onBackPressed();
				break;
			case R.id.iv_dianhua://打电话
				// The number is read back from the view, so before the first load finishes this
				// passes whatever text the layout gives tv_haoma.
				present.CllPhone(tv_haoma.getText().toString());
				break;
			default:
				break;
		}
		
	}
	public void initAction() {
		iv_back.setOnClickListener(this);
		iv_dianhua.setOnClickListener(this);
	
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void setTextName(String name) {
		tv_name.setText(name);
		
	}
	@Override
	public void setStart(String start) {
		tv_xingji.setText(start);
		
	}
	@Override
	public void setPhone(String phone) {
		tv_haoma.setText(phone);
		
	}
	@Override
	public void setBeizhu(String beizhu) {
		tv_beizhu.setText(beizhu);
		
	}
	@Override
	public void setHead(String head) {
		// mContext resolves to a field from BActivity, since this class declares none.
		ImageHttpLoad.imageLoad(mContext, head, cli_phone_head,R.drawable.phone_default_head );
		
	}

}
