/*
 * Shows one music video item in a list row, with its cover, title and size, and drives that item's
 * download. The download target is a file named from the item's name plus a fixed suffix in the
 * app's make directory. setData binds the item and chooses the row state from that file on disk:
 * missing, present but unfinished, or finished. Taps on the icon or the start/stop area start or
 * pause the download through DownloadManager and CandyDownloader, and ask first when wifi is off.
 * Callback progress and completion are posted through the holder's Handler before the views
 * change, and the isStop flag is shared between the state methods and toLoad.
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
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.network.CandyDownloader;
import com.org.bestcandy.candylover.next.common.network.FileDownloadCallback;
import com.org.bestcandy.candylover.next.common.network.requests.CandyFileRequests;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;
import com.org.network.enums.RequestMethod;
import com.org.network.request.FileRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

public class FilePhoneVideoAdapter extends ViewHolder implements
		View.OnClickListener {
	private HashMap<String, FileRequest> requestMap = new HashMap<String, FileRequest>();
	/**
	 * The pattern "0.0" keeps one decimal, so 12.34 is shown as "12.3".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.0");
	private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");
	private Handler handler = new Handler();

	private long starttime = 0;

	// 控件
	@Injection
	private ImageView iv_video_pic;
	@Injection
	private TextView tv_title;
	@Injection
	private TextView tv_speech;
	@Injection
	private TextView tv_jindu1;
	@Injection
	private TextView tv_jindu2;
	@Injection
	private TextView tv_load_status;
	@Injection
	private ProgressBar sb_pro;
	@Injection
	private ImageView iv_start_stop_icon;
	@Injection
	private ImageView iv_delete;
	@Injection
	private ImageView iv_load_icon;
	@Injection
	private LinearLayout ll_load;
	@Injection
	private LinearLayout ll_start_stop;
	@Injection
	private LinearLayout ll_jindu_lay;

	/**
	 * One confirmation dialog is reused by both click branches, and its listener is replaced
	 * before each show.
	 */
	private ErrorView errView;
	/**
	 * Set true by pausing, finishing, deleting or having no network. toLoad clears it and reads it
	 * straight after notNet to decide whether to go on.
	 */
	private boolean isStop;

	private PresentFile presentFile;

	// 数据
	private MusicVideoBean mvb;
	private HttpHandler xUtilsHandler;

	public FilePhoneVideoAdapter(Context context, PresentFile presentFile) {
		this.mContext = context;
		this.presentFile = presentFile;
		errView = new ErrorView(context);
		setContentView(R.layout.file_item);
		InjectionInit.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		toLoadVideo(data);
		changeStatus();
		iv_load_icon.setOnClickListener(this);
		ll_start_stop.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	// 转化数据
	private void toLoadVideo(Object data) {
		// data has to be a MusicVideoBean, or the cast throws ClassCastException.
		mvb = (MusicVideoBean) data;
		iv_load_icon.setTag(this);
		ImageHttpLoad.imageLoad(mContext, mvb.cover, iv_video_pic,
				R.drawable.phone_default_head);
		tv_title.setText(mvb.name);
		// mvb.size is read as megabytes in text form, so "12.34" is shown as "12.3M".
		// Float.valueOf throws on a null, empty or non-numeric size.
		Float leng = Float.valueOf(mvb.size);
		String p = decimalFormat.format(leng);
		tv_jindu2.setText(p + "M");
	}

	private void changeStatus() {
		File f = getFile();
		long l = (long) (Float.valueOf(mvb.size) * 1024 * 1024);
		if (f.exists()) {
			deleteIcon();

			// 判断文件是否下载完成
			if (!DownloadManager.isFileDownloaded(f)) {
				// With user set to false, toLoad returns before downloading when wifi is off, so
				// an unfinished file resumes on bind only on wifi.
				toLoad(f, false);
			} else {
				complete();
			}
		} else {
			deleteIcon();
			// A missing file always shows the download icon and starts no download until the icon
			// is tapped.
			hideJinDu();
			loadIcon();
			toHideControl();
		}
	}

	/**
	 * For a name "abc" the file is "abc.zhitang4". Two items with the same name therefore share
	 * one file.
	 */
	private File getFile() {
		File file = AiTangCommon.getMekeFile();
		String houzhui = ".zhitang4";
		String size = mvb.name;
		File file2 = new File(file, size + houzhui);
		return file2;
	}

	// 事件处理
	@Override
	public void onClick(View v) {
		File f = getFile();
		switch (v.getId()) {
		case R.id.ll_start_stop:
			// Pause or resume depends on the label text. Only "已暂停", which stoping() sets, resumes
			// the download, and any other label pauses it.
			if (tv_load_status.getText().equals("已暂停")) {
				if (!AppInfoUtil.isWifiConnect()) {
					// 非wif环境
					errView.setErrorText("您还没有连接wifi，是否继续下载?");
					errView.setListener(new ErrorView.ErrorOperationListener() {
						@Override
						public void onConfirmPressed() {
							// Passing true lets toLoad go ahead without wifi, because the user has
							// confirmed.
							toLoad(f, true);
						}

						@Override
						public void onCancelPressed() {
						}
					});
					errView.show();
				} else {
					// wif环境
					toLoad(f, false);
				}
			} else {
				stoping();
			}
			break;
		case R.id.iv_load_icon:
			// An existing file only brings back the delete icon here and starts no download.
			if (f.exists()) {
				deleteIcon();
				ll_load.setVisibility(View.GONE);
			} else {
				ll_load.setVisibility(View.VISIBLE);
				if (!AppInfoUtil.isWifiConnect()) {
					// 非wif环境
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
				} else {
					toLoad(f, false);
				}
			}
			break;
		case R.id.iv_delete:
			showDelete();
			break;
		}
	}

	private void showDelete() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_delete, null);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		TextView tv_delete_notic = (TextView) view
				.findViewById(R.id.tv_delete_notic);
		tv_delete_notic.setText("确定要删除吗?");
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download count record, the running download, the file and the cached MV entry
				// are all removed before the row is reset to its not-downloaded look.
				DownLoadNumBean db = DownLoadNumCacheDao.find(mvb.id);
				if (db != null) {
					DownLoadNumCacheDao.delete(db);
				}
				// The download is stopped with a new request built from the same url and file, as
				// stoping() does.
				DownloadManager.stop(new CandyFileRequests(mvb.url, getFile(), RequestMethod.Download));
				getFile().delete();
				MVVideoCacheDao.delete(mvb);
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

	// 隐藏start_stop控件
	private void toHideControl() {
		ll_start_stop.setVisibility(View.GONE);
	}

	// 停止
	private void stoping() {
		isStop = true;
		DownloadManager.stop(new CandyFileRequests(mvb.url, getFile(), RequestMethod.Download));
		// Removing all pending posts keeps queued progress runnables from switching the row back
		// to "下载中" after the pause.
		handler.removeCallbacksAndMessages(null);
		ll_start_stop.setVisibility(View.VISIBLE);
		iv_start_stop_icon.setImageResource(R.drawable.user_file_stop);
		tv_load_status.setText("已暂停");
		sb_pro.setVisibility(View.VISIBLE);
		tv_speech.setVisibility(View.GONE);
		ll_jindu_lay.setVisibility(View.VISIBLE);
	}

	// 下载中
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

	// 下载成功
	private void complete() {
		isStop = true;
		ll_start_stop.setVisibility(View.GONE);
		ll_jindu_lay.setVisibility(View.GONE);
		tv_speech.setText("已下载");
		sb_pro.setVisibility(View.GONE);
		tv_speech.setVisibility(View.VISIBLE);
		tv_speech.setTextColor(Color.parseColor("#ff6f4a"));
	}

	// 隐藏进度条
	private void hideJinDu() {
		ll_jindu_lay.setVisibility(View.GONE);
		sb_pro.setVisibility(View.GONE);
	}

	// 网络未连接
	private void notNet() {
		// Acts only when there is no connection. The isStop it sets is what makes toLoad return.
		if (Common.isConnected()) {
		} else {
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

	// 等待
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

	// 下载
	private void toLoad(final File file, boolean user) {
		// Each call records a count and checks free space first. Low space only opens a dialog and
		// does not stop the download.
		toSetCount();
		long length = 0;
		if (!StringUtils.isEmpty(mvb.size)) {
			// The size in megabytes is turned into bytes, so "1.5" gives 1572864. An empty size
			// leaves the length at 0.
			length = (long) (Float.parseFloat(mvb.size) * 1024 * 1024);
		}
		checkFree(length);
		isStop = false;
		notNet();
		// Returns when offline, or when not on wifi and the user has not confirmed.
		if (isStop
				|| (!Common.isWifiConnected(CandyApplication.getApplication()) && !user)) {
			return;
		}

		// downLoading and then toWait run in this order, so the row shows "等待中" at "0M/s" until
		// the first progress update.
		downLoading();
		deleteIcon();
		toWait();
		starttime = System.currentTimeMillis();
		String url = mvb.url;

		try {
			URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The item is captured here, so onSuccess saves the item that started the download even if
		// the holder is later bound to another item.
		final MusicVideoBean bean = mvb;
		FileDownloadCallback callback = new FileDownloadCallback() {

			// The time and file length at the last speed sample, kept per download. preStart sets
			// lastTime.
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
			public void onSuccess(File f) {
				super.onSuccess(f);

				handler.post(new Runnable() {
					@Override
					public void run() {
						// response is inherited from FileDownloadCallback. When it is present, its
						// request is removed from DownloadManager's register.
						if (response != null) {
							DownloadManager
									.removeRequest((FileRequest) response
											.getRequest());
						}
						// The finished file's path is stored on the item before it is cached, and
						// presentFile then refreshes the list.
						bean.localUrl = file.toString();
						MVVideoCacheDao.save(bean);
						complete();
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
						downLoading();
						long curTime = System.currentTimeMillis();// 获取系统时间
						// The speed is measured at most once a second as bytes over milliseconds,
						// roughly KB/s. 2000000 bytes over 1000 ms gives 2000, which is shown as
						// "2.0M/s". The long division truncates before the value becomes a float.
						long usedTime = (int) (curTime - lastTime); // 计算经过时间
						if (usedTime >= 1000) {
							float calcu = (file.length() - lastTotal)
									/ usedTime;
							if (calcu >= 1024) {
								String spp2 = decimalFormat2.format(calcu
										/ 1024f);
								tv_speech.setText(spp2 + "M/s");
							} else {
								String spp2 = decimalFormat2.format(calcu);
								tv_speech.setText(spp2 + "kb/s");
							}
							lastTime = curTime;
							lastTotal = file.length();
						}
						// progressValue is treated as a fraction, so 0.42 gives 42.
						int s = (int) (progressValue * 100);
						sb_pro.setProgress(s);
						String size = mvb.size;
						// Multiplying by 1024 and dividing by 1024 leaves progress times
						// megabytes. A size of "20" at 0.42 gives 8.4, shown as "8.4M".
						float fileSize = 1024 * Float.valueOf(size);
						float nowSize1 = progressValue * fileSize / 1024;
						String nowSize = decimalFormat.format(nowSize1);
						// Once the size is reached, the full size is shown; the row finishes when
						// the download reports success.
						if (nowSize1 >= Float.valueOf(size)) {
							tv_jindu1.setText(tv_jindu2.getText().toString());
						} else {
							// Adds a leading zero if the formatted size starts with a dot.
							if (nowSize.startsWith(".")) {
								nowSize = "0" + nowSize;
							}
							tv_jindu1.setText(nowSize + "M");
						}
					}
				});

			}

		};

		FileRequest request = new CandyFileRequests(url, file,
				RequestMethod.Download);

		request.setHttpCallback(callback);
		// The download starts only when saveRequest returns true. setDownloadCallback runs in
		// finally, so the callback is handed over even when no new download starts or executeAsync
		// throws.
		try {
			if (DownloadManager.saveRequest(request)) {
				CandyDownloader.executeAsync(request, request.getHttpCallback());
			}
		} finally {
			DownloadManager.setDownloadCallback(request, callback);
		}
	}

	private void toSetCount() {
		// The count uses the static PresentFile.oldcolumn together with the item id.
		AiTangCommon.toCount(PresentFile.oldcolumn, mvb.id, mContext);
	}

	private void loadIcon() {
		iv_load_icon.setVisibility(View.VISIBLE);
		iv_delete.setVisibility(View.GONE);
	}

	/**
	 * Returns the row to the not-downloaded look, resetting progress to 0 and the texts to "0M"
	 * and "0M/s".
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
	 * Reads free space from the SD card when there is one and from internal storage otherwise. A
	 * size equal to the free space also counts as too little.
	 */
	private void checkFree(long size) {
		long freesize;
		if (AiTangCommon.hasSDcard()) {
			freesize = Common.getSdAvailableSize(CandyApplication
					.getApplication());

		} else {
			freesize = Common.getInternalAvailSize();
		}
		if (size >= freesize) {
			Intent intent = new Intent(mContext, FreeActivityDialog.class);
			// NEW_TASK is set because mContext is started from as a plain Context.
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
