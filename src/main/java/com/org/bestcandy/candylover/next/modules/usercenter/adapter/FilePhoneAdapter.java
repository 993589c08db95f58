/*
 * Shows one downloadable music item as a list row and drives its download from that row. setData
 * binds the cover, title and total size, then checks the local file to pick a look: not
 * downloaded, partial (resumed), or finished. Clicks pause or resume the download, start it, or
 * delete it. toLoad registers a CandyFileRequests with DownloadManager and hands it to
 * CandyDownloader; its callback posts every view change through the shared Handler. Rows are
 * reused, so the callback captures the bound item and compares it with mb before touching views.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.first.work.adapter.utils.ViewHolder;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.StringUtils;
import com.first.work.http.utils.ImageHttpLoad;
import com.lidroid.xutils.http.HttpHandler;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.FreeActivityDialog;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVCacheDao;
import com.org.bestcandy.candylover.next.common.network.CandyDownloader;
import com.org.bestcandy.candylover.next.common.network.FileDownloadCallback;
import com.org.bestcandy.candylover.next.common.network.requests.CandyFileRequests;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;
import com.org.network.enums.RequestMethod;
import com.org.network.request.FileRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * One instance serves one row view and is its own click listener for the start/stop area, the
 * download icon and the delete icon.
 */
public class FilePhoneAdapter extends ViewHolder implements View.OnClickListener {
	private PresentFile presentFile;
	public FilePhoneAdapter(Context context,PresentFile presentFile) {
		this.mContext = context;
		this.presentFile=presentFile;
		errView = new ErrorView(context);
		setContentView(R.layout.file_item);
		InjectionInit.init(this, holder);
	}

	/**
	 * tv_jindu1 shows the megabytes downloaded so far, tv_jindu2 the total, and tv_speech either
	 * the speed or a status text.
	 */
	@Injection
	private ImageView iv_video_pic;
	@Injection
	private TextView tv_title;
	@Injection
	private TextView tv_load_status;
	@Injection
	private TextView tv_speech;
	@Injection
	private TextView tv_jindu1;
	@Injection
	private TextView tv_jindu2;
	@Injection
	private ImageView iv_load_icon;
	@Injection
	private ProgressBar sb_pro;
	@Injection
	private ImageView iv_delete;
	@Injection
	private ImageView iv_start_stop_icon;
	@Injection
	private LinearLayout ll_start_stop;
	@Injection
	private LinearLayout ll_jindu_lay;
	@Injection
	private LinearLayout ll_load;

	private ErrorView errView;
	
	/**
	 * One-decimal formatting for megabyte and speed values, e.g. 12.34 becomes "12.3".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.0");
	private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");

	/**
	 * Download callbacks post their view updates here; stoping() clears every pending post.
	 */
	private Handler handler = new Handler();
	/**
	 * Reassigned on every setData, so a callback compares the item it captured with this field
	 * before changing views.
	 */
	private MusicBean mb;
	private HttpHandler xUtilsHandler;
	/**
	 * Set true by pause, completion, no-network and delete, and false when a download starts;
	 * toLoad reads it right after notNet() to see whether it must abort.
	 */
	private boolean isStop;
	private HashMap<String, FileRequest> requestMap = new HashMap<String, FileRequest>();
	private long starttime = 0;
	/**
	 * True only while changeStatus() resumes a partial file, so that resume neither reports a
	 * count nor checks free space.
	 */
	private boolean fromBind;

	/**
	 * Listeners are attached after the state is chosen, and every rebind attaches them again.
	 */
	@Override
	public void setData(int position, Object data) {
		toLoadMusic(data);
		changeStatus();
		iv_load_icon.setOnClickListener(this);
		ll_start_stop.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	/**
	 * An empty size shows as "0.0M"; "12.34" shows as "12.3M".
	 */
	private void toLoadMusic(Object data) {
		mb = (MusicBean) data;
		iv_load_icon.setTag(this);
		ImageHttpLoad.imageLoad(mContext, mb.cover, iv_video_pic, R.drawable.phone_default_head);
		tv_title.setText(mb.name);
		Float leng = StringUtils.isEmpty(mb.size) ? 0f : Float.valueOf(mb.size);
		String p = decimalFormat.format(leng);
		tv_jindu2.setText(p + "M");
	}

	/**
	 * Partial file: resumed with user=false, so off wifi it stops before the download starts. Full
	 * file: finished look. No file: reset to the not-downloaded look.
	 */
	private void changeStatus() {
		File f = getFile();
		if (f.exists()) {
			deleteIcon();
			if (!DownloadManager.isFileDownloaded(f)) {
				fromBind = true;
				toLoad(f, false);
				fromBind = false;
			} else {
				complete();
			}
		} else {
			deleteIcon();
			hideJinDu();
			loadIcon();
			toHideControl();
		}
	}

	/**
	 * Only the last path segment of mb.name is used, plus the suffix. A name "a/b" maps to
	 * "b.zhitang3" in the music folder, so items with the same final name share one file.
	 */
	private File getFile() {
		String houzhui = ".zhitang3";
		File file = AiTangCommon.getMusicFile();
		String size = new File(String.valueOf(mb.name)).getName();
		File file1 = new File(file, size + houzhui);
		return file1;
	}

	@Override
	public void onClick(View v) {
		File f = getFile();
		switch (v.getId()) {
		case R.id.ll_start_stop:
			// The row's state is read back from the label text that stoping() writes, so both
			// places must use the same string.
			if (tv_load_status.getText().equals("已暂停")) {
				if (!AppInfoUtil.isWifiConnect()) {
					errView.setErrorText("您还没有连接wifi，是否继续下载?");
					errView.setListener(new ErrorView.ErrorOperationListener() {

						@Override
						public void onConfirmPressed() {
							// Confirming passes user=true so toLoad gets past its non-wifi check;
							// cancelling leaves the row unchanged.
							toLoad(f, true);
						}

						@Override
						public void onCancelPressed() {

						}
					});
					errView.show();
				} else
					toLoad(f, false);

			} else {
				stoping();
			}

			break;
		// An existing file only swaps in the delete icon. Otherwise the progress area is shown and
		// a download starts, with a prompt first when off wifi.
		case R.id.iv_load_icon:
			if (f.exists()) {
				deleteIcon();
				ll_load.setVisibility(View.GONE);
			} else {
				ll_load.setVisibility(View.VISIBLE);
				if (!AppInfoUtil.isWifiConnect()) {
					errView.setErrorText("您还没有连接wifi，是否继续下载?");
					errView.setListener(new ErrorView.ErrorOperationListener() {

						@Override
						public void onConfirmPressed() {
							toLoad(f, true);
						}

						@Override
						public void onCancelPressed() {

						}
					});
					errView.show();
				} else
					toLoad(f, false);
			}
			break;
		case R.id.iv_delete:
			showDelete();
			break;

		default:
			break;
		}
	}

	/**
	 * A new dialog is built on each delete click; only the sure button changes anything.
	 */
	private void showDelete() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete, null);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		TextView tv_delete_notic = (TextView) view.findViewById(R.id.tv_delete_notic);
		tv_delete_notic.setText("确定要删除吗?");
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deleting drops the download-count record, stops its running download, drops the
				// file and the cache entry, then resets the row to its not-downloaded look.
				DownLoadNumBean db = DownLoadNumCacheDao.find(mb.id);
				if (db != null) {
					DownLoadNumCacheDao.delete(db);
				}
				// The request passed to stop is built from the same url and file as the one in
				// toLoad.
				DownloadManager.stop(new CandyFileRequests(mb.url, getFile(), RequestMethod.Download));
				getFile().delete();
				MVCacheDao.delete(mb);
				deleteComplete();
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

	private void toHideControl() {
		ll_start_stop.setVisibility(View.GONE);
	}

	/**
	 * Removing the Handler's pending posts keeps already queued progress updates from switching
	 * the row back to the downloading look.
	 */
	private void stoping() {
		isStop = true;
		DownloadManager.stop(new CandyFileRequests(mb.url, getFile(), RequestMethod.Download));
		handler.removeCallbacksAndMessages(null);
		ll_start_stop.setVisibility(View.VISIBLE);
		iv_start_stop_icon.setImageResource(R.drawable.user_file_stop);
		tv_load_status.setText("已暂停");
		sb_pro.setVisibility(View.VISIBLE);
		tv_speech.setVisibility(View.GONE);
		ll_jindu_lay.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on every progress update as well as at start, so the row keeps the downloading look
	 * while bytes arrive.
	 */
	private void downLoading() {
		isStop = false;
		iv_start_stop_icon.setImageResource(R.drawable.user_file_loading);
		ll_start_stop.setVisibility(View.VISIBLE);
		tv_load_status.setText("下载中");
		sb_pro.setVisibility(View.VISIBLE);
		ll_jindu_lay.setVisibility(View.VISIBLE);
		tv_speech.setVisibility(View.VISIBLE);
		tv_speech.setTextColor(Color.parseColor("#00ff00"));
	}

	private void complete() {
		isStop = true;
		ll_start_stop.setVisibility(View.GONE);
		ll_jindu_lay.setVisibility(View.GONE);
		sb_pro.setVisibility(View.GONE);
		tv_speech.setText("已下载");
		tv_speech.setVisibility(View.VISIBLE);
		tv_speech.setTextColor(Color.parseColor("#ff6f4a"));
	}

	private void hideJinDu() {
		ll_jindu_lay.setVisibility(View.GONE);
		sb_pro.setVisibility(View.GONE);
	}

	/**
	 * Acts only when there is no connection. Its isStop=true is the signal toLoad checks to stop
	 * before requesting.
	 */
	private void notNet() {
		if (!Common.isConnected()) {
			isStop = true;
			ll_start_stop.setVisibility(View.VISIBLE);
			iv_start_stop_icon.setImageResource(R.drawable.user_file_wait);
			tv_load_status.setText("等待中");
			sb_pro.setVisibility(View.VISIBLE);
			sb_pro.setVisibility(View.VISIBLE);
			ll_jindu_lay.setVisibility(View.GONE);
			tv_speech.setText("无网络");
			tv_speech.setVisibility(View.VISIBLE);
			tv_speech.setTextColor(Color.parseColor("#ff6f4a"));
		}
	}

	/**
	 * Waiting look shown before the first progress update, with the progress numbers hidden and
	 * the speed at "0M/s".
	 */
	private void toWait() {
		ll_start_stop.setVisibility(View.VISIBLE);
		iv_start_stop_icon.setImageResource(R.drawable.user_file_wait);
		tv_load_status.setText("等待中");
		sb_pro.setVisibility(View.VISIBLE);
		sb_pro.setVisibility(View.VISIBLE);
		ll_jindu_lay.setVisibility(View.GONE);
		tv_speech.setText("0M/s");
		tv_speech.setVisibility(View.VISIBLE);
		tv_speech.setTextColor(Color.parseColor("#00ff00"));
	}

	/**
	 * The order is: count and free-space check (skipped on bind), network checks, waiting look,
	 * then request registration and async start.
	 */
	private void toLoad(File file, boolean user) {
		final MusicBean item = mb;
		if (!fromBind) {
			toSetCount();
		}
		long length = 0;
		if (!StringUtils.isEmpty(mb.size)) {

			// Megabytes to bytes: "2.5" gives 2621440.
			length = (long) (Float.parseFloat(mb.size) * 1024 * 1024);
		}
		
		if (!fromBind) {
			// Low space only opens a dialog; the download still goes ahead.
			checkFree(length);
		}
		// Reset first so that only notNet() can set isStop true before the check below.
		isStop = false;
		notNet();
		if (isStop) {
			return;
		}
		// On a non-wifi network, only a start the user confirmed (user == true) goes ahead.
		// Automatic starts from changeStatus() stop here.
		if (!Common.isWifiConnected(CandyApplication.getApplication())) {
			if (!user) {
				return;
			}
		}
		// downLoading() then toWait() leaves the waiting look on screen until preStart or the
		// first progress update replaces it.
		downLoading();
		deleteIcon();
		toWait();
		starttime = System.currentTimeMillis();
		String url = mb.url;
		try {
			URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// lastTime and lastTotal belong to this request and serve as the baseline for the speed
		// sample.
		FileDownloadCallback callback = new FileDownloadCallback() {
			
			private long lastTime;
			private long lastTotal;

			
			@Override
			public void preStart() {
				super.preStart();
				handler.post(new Runnable() {

					@Override
					public void run() {
						deleteIcon();
						toWait();
						starttime = System.currentTimeMillis();
						lastTime = starttime;
					}
				});
			}

			@Override
			public void onSuccess(final File f) {
				super.onSuccess(f);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							DownloadManager.removeRequest((FileRequest) response.getRequest());
						}
						item.localUrl = file.toString();
						if (item == mb) {
							complete();
						}
						presentFile.refAdapter();
					}
				});

			}

			@Override
			public void onDownloadProgressUpdate(final float progressValue) {
				super.onDownloadProgressUpdate(progressValue);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (item != mb) {
							return;
						}
						downLoading();
						long curTime = System.currentTimeMillis();
						int usedTime = (int) ((curTime - lastTime));
						// Speed is sampled at most once per second as bytes per millisecond, about
						// KB/s. 2048000 bytes in 1000 ms gives 2048, shown as "2.0M/s"; 500000
						// bytes gives "500.0kb/s".
						if (usedTime >= 1000) {
							float downloadSpeed = (file.length() - lastTotal) / usedTime;
							if (downloadSpeed >= 1024) {
								String p2 = decimalFormat2.format(downloadSpeed / 1024);
								tv_speech.setText(p2 + "M/s");
							} else {
								String p2 = decimalFormat2.format(downloadSpeed);
								tv_speech.setText(p2 + "kb/s");
							}
							lastTime = curTime;
							lastTotal = file.length();
						}
						int progress = (int) (progressValue * 100);
						sb_pro.setProgress(progress);
						String size = mb.size;
						// Size "10" at progress 0.45 gives 10240 * 0.45 / 1024 = 4.5, shown as
						// "4.5M". Reaching the full size calls onSuccess(null) directly and copies
						// the total text.
						float f = 1024 * Float.valueOf(size);
						float last = (f * progressValue) / (1024);
						String p = decimalFormat.format(last);
						if (last >= Float.valueOf(size)) {
							onSuccess(null);
							tv_jindu1.setText(tv_jindu2.getText().toString());
						} else {
							if (p.startsWith(".")) {
								p = "0" + p;
							}
							tv_jindu1.setText(p + "M");
						}
					}
				});
			}
		};

		// The finally block attaches this callback to the request in DownloadManager even when
		// saveRequest returns false and no new download is executed here.
		FileRequest currentRequest = new CandyFileRequests(url, file, RequestMethod.Download);
		currentRequest.setHttpCallback(callback);
		try {
			if (DownloadManager.saveRequest(currentRequest)) {
				CandyDownloader.executeAsync(currentRequest, currentRequest.getHttpCallback());
			}
		} finally {
			DownloadManager.setDownloadCallback(currentRequest, callback);
		}
	}

	/**
	 * Reports a count for this item through AiTangCommon, tagged with PresentFile.oldcolumn.
	 */
	private void toSetCount() {
		AiTangCommon.toCount(PresentFile.oldcolumn, mb.id, mContext);
	}

	private void loadIcon() {
		iv_load_icon.setVisibility(View.VISIBLE);
		iv_delete.setVisibility(View.GONE);
	}

	/**
	 * Returns the bar, the downloaded text and the speed text to zero so a rebound or
	 * re-downloaded row starts clean.
	 */
	private void deleteComplete() {
		loadIcon();
		isStop = true;
		ll_start_stop.setVisibility(View.GONE);
		tv_speech.setVisibility(View.GONE);
		ll_jindu_lay.setVisibility(View.GONE);
		sb_pro.setVisibility(View.GONE);
		sb_pro.setProgress(0);
		tv_jindu1.setText("0M");
		tv_speech.setText("0M/s");
	}

	private void deleteIcon() {
		iv_load_icon.setVisibility(View.GONE);
		iv_delete.setVisibility(View.VISIBLE);
	}

	/**
	 * Compares the needed bytes with free space on the SD card when present, otherwise internal
	 * storage; a size equal to the free space also counts as too little. FLAG_ACTIVITY_NEW_TASK
	 * lets startActivity work when mContext is not an Activity.
	 */
	private void checkFree(long size) {
		long freesize;
		// 是否有sd卡
		if (AiTangCommon.hasSDcard()) {
			freesize = Common.getSdAvailableSize(CandyApplication.getApplication());
		} else {
			freesize = Common.getInternalAvailSize();
		}
		if (size>=freesize) {
			Intent intent = new Intent(mContext, FreeActivityDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mContext.startActivity(intent);
		}
	}

}
