/*
 * Handles logout and local cache clearing for the settings screen and reports back to an
 * ISettingView. loginOut first checks for a stored token. If there is one, it shows a progress
 * dialog and posts the token as JSON to the logout endpoint. Only when the server answers with
 * errcode 0 does clearSp run: it wipes preferences, download state, every JSON and failure cache
 * and the music, video and market folders, then opens the login screen that fits the device.
 * clearHuanCun asks for confirmation, clears the app cache, and three seconds later has the view
 * redraw its size display.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.first.work.base.ui.dialog.AppDialog;
import com.first.work.common.utils.DataCleanManager;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.WriteDemoData;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCallCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCountCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpGoldenCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpRunCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.PlayTimeCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.XueTangJiangLiCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivity;
import com.org.bestcandy.candylover.next.modules.login.ui.LoginActivityLan;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.HWFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueTangFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.faileworks.XueYaFailRecorder;
import com.org.bestcandy.candylover.next.modules.usercenter.iviews.ISettingView;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

public class PresentSetting {

	/**
	 * The only view callback used is setSize, which runs from the delayed task in clearHuanCun.
	 */
	private ISettingView isv;

	public PresentSetting(ISettingView isv) {
		this.isv = isv;
	}

	/**
	 * With no token the user only gets a toast and no request is sent. Otherwise each of the four
	 * HTTP callbacks dismisses the progress dialog. On fail, timeout or error the user sees the
	 * same offline toast and local data is left as it was.
	 */
	public void loginOut(final Context context) {
		if (StringUtils.isEmpty(SharedPreferencesUtils.getString(SP.token))) {
			AppToast.ShowToast(context, "尚未登录");
		} else {
			AppDialog mDialog = new AppDialog(context);
			final Dialog dialog = mDialog.getInstance(context);
			// The progress dialog is shown before the request starts and is closed only from the
			// callbacks below, so the user cannot act while the logout is in progress.
			mDialog.showCantClosProgress(context, null);
			dialog.show();

			// The request body holds a single entry, the token key mapped to the stored token.
			TreeMap<String, String> pairs = new TreeMap<String, String>();
			pairs.put(AiTangNeet.Token.token, SharedPreferencesUtils.getString(SP.token));
			JSONObject jsonObject = new JSONObject(pairs);
			String URL = AiTangNeet.getLoginOut();

			JsonHttpLoad.jsonObjectLoad(context, URL,
					jsonObject, new HttpCallBack() {

						@Override
						public void onSuccess(String result) {
							dialog.dismiss();

							// The raw JSON must carry errcode "0" as text. The result is then
							// parsed with Gson and errcode is checked again as an int before local
							// data is cleared. Any other errcode shows the server's errmsg as a
							// toast.
							if (result != null
									&& (JsonUtils.parseJsonBykey(result,
											"errcode")).equals("0")) {

								Gson g = new Gson();
								LoadResponseBean userlogin = g.fromJson(result,
										LoadResponseBean.class);

								if (userlogin.errcode == 0) {
									clearSp(context);
								}

							} else {
								AppToast.ShowToast(context,
										JsonUtils.parseJsonBykey(result, "errmsg"));
							}

						}

						@Override
						public void onFail(String faile) {
							dialog.dismiss();
							AppToast.ShowToast(context, "当前是离线状态");
						}

						@Override
						public void onOverTime() {
							dialog.dismiss();
							AppToast.ShowToast(context, "当前是离线状态");
						}

						@Override
						public void onError(String error) {
							dialog.dismiss();
							AppToast.ShowToast(context, "当前是离线状态");
						}
					});
		}

	}

	/**
	 * The context must be an Activity, because it is cast before startActivity at the end. The
	 * login screen is started only after every cache and folder has been cleared.
	 */
	private void clearSp(Context context) {
		SharedPreferencesUtils.clear();

		PadDownloadManager.Clear();

		// firstOpen has to be written after clear(), otherwise the wipe just above would remove
		// it.
		SharedPreferencesUtils.saveString(SP.firstOpen, "true");

		Intent intent;

		// LoginActivityLan is chosen when either isPad or isTablet reports true. Otherwise the
		// phone LoginActivity is used.
		if (AiTangCommon.isPad(CandyApplication.getApplication())
				|| AiTangCommon.isTablet(CandyApplication.getApplication()))
			intent = new Intent(context, LoginActivityLan.class);
		else
			intent = new Intent(context, LoginActivity.class);

		// Json数据缓存
		FaileUpCallCacheDao.clear();
		FaileUpCountCacheDao.clear();
		FaileUpGoldenCacheDao.clear();
		FaileUpMVCacheDao.clear();
		FaileUpMVMarketCacheDao.clear();
		FaileUpMVVideoCacheDao.clear();
		FaileUpRunCacheDao.clear();
		JiangLiNumCacheDao.clear();
		MVCacheDao.clear();
		MVMarketCacheDao.clear();
		MVVideoCacheDao.clear();
		NetCacheDao.clear();
		PlayTimeCacheDao.clear();
		TaskCacheDao.clear();
		ZhuanJiaCacheDao.clear();
		// The three fail recorders are cleared along with the DAO caches, so no cached or failed
		// upload data from this account remains after logout.
		HWFailRecorder.clear();
		XueYaFailRecorder.clear();
		XueTangFailRecorder.clear();
		XueTangJiangLiCacheDao.clear();

		// All three media folders are emptied, but only the music folder is recreated if missing,
		// and this happens before writeDataMusic runs.
		File filemusic = AiTangCommon.getMusicFile();
		AiTangCommon.deleteAllFiles(filemusic);
		File filevideo = AiTangCommon.getMekeFile();
		AiTangCommon.deleteAllFiles(filevideo);
		File filemarket = AiTangCommon.getMarketFile();
		AiTangCommon.deleteAllFiles(filemarket);
		if (!AiTangCommon.getMusicFile().exists()) {
			AiTangCommon.getMusicFile().mkdirs();
		}
		WriteDemoData.writeDataMusic("test1.mp3", "test1.zhitang3");

		((Activity) context).startActivity(intent);
	}

	/**
	 * 清除缓存
	 *
	 * @param mActivity
	 */
	public void clearHuanCun(final Activity mActivity) {
		// Builds a confirm dialog with no title from the dialog_delete layout, sets the question
		// text and colours the confirm button.
		final Dialog dialog = new Dialog(mActivity, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete, null);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setTextColor(Color.parseColor("#d50d46"));

		TextView tv_delete_notic = (TextView) view.findViewById(R.id.tv_delete_notic);
		tv_delete_notic.setText("确定清除本地缓存?");
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The cache is cleared synchronously on the click. The progress dialog then stays
				// up for a fixed 3000 ms, which does not depend on how long clearing took. After
				// that, setSize refreshes the displayed size.
				DataCleanManager.clearAllCache(mActivity);
				AppDialog mDialog = new AppDialog(mActivity);
				final Dialog progressDialog = mDialog.getInstance(mActivity);
				mDialog.showCantClosProgress(mActivity, "清理中...");
				progressDialog.show();

				// The Handler is created on the thread that handles the click, so run() executes
				// on that same looper.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						isv.setSize();
						progressDialog.dismiss();

					}
				}, 3000);
				// The confirm dialog closes at once, while the progress dialog stays open until
				// the delayed task dismisses it.
				dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();

	}
}
