/*
 * Hosts the user-center screens: a side menu of paired blue and green icons switches fragments
 * inside one FrameLayout, and each fragment is created and added once, then shown or hidden rather
 * than replaced. currentFragment records which one is visible, and every switch hides it and shows
 * the target. The PresentUser created in onCreate is handed, with this activity as IUserView, to
 * most fragments through setControll, so those fragments can reach getFragment and changeFrgment.
 * onResume fills the header from the cached login response and shared preferences. Tapping the
 * head runs an album or camera pick, then a crop, then shows the result and uploads it in a
 * background AsyncTask.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.common.utils.Common;
import com.first.work.http.utils.ImageHttpLoad;
import com.first.work.imagefactory.utils.ImageUtils;
import com.first.work.logjar.utils.Log;
import com.first.work.photo.CameraUtils;
import com.first.work.photo.CustomPhotoSelectDialog;
import com.first.work.screen.utils.ScreenUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BFragmentActivity;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.usercenter.UpLoadHead;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.orderbean.Order;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.FileFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.GoldenFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.InformationFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.MessageFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.OrderFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragment.SettingFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.AboutFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.BingLiFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.GoldenUseFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.HeightWeightFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.InforEditFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.OrderCommentFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.RunFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.XueTangFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.fragmentinfor.XueYaFragment;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.IUserView;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentUser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/***
 * 个人中心主界面
 */
public class UserActivityLan extends BFragmentActivity implements View.OnClickListener, IUserView {
	// framelayout
	@Injection
	private FrameLayout fl_fragment;
	/**
	 * The fragment now visible in fl_fragment. Every switch hides this one and shows the target,
	 * so it must be reassigned after each transaction; otherwise the next switch hides the wrong
	 * fragment and two overlap.
	 */
	private Fragment currentFragment;
	/**
	 * Created once in onCreate before any fragment exists, then passed to each fragment that gets
	 * setControll.
	 */
	private PresentUser present;
	private FragmentManager mFragmentManager;
	/**
	 * Taken from the "isRun" intent extra; true opens on RunFragment, false on
	 * InformationFragment.
	 */
	private boolean isRun;
	private ArrayList<Fragment> arrayFragment = new ArrayList<Fragment>();
	// left view
	@Injection
	private RelativeLayout rl_menu;
	@Injection
	private CircularImage iv_head;
	@Injection
	private TextView tv_name;

	@Injection
	private ImageView iv_level;
	@Injection
	private TextView tv_money;
	@Injection
	private ImageView iv_home;
	// 资料
	@Injection
	private ImageView iv_blue_ziliao;
	/**
	 * Each menu entry has a blue and a green icon. onClick makes the chosen entry's green icon
	 * visible and every other entry's blue icon visible. Only the blue ids have a case in onClick,
	 * so a tap on a green icon falls to default and does nothing.
	 */
	@Injection
	private ImageView iv_green_ziliao;
	/**
	 * Sub-page fragments are created lazily by getFragment and kept for reuse. onBackPressed
	 * compares currentFragment against these by reference to choose the parent page.
	 */
	private InformationFragment mInfo;
	private InforEditFragment mInfoEdit;
	private OrderCommentFragment mOrderComment;
	private HeightWeightFragment mHeightWeight;
	private XueYaFragment mXueYa;
	private XueTangFragment mXueTang;
	private RunFragment mRun;
	private BingLiFragment mBingLi;

	// 金币
	@Injection
	private ImageView iv_blue_golden;
	@Injection
	private ImageView iv_green_golden;
	private GoldenFragment mGolden;
	private GoldenUseFragment mGoldenUse;

	// 订单
	@Injection
	private ImageView iv_blue_order;
	@Injection
	private ImageView iv_green_order;
	private OrderFragment mOrder;

	// 病历
	@Injection
	private ImageView iv_blue_file;
	@Injection
	private ImageView iv_green_file;
	private FileFragment mFile;

	// 消息
	@Injection
	private ImageView iv_blue_msg;
	@Injection
	private ImageView iv_green_msg;
	private MessageFragment mMsg;
	/**
	 * Dot for unread messages, shown by onResume when the SP.messages count is above zero and
	 * hidden when the message entry is tapped.
	 */
	@Injection
	private ImageView iv_new;

	// 设置
	@Injection
	private ImageView iv_blue_set;
	@Injection
	private ImageView iv_green_set;
	private SettingFragment mSetting;
	private AboutFragment mAbout;
	/**
	 * Used by setData to parse the cached login JSON into LoadResponseBean.
	 */
	private Gson g;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lan_user_activity);
		// Must follow setContentView, since the injected views are looked up in the inflated
		// layout; initAction below needs them non-null.
		InjectionInit.init(this);
		CandyApplication.addActivity(UserActivityLan.this);
		g = new Gson();
		// getExtras() is null when the starting intent has no extras, so callers must always put
		// "isRun".
		isRun = getIntent().getExtras().getBoolean("isRun");
		if (present == null)
			present = new PresentUser(this, this);
		initAction();
		// Must be set before any later getFragment, onClick or onBackPressed call, since each of
		// them starts transactions on it.
		mFragmentManager = getSupportFragmentManager();
		if (isRun) {
			if (mRun == null) {
				mRun = new RunFragment();
				mRun.setControll(present, this);
				// Add and show go in separate commits. Commits are queued in order, so the show
				// runs after the add.
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mRun).commit();
			}
			mFragmentManager.beginTransaction().show(mRun).commit();
			// Recording the first fragment here lets the first menu tap hide it.
			currentFragment = mRun;
		} else {
			if (mInfo == null) {
				mInfo = new InformationFragment();
				mInfo.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mInfo).commit();
			}
			mFragmentManager.beginTransaction().show(mInfo).commit();
			currentFragment = mInfo;
		}
	}

	/**
	 * Rebuilds the header. The name and level come from the cached auto-login response in
	 * NetCacheDao, parsed with Gson. The head image URL and the coin amount come from shared
	 * preferences, so the header reflects whatever was last saved there.
	 */
	private void setData() {
		NetCache mAutoLogin = NetCacheDao.find(AiTangNeet.getAutoLogin());
		LoadResponseBean user = g.fromJson(mAutoLogin.data, LoadResponseBean.class);
		ImageHttpLoad.imageLoad(mContext, SharedPreferencesUtils.getString(SP.portrait), iv_head, R.drawable.phone_default_head);
		tv_money.setText("" + SharedPreferencesUtils.getint(SP.amount));
		if (user.user.username != null)
			tv_name.setText(user.user.username + "");
		// The level is turned into a string and matched by text. For example, level 3 becomes "3"
		// and picks user_v3.
		String level = user.user.level + "";
		// Set first as the default, so any nonzero level outside 1–5 still shows user_v1. For
		// example, level 7 matches no branch below and keeps v1 visible.
		iv_level.setImageResource(R.drawable.user_v1);
		// level 0 hides the badge
		if (level.equals("0")) {
			iv_level.setVisibility(View.GONE);
		} else {
			iv_level.setVisibility(View.VISIBLE);
		}
		if (level.equals("1"))
			iv_level.setImageResource(R.drawable.user_v1);
		if (level.equals("2"))
			iv_level.setImageResource(R.drawable.user_v2);
		if (level.equals("3"))
			iv_level.setImageResource(R.drawable.user_v3);
		if (level.equals("4"))
			iv_level.setImageResource(R.drawable.user_v4);
		if (level.equals("5"))
			iv_level.setImageResource(R.drawable.user_v5);

	}

	/**
	 * setData runs on every resume, not only in onCreate, so changes saved while another screen
	 * was open appear on return.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setData();
		int msg = SharedPreferencesUtils.getint(SP.messages);
		if (msg > 0) {
			iv_new.setVisibility(View.VISIBLE);
		} else {
			iv_new.setVisibility(View.GONE);
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The head and all twelve menu icons, blue and green, report to onClick.
	 */
	private void initAction() {
		iv_home.setOnClickListener(this);
		iv_green_ziliao.setOnClickListener(this);
		iv_blue_ziliao.setOnClickListener(this);
		iv_green_golden.setOnClickListener(this);
		iv_blue_golden.setOnClickListener(this);
		iv_green_order.setOnClickListener(this);
		iv_blue_order.setOnClickListener(this);
		iv_green_file.setOnClickListener(this);
		iv_blue_file.setOnClickListener(this);
		iv_green_msg.setOnClickListener(this);
		iv_blue_msg.setOnClickListener(this);
		iv_green_set.setOnClickListener(this);
		iv_blue_set.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	public void setInformation(String head, String name, String level, String money) {
	}

	/**
	 * Shows the given fragment and hides the current one. The fragment should already have been
	 * obtained from getFragment so that it is added. For the comment page, the first Order is
	 * stored in a static field of OrderCommentFragment before the page shows, so a caller passing
	 * mOrderComment must supply at least one Order, or od[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void changeFrgment(Fragment fragment, Order... od) {
		if (fragment == mOrderComment) {
			OrderCommentFragment.od = od[0];
		}
		mFragmentManager.beginTransaction().show(fragment).hide(currentFragment).commit();
		currentFragment = fragment;
	}

	@Override
	public void removeFragment(Fragment fragment) {

	}

	/**
	 * Maps a type code from 1 to 13 to its fragment, creating it, calling setControll and adding
	 * it to fl_fragment on first request. Any other code returns null. It does not hide the
	 * current fragment; changeFrgment does that. For example, getFragment(3) followed by
	 * changeFrgment(result, order) opens the order comment page.
	 */
	@Override
	public Fragment getFragment(int type) {
		Fragment fragment = null;
		switch (type) {
		case 1:// 基本信息
			if (mInfo == null) {
				mInfo = new InformationFragment();
				mInfo.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mInfo).commit();
			}
			fragment = mInfo;
			break;
		case 2:// 基本信息编辑
			if (mInfoEdit == null) {
				mInfoEdit = new InforEditFragment();
				mInfoEdit.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mInfoEdit).commit();
			}
			fragment = mInfoEdit;
			break;
		case 3:// 评论
			if (mOrderComment == null) {
				mOrderComment = new OrderCommentFragment();
				mOrderComment.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mOrderComment).commit();
			}
			fragment = mOrderComment;
			break;
		case 4:// 身高体重
			if (mHeightWeight == null) {
				mHeightWeight = new HeightWeightFragment();
				mHeightWeight.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mHeightWeight).commit();
			}
			fragment = mHeightWeight;
			break;
		case 5:// 血压
			if (mXueYa == null) {
				mXueYa = new XueYaFragment();
				mXueYa.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mXueYa).commit();
			}
			fragment = mXueYa;
			break;
		case 6:// 血糖
			if (mXueTang == null) {
				mXueTang = new XueTangFragment();
				mXueTang.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mXueTang).commit();
			}
			fragment = mXueTang;
			break;
		case 7:// 跑步
			if (mRun == null) {
				mRun = new RunFragment();
				mRun.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mRun).commit();
			}
			fragment = mRun;
			break;
		case 8:// 病例
			if (mBingLi == null) {
				mBingLi = new BingLiFragment();
				mBingLi.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mBingLi).commit();
			}
			fragment = mBingLi;
			break;
		case 9:// 订单
			if (mOrder == null) {
				mOrder = new OrderFragment();
				mOrder.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mOrder).commit();
			}
			fragment = mOrder;
			break;
		case 10:// 关于
			if (mAbout == null) {
				mAbout = new AboutFragment();
				mAbout.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mAbout).commit();
			}
			fragment = mAbout;
			break;
		case 11:// 金币使用明细
			if (mGoldenUse == null) {
				mGoldenUse = new GoldenUseFragment();
				mGoldenUse.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mGoldenUse).commit();
			}
			fragment = mGoldenUse;
			break;
		case 12:// 设置
			if (mSetting == null) {
				mSetting = new SettingFragment();
				mSetting.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mSetting).commit();
			}
			fragment = mSetting;
			break;
		case 13:// 金币
			if (mGolden == null) {
				mGolden = new GoldenFragment();
				mGolden.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mGolden).commit();
			}
			fragment = mGolden;
			break;
		}
		return fragment;
	}

	/**
	 * Back goes up one level before leaving: comment to order, about to setting, and golden use to
	 * golden. The edit page and the health pages (height/weight, blood pressure, blood sugar, run,
	 * case record) all go back to information. Any other page finishes the activity. The menu
	 * icons are not updated here.
	 */
	public void onBackPressed() {
		if (currentFragment == mOrderComment) {
			mFragmentManager.beginTransaction().show(mOrder).hide(currentFragment).commit();
			currentFragment = mOrder;
		} else if (currentFragment == mInfoEdit || currentFragment == mHeightWeight || currentFragment == mXueYa || currentFragment == mXueTang ||  currentFragment == mRun || currentFragment == mBingLi) {
			// Makes sure mInfo exists. When the activity started with isRun=true, mInfo is still
			// null here, so getFragment(1) adds it before it is shown and mRun is hidden.
			getFragment(1);
			mFragmentManager.beginTransaction().show(mInfo).hide(currentFragment).commit();
			currentFragment = mInfo;
		} else if (currentFragment == mAbout) {
			mFragmentManager.beginTransaction().show(mSetting).hide(currentFragment).commit();
			currentFragment = mSetting;
		} else if (currentFragment == mGoldenUse) {
			mFragmentManager.beginTransaction().show(mGolden).hide(currentFragment).commit();
			currentFragment = mGolden;
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Each menu case follows one pattern: create and add the fragment if it is absent, then,
		// only when it is not already current, swap the icon colours, show it, hide the old one
		// and reassign currentFragment. The guard keeps a repeated tap from hiding the fragment it
		// just showed.
		switch (v.getId()) {
		case R.id.iv_home:
			finish();
			break;
		case R.id.iv_head:// 头像
			showPicChoose();
			break;
		case R.id.iv_blue_ziliao:// 资料
			if (mInfo == null) {
				mInfo = new InformationFragment();
				mInfo.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mInfo).commit();
			}
			if (currentFragment != mInfo) {
				iv_green_ziliao.setVisibility(View.VISIBLE);
				iv_blue_ziliao.setVisibility(View.GONE);
				iv_green_golden.setVisibility(View.GONE);
				iv_blue_golden.setVisibility(View.VISIBLE);
				iv_green_order.setVisibility(View.GONE);
				iv_blue_order.setVisibility(View.VISIBLE);
				iv_green_file.setVisibility(View.GONE);
				iv_blue_file.setVisibility(View.VISIBLE);
				iv_green_msg.setVisibility(View.GONE);
				iv_blue_msg.setVisibility(View.VISIBLE);
				iv_green_set.setVisibility(View.GONE);
				iv_blue_set.setVisibility(View.VISIBLE);
				mFragmentManager.beginTransaction().show(mInfo).hide(currentFragment).commit();
				currentFragment = mInfo;
			}

			break;
		case R.id.iv_blue_golden:// 金币
			if (mGolden == null) {
				mGolden = new GoldenFragment();
				mGolden.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mGolden).commit();
			}
			if (currentFragment != mGolden) {
				iv_green_ziliao.setVisibility(View.GONE);
				iv_blue_ziliao.setVisibility(View.VISIBLE);
				iv_green_golden.setVisibility(View.VISIBLE);
				iv_blue_golden.setVisibility(View.GONE);
				iv_green_order.setVisibility(View.GONE);
				iv_blue_order.setVisibility(View.VISIBLE);
				iv_green_file.setVisibility(View.GONE);
				iv_blue_file.setVisibility(View.VISIBLE);
				iv_green_msg.setVisibility(View.GONE);
				iv_blue_msg.setVisibility(View.VISIBLE);
				iv_green_set.setVisibility(View.GONE);
				iv_blue_set.setVisibility(View.VISIBLE);
				mFragmentManager.beginTransaction().show(mGolden).hide(currentFragment).commit();
				currentFragment = mGolden;
			}

			break;
		case R.id.iv_blue_order:// 订单
			if (mOrder == null) {
				mOrder = new OrderFragment();
				mOrder.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mOrder).commit();
			}
			if (currentFragment != mOrder) {
				iv_green_ziliao.setVisibility(View.GONE);
				iv_blue_ziliao.setVisibility(View.VISIBLE);
				iv_green_golden.setVisibility(View.GONE);
				iv_blue_golden.setVisibility(View.VISIBLE);
				iv_green_order.setVisibility(View.VISIBLE);
				iv_blue_order.setVisibility(View.GONE);
				iv_green_file.setVisibility(View.GONE);
				iv_blue_file.setVisibility(View.VISIBLE);
				iv_green_msg.setVisibility(View.GONE);
				iv_blue_msg.setVisibility(View.VISIBLE);
				iv_green_set.setVisibility(View.GONE);
				iv_blue_set.setVisibility(View.VISIBLE);
				mFragmentManager.beginTransaction().show(mOrder).hide(currentFragment).commit();
				currentFragment = mOrder;
			}
			break;
		case R.id.iv_blue_file:// 病例
			// FileFragment and MessageFragment are added without setControll, unlike the other
			// menu pages.
			if (mFile == null) {
				mFile = new FileFragment();
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mFile).commit();
			}
			if (currentFragment != mFile) {
				iv_green_ziliao.setVisibility(View.GONE);
				iv_blue_ziliao.setVisibility(View.VISIBLE);
				iv_green_golden.setVisibility(View.GONE);
				iv_blue_golden.setVisibility(View.VISIBLE);
				iv_green_order.setVisibility(View.GONE);
				iv_blue_order.setVisibility(View.VISIBLE);
				iv_green_file.setVisibility(View.VISIBLE);
				iv_blue_file.setVisibility(View.GONE);
				iv_green_msg.setVisibility(View.GONE);
				iv_blue_msg.setVisibility(View.VISIBLE);
				iv_green_set.setVisibility(View.GONE);
				iv_blue_set.setVisibility(View.VISIBLE);
				mFragmentManager.beginTransaction().show(mFile).hide(currentFragment).commit();
				currentFragment = mFile;
			}
			break;
		case R.id.iv_blue_msg:// 消息
			if (mMsg == null) {
				mMsg = new MessageFragment();
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mMsg).commit();
			}
			if (currentFragment != mMsg) {
				iv_green_ziliao.setVisibility(View.GONE);
				iv_blue_ziliao.setVisibility(View.VISIBLE);
				iv_green_golden.setVisibility(View.GONE);
				iv_blue_golden.setVisibility(View.VISIBLE);
				iv_green_order.setVisibility(View.GONE);
				iv_blue_order.setVisibility(View.VISIBLE);
				iv_green_file.setVisibility(View.GONE);
				iv_blue_file.setVisibility(View.VISIBLE);
				iv_green_msg.setVisibility(View.VISIBLE);
				iv_blue_msg.setVisibility(View.GONE);
				iv_green_set.setVisibility(View.GONE);
				iv_blue_set.setVisibility(View.VISIBLE);
				mFragmentManager.beginTransaction().show(mMsg).hide(currentFragment).commit();
				currentFragment = mMsg;

			}
			// Runs even when the message page was already current, so every tap on the entry
			// clears the unread dot.
			iv_new.setVisibility(View.GONE);
			break;
		case R.id.iv_blue_set:// 设置
			if (mSetting == null) {
				mSetting = new SettingFragment();
				mSetting.setControll(present, this);
				mFragmentManager.beginTransaction().add(R.id.fl_fragment, mSetting).commit();
			}
			if (currentFragment != mSetting) {
				iv_green_ziliao.setVisibility(View.GONE);
				iv_blue_ziliao.setVisibility(View.VISIBLE);
				iv_green_golden.setVisibility(View.GONE);
				iv_blue_golden.setVisibility(View.VISIBLE);
				iv_green_order.setVisibility(View.GONE);
				iv_blue_order.setVisibility(View.VISIBLE);
				iv_green_file.setVisibility(View.GONE);
				iv_blue_file.setVisibility(View.VISIBLE);
				iv_green_msg.setVisibility(View.GONE);
				iv_blue_msg.setVisibility(View.VISIBLE);
				iv_green_set.setVisibility(View.VISIBLE);
				iv_blue_set.setVisibility(View.GONE);
				mFragmentManager.beginTransaction().show(mSetting).hide(currentFragment).commit();
				currentFragment = mSetting;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * When the info edit page is current, it receives every result. Otherwise the activity runs
	 * its own head-photo flow: album pick, then crop; camera shot, then crop; crop result, then
	 * setHead. The golden check after the switch is separate: whenever the golden page is current
	 * and data is non-null, the "result" extra goes to mGolden.onSaoYiSao, whatever the request
	 * code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (currentFragment == mInfoEdit) {
			mInfoEdit.onChoosePic(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case CameraUtils.REQUEST_ALBUM:// 相册-》照片
				System.gc();
				if (data != null) {
					// Kept until the crop returns, since setHead resolves this URI to a file path
					// for the upload.
					albumFile = data.getData();
					CameraUtils.cropPic(this, data.getData());
				}
				break;
			case CameraUtils.REQUEST_CAMERA:// 拍摄
				// Clearing file on a cancelled shot matters because setHead takes the camera
				// branch whenever file is non-null. A stale file would be decoded in place of a
				// later album crop.
				System.gc();
				if (resultCode == RESULT_OK)
					CameraUtils.cropPic(this, Uri.fromFile(file));// 返回到裁剪界面
				else
					file = null;
				break;
			case CameraUtils.REQUEST_CROP:// 结果处理，显示
				// A failed or cancelled crop also clears file, so the next pick starts without a
				// leftover camera target.
				if (resultCode == RESULT_OK)
					setHead(data);
				else
					file = null;
				break;
			}
		}
		if (currentFragment == mGolden && data != null){
			String result = data.getStringExtra("result");
			mGolden.onSaoYiSao(result);
		}
	}

	/**
	 * URI of the last photo chosen from the album; setHead reads it only on the non-camera branch.
	 */
	private Uri albumFile;
	private CustomPhotoSelectDialog photoSelectDialog;
	/**
	 * Camera output target. Being non-null marks the camera branch in setHead, and it is cleared
	 * once its upload starts or when a shot or crop is cancelled.
	 */
	private File file;

	/**
	 * A new dialog is built on every head tap. Option 1 opens the album and option 2 opens the
	 * camera; the result comes back through onActivityResult.
	 */
	private void showPicChoose() {
		photoSelectDialog = new CustomPhotoSelectDialog(this);
		photoSelectDialog.show();
		photoSelectDialog.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {
			@Override
			public void onSelected(int option) {
				if (option == 1) {
					CameraUtils.fromAlbum(UserActivityLan.this);// 打开相册，进行选择
				} else if (option == 2) {
					// A new file is named only when external storage is mounted. Otherwise the
					// earlier value of file, if any, is handed to the camera.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						File sdcard = Environment.getExternalStorageDirectory();
						// The name has the form yyyyMMdd_HHmmss.jpg, so two shots within the same
						// second get the same file name. A failure of createNewFile is ignored,
						// and the path is still passed to the camera.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
						String date = dateFormat.format(new Date());

						file = new File(sdcard, date + ".jpg");
						try {
							file.createNewFile();
						} catch (IOException e) {
						}
					}
					if (file != null)
						CameraUtils.fromCamera(UserActivityLan.this, file);// 打开相机
				}
			}
		});
	}

	/**
	 * Shows the new head and starts its upload. On the camera branch, the file is decoded twice:
	 * first bounds only, then a subsampled decode. The album branch shows the bitmap carried in
	 * the crop result's "data" extra and uploads the file behind albumFile.
	 */
	private void setHead(Intent data) {
		if (file != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, and
			// calculateInSampleSize needs those values.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.toString(), opts);
			// Both arguments to min are the same value, so this is simply 60 dp as returned by
			// ScreenUtils.toDip. The sample size targets a 60 dp side and a 60×60 dp pixel count.
			int mMaxSideLength = (int) Math.min(ScreenUtils.toDip(60), ScreenUtils.toDip(60));
			opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, mMaxSideLength, ScreenUtils.toDip(60) * ScreenUtils.toDip(60));
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			final Bitmap draw = BitmapFactory.decodeFile(file.toString(), opts);
			// Handler() binds to the looper of the calling thread. onActivityResult runs on the
			// main thread, so the image view is updated there.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				public void run() {
					iv_head.setImageBitmap(draw);
				}
			});
			// The upload gets the path as a string, so clearing the field on the next line does
			// not affect it.
			new mytask().execute(new String[] { file.toString(), AiTangNeet.getHead() });
			file = null;
		} else if (data != null) {
			final Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				public void run() {
					iv_head.setImageBitmap(bitmap);
				}
			});

			String path = Common.getAbsoluteImagePath(this, albumFile);
			new mytask().execute(new String[] { path, AiTangNeet.getHead() });
		}
	}

	/**
	 * Uploads a head image off the main thread. params[0] is the local file path and params[1] is
	 * the target URL from AiTangNeet.getHead(). The return value is null and has no onPostExecute,
	 * so the UI gets no report of the upload's outcome.
	 */
	class mytask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Log.i("uploadFile", " on" + params[0]);

			Map<String, String> mSonMap = new HashMap<String, String>();
			// The upload form carries only the token; the image travels as the File argument.
			mSonMap.put("token", AiTangNeet.getToken());

			// This local shadows the activity's file field, so each task uploads the path it was
			// given, even after setHead has cleared the field.
			File file = new File(params[0]);
			UpLoadHead.postRequest(UserActivityLan.this, mSonMap, file, params[1]);
			return null;
		}

	}

}
