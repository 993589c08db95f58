/*
 * Settings screen offering logout, cache clearing, an about page and an update check. initAction
 * wires the clicks, and logout and cache clearing are handed to the PresentSetting presenter,
 * which gets this activity as its ISettingView. The cache size label is measured again on each
 * onResume, and setSize lets the view show it as zero. The update check goes through
 * UpdateManager; when a newer build exists it asks the user in an ErrorView before downloading
 * through DownloadDialog.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.activityinfor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.DataCleanManager;
import com.first.work.dialog.utils.AppToast;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.utils.UpdateManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.updatebean.UpdateBean;
import com.org.bestcandy.candylover.next.modules.usercenter.dialogs.DownloadDialog;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.ISettingView;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentSetting;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置界面
 */
public class SettingActivity extends BActivity implements View.OnClickListener, ISettingView {

	
	private PresentSetting present;
	@Injection
	private Button btn_login_out;
	@Injection
	private LinearLayout ll_huancun;
	@Injection
	private TextView tv_huancun;
	@Injection
	private TextView tv_about;
	@Injection
	private ImageView iv_home;
	@Injection
	private TextView tv_update;
	
	private ErrorView mErrorView;
	private DownloadDialog downloadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		InjectionInit.init(this);
		
		CandyApplication.addActivity(this);
		// present is null on a fresh instance, so here a presenter is created with this activity
		// as its view.
		if (null == present)
			present = new PresentSetting(this);
		
		initAction();
		
		// Both dialogs are created once here and reused by every update check started from
		// tv_update.
		mErrorView = new ErrorView(this);
		downloadDialog = new DownloadDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		try {
			
			// Any exception from measuring the cache is only printed, so the label keeps whatever
			// text it had before.
			tv_huancun.setText(DataCleanManager.getTotalCacheSize(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initAction() {

		btn_login_out.setOnClickListener(this);
		ll_huancun.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		tv_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			onBackPressed();
			break;
		case R.id.btn_login_out:
			
			present.loginOut(mContext);
			break;
		case R.id.ll_huancun:
			
			present.clearHuanCun(this);
			break;
		case R.id.tv_update:
			checkUpdate();
			break;
		case R.id.tv_about:
			Intent intent = new Intent(this,
					AboutActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void setSize() {
		tv_huancun.setText("0.0M");
	}
	
	protected void checkUpdate() {
		UpdateManager.checkUpdate(new UpdateManager.UpdateCallback() {
			@Override
			public void onUpdateCallback(final UpdateBean data) {
				
				mErrorView.setErrorText("有新的版本，是否需要更新?");
				mErrorView.setListener(new ErrorView.ErrorOperationListener() {
					@Override
					public void onConfirmPressed() {
						downloadDialog.show();
						// The APK is saved under the new version name plus ".apk", so versionName
						// 2.1 would give 2.1.apk, and it is fetched from the apk URL of the same
						// latestVersion.
						String fileName = data.latestVersion.versionName + ".apk";
						String url = data.latestVersion.apk;
						downloadDialog.downloadApk(url, fileName);
					}
					
					@Override
					public void onCancelPressed() {
						
					}
				});
				mErrorView.show();
			}
			
			@Override
			public void onNoUpdate(boolean isCheck) {
				// isCheck gates the up-to-date toast; when it is false, a check that finds no
				// update shows nothing.
				if(isCheck) {
					AppToast.ShowToast(mContext, "当前已是最新版本");
				}
			}
		}, this);
	}
	
}
