/*
 * Shows the user's profile fields and hands each row tap to a PresentInfoEdit presenter, which
 * answers through the IInfoEdit setters below to fill the text views and the head image. The
 * presenter can be created in two places. setControll creates it if the view does not exist yet,
 * and onCreateView always builds a new one and reattaches the stored PresentUser, so either call
 * order leaves a presenter wired to the same PresentUser. Each onResume asks the presenter to
 * reload, so values changed elsewhere are shown again.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.http.utils.ImageHttpLoad;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IInfoEdit;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.org.bestcandy.candylover.next.modules.usercenter.presentinfor.PresentInfoEdit;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人资料Fragment
 */
public class InforEditFragment extends Fragment implements
		View.OnClickListener, IInfoEdit {
	/**
	 * Injected fields are filled from the inflated layout by InjectionInit.init, so they are null
	 * until onCreateView has run.
	 */
	@Injection
	private RelativeLayout rl_head;
	@Injection
	private RelativeLayout rl_gender;
	@Injection
	private RelativeLayout rl_address;
	@Injection
	private RelativeLayout rl_birth;
	@Injection
	private RelativeLayout rl_name;
	@Injection
	private RelativeLayout rl_username;
	@Injection
	private ImageView iv_back;
	private Context context;
	@Injection
	private TextView tv_gender;
	@Injection
	private TextView tv_address;
	@Injection
	private TextView tv_birth;
	@Injection
	private TextView tv_name;
	@Injection
	private CircularImage civ_head;
	@Injection
	private TextView tv_username;

	/**
	 * Replaced on every onCreateView; any instance built earlier by setControll is dropped at that
	 * point.
	 */
	private PresentInfoEdit present;
	/**
	 * Kept so that a presenter created later in onCreateView can be given the same PresentUser
	 * that setControll received.
	 */
	private PresentUser pt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lan_user_information_edit_fragment,
				null);
		// Must run before initAction, because the listeners are attached to the injected fields,
		// which are null until this call fills them.
		InjectionInit.init(this, view);

		// Uses the context stored by setControll, so it is null if setControll has not run yet.
		present = new PresentInfoEdit(getActivity(), this,context);
		present.setControl(pt);
		initAction();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getContext());
		// Reloads on every resume rather than once, so a returning user sees the data the
		// presenter fetches now.
		present.loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getContext());
	}

	private void initAction() {
		/*
		 * 性别点击事件
		 */
		rl_gender.setOnClickListener(this);
		/*
		 * 头像点击事件
		 */
		rl_head.setOnClickListener(this);
		/*
		 * 出生日期点击事件
		 */
		rl_birth.setOnClickListener(this);
		/*
		 * 住址点击事件
		 */
		rl_address.setOnClickListener(this);
		/*
		 * 个人资料页 back点击事件
		 */
		iv_back.setOnClickListener(this);
		// No listener is set on rl_name, so tv_name only displays the value pushed through
		// setUserName.
		rl_username.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id. The username, birth and address rows pass the text
		// currently on screen to the presenter. The head and gender rows pass nothing.
		switch (v.getId()) {
		case R.id.rl_head:
			present.chooseHead();
			break;
		case R.id.rl_username:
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
			present.back();
			break;
		default:
			break;
		}
	}

	/**
	 * 头像设置方法
	 * @param requestCode
	 * @param resultCode
	 * @param data
     */
	public void onChoosePic(int requestCode, int resultCode, Intent data) {
		// Passes the activity result on unchanged; the presenter decides from requestCode what to
		// do with it.
		present.onResult(requestCode,resultCode,data);
	}

	@Override
	public void setGender(String gender) {
		tv_gender.setText(gender);
	}

	@Override
	public void setImageBitmap(String head) {
		// The head string and phone_default_head are handed to ImageHttpLoad together with
		// civ_head as the target view.
		ImageHttpLoad.imageLoad(getContext(),head,civ_head, R.drawable.phone_default_head);
	}

	@Override
	public void setImageBitmap(final Bitmap draw) {
		// The no-argument Handler binds to the calling thread's Looper, so the bitmap is set on a
		// later pass of that thread's message queue, not inside this call.
		new Handler().post(new Runnable() {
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
		tv_name.setText(name);
	}

	@Override
	public void setText(String s) {
		// Despite the generic name, this setter only fills the address field.
		tv_address.setText(s);
	}

	@Override
	public void setNewUserName(String username) {
		tv_username.setText(username);
	}

	/**
	 * Can run before or after onCreateView. It creates a presenter only when none exists yet, and
	 * always points the current one at the new PresentUser.
	 */
	public void setControll(PresentUser pt, Context context) {
		this.pt = pt;
		this.context = context;
		if (present == null) {
			present = new PresentInfoEdit(getActivity(), this,context);
		}
		present.setControl(pt);
	}
}
