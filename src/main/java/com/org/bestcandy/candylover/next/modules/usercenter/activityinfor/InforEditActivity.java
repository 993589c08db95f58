/*
 * Shows the user's basic profile fields and lets each row be edited through the
 * PresentInfoPhoneEdit presenter. Row clicks are forwarded to the presenter, usually together with
 * the text that row currently displays. The presenter writes results back through the IInfoEdit
 * setters implemented here. Data is reloaded on every onResume, and activity results are passed
 * straight to the presenter so the flows it starts can finish there.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IInfoEdit;
import com.org.bestcandy.candylover.next.modules.usercenter.presentinfor.PresentInfoPhoneEdit;
import com.umeng.analytics.MobclickAgent;

public class InforEditActivity extends BActivity implements
		View.OnClickListener, IInfoEdit{

	// 基本信息
	@Injection
	private RelativeLayout rl_head;// 头像
	@Injection
	private RelativeLayout rl_username; // 用户名
	@Injection
	private RelativeLayout rl_name;// 姓名
	@Injection
	private RelativeLayout rl_gender;// 性别
	@Injection
	private RelativeLayout rl_birth;// 生日
	@Injection
	private RelativeLayout rl_address;// 地址
	@Injection
	private ImageView iv_back;
	@Injection
	private CircularImage civ_head;
	@Injection
	private TextView tv_name,tv_gender,tv_birth,tv_address,tv_username;

	private PresentInfoPhoneEdit present;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_edit_activity);
		// The @Injection fields are not assigned anywhere else here, so this call must come after
		// setContentView and before initAction, which dereferences them.
		InjectionInit.init(this);
		// The presenter is created once per activity instance, and this activity is passed in all
		// three parameter positions.
		if (present == null) {
			present = new PresentInfoPhoneEdit(this, this, this);
		}
		initAction();
	}

	/**
	 * rl_name gets no listener, so the name row is display-only; tv_name is filled solely through
	 * setUserName.
	 */
	private void initAction() {
		rl_gender.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		rl_birth.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_username.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head:
			present.chooseHead();
			break;
		case R.id.rl_username:
			// Username, birthday and address clicks hand the presenter the value currently shown
			// in the matching TextView; head and gender clicks pass nothing.
			present.changeName(tv_username.getText().toString());
			break;
		case R.id.rl_gender:
			present.chooseGender();
			break;
		case R.id.rl_birth:
			present.chooseBirth(tv_birth.getText().toString());
			break;
		case R.id.rl_address:
			present.chooseAddress(tv_address.getText().toString());
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading here rather than in onCreate refreshes the fields each time the screen returns
		// to the foreground, including after screens the presenter opened.
		present.loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded without filtering by requestCode; the presenter decides which
		// ones it handles.
		present.onResult(requestCode, resultCode, data);
	}

	@Override
	public void setGender(String gender) {
		tv_gender.setText(gender);
	}

	@Override
	public void setImageBitmap(String head) {
		// The string is handed to ImageHttpLoad, with phone_default_head as the fallback drawable.
		ImageHttpLoad.imageLoad(mContext, head, civ_head, R.drawable.phone_default_head);
	}

	@Override
	public void setImageBitmap(final Bitmap draw) {
		// new Handler() binds to the calling thread's Looper, so the bitmap is applied on that
		// thread after the current message; callers must be on a thread with a Looper, normally
		// the main thread.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				civ_head.setImageBitmap(draw);
			}
		});
		
	}

	@Override
	public void setBirthday(String birthDay) {
		tv_birth.setText(birthDay);
	}

	@Override
	public void setUserName(String name) {
		// Writes tv_name, whereas setNewUserName below writes the separate tv_username field.
		tv_name.setText(name);
	}

	@Override
	public void setText(String s) {
		// The generic setText callback fills the address field only.
		tv_address.setText(s);
	}

	@Override
	public void setNewUserName(String username) {
		tv_username.setText(username);
	}

}
