/*
 * Binds one market item to a list row and runs its download from start to finish. setData shows
 * the item's cover, title and size, then changeStatus picks the row's state from whether the local
 * file exists and whether PadDownloadManager reports it complete. Clicks either start a download
 * through toLoad, which may first ask for consent when not on wifi, or pause it, or delete it
 * after a confirm dialog. toLoad marks a finished file complete, reattaches a new callback to a
 * request already held by PadDownloadManager, or starts an xUtils download and registers it there.
 * The callback updates progress, speed and size text, and on success saves the bean to the market
 * cache and asks the presenter to refresh.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.FreeActivityDialog;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.DownLoadNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * A row shows one bean at a time in mmb, which setData replaces, and xUtilsHandler refers to the
 * last download this row itself started.
 */
public class FileMarketAdapter extends ViewHolder implements OnClickListener {
	private PresentFile presentFile;

	public FileMarketAdapter(Context context, PresentFile presentFile) {
		mContext = context;
		this.presentFile = presentFile;
		setContentView(R.layout.lan_file_item);
		errView = new ErrorView(context);
		InjectionInit.init(FileMarketAdapter.this, holder);
	}

	/**
	 * True while the row is paused, complete, idle after a delete or waiting for network; toLoad
	 * clears it and then calls notNet, which may set it again to block the start.
	 */
	private boolean isStop;

	@Override
	public void setData(int position, Object object) {
		// toLoadMarket must run first because changeStatus and getFile read the mmb it assigns.
		toLoadMarket(object);
		changeStatus();
		iv_load_icon.setOnClickListener(this);
		ll_start_stop.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	@Injection
	private ImageView iv_video_pic;
	@Injection
	private TextView tv_title, tv_load_status, tv_jindu1, tv_jindu2, tv_speech,
			tv_status;
	@Injection
	private ImageView iv_load_icon, iv_delete, iv_start_stop_icon;
	@Injection
	private ProgressBar sb_pro;
	@Injection
	private LinearLayout ll_jindu_lay, ll_start_stop, ll_load;
	private MusicMarketBean mmb;
	/**
	 * Both formats keep one decimal, so a size of 12.34 shows as "12.3".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.0");
	private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");

	private void toLoadMarket(Object object) {
		iv_load_icon.setTag(FileMarketAdapter.this);
		mmb = (MusicMarketBean) object;
		ImageHttpLoad.imageLoad(mContext, mmb.cover, iv_video_pic,
				R.drawable.phone_default_head);
		tv_title.setText(mmb.name);
		// mmb.size is read as megabytes, so "12.34" shows as "12.3M" in the total label.
		Float f = Float.valueOf(mmb.size);
		String ss = decimalFormat.format(f);
		tv_jindu2.setText(ss + "M");
	}

	private void changeStatus() {

		final File file = getFile();
		final long max = (long) (Float.valueOf(mmb.size) * 1024 * 1024);
		// A partly written file goes to toLoad with second false, which resumes only on wifi and
		// otherwise leaves the row's view unchanged.
		if (file.exists()) {
			deleteIcon();
			if (PadDownloadManager.isFileDownloaded(file)) {
				complete();
			} else {
				toLoad(file, false);
			}
		} else {
			// 设置显示界面内容
			deleteIcon();
			hideJinDu();
			loadIcon();
			toHideControl();
		}
	}

	private File getFile() {

		File file_dir = AiTangCommon.getMarketFile();
		// The local path is the item name plus the ".zhitang4" suffix inside the market directory,
		// and every method recomputes it from the current mmb.
		final File file = new File(file_dir, mmb.name + ".zhitang4");

		return file;
	}

	@Override
	public void onClick(View v) {

		final File file = getFile();
		switch (v.getId()) {
		case R.id.ll_start_stop: // 控制暂停和开始
			// The paused state is detected by the label text that stoping sets, so any other
			// label, such as "下载中" or "等待中", is treated as running and leads to a pause.
			if (tv_load_status.getText().equals("已暂停")) {
				// Without wifi the user must confirm, and confirming calls toLoad with second
				// true, which skips the wifi check there; cancelling does nothing.
				if (!AppInfoUtil.isWifiConnect()) {
					errView.setErrorText("您还没有连接wifi，是否继续下载?");
					errView.setListener(new ErrorView.ErrorOperationListener() {

						@Override
						public void onConfirmPressed() {
							toLoad(file, true);
						}

						@Override
						public void onCancelPressed() {
						}
					});
					errView.show();
				} else {
					toLoad(file, false);
				}
			} else {
				stoping();
			}
			break;
		case R.id.iv_load_icon:
			// An existing file is not downloaded again here; the row only swaps to the delete
			// icon.
			if (file.exists()) {
				deleteIcon();
				ll_load.setVisibility(View.GONE);

			} else {
				ll_load.setVisibility(View.VISIBLE);

				if (!AppInfoUtil.isWifiConnect()) {
					errView.setErrorText("您还没有连接wifi，是否继续下载?");
					errView.setListener(new ErrorView.ErrorOperationListener() {

						@Override
						public void onConfirmPressed() {
							toLoad(file, true);
						}

						@Override
						public void onCancelPressed() {
						}
					});
					errView.show();
				} else {
					toLoad(file, false);
				}
			}
			break;
		case R.id.iv_delete:
			// The running request is cancelled before the dialog opens, so it stays cancelled even
			// if the user then presses cancel.
			if (xUtilsHandler != null) {
				xUtilsHandler.cancel();
			}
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
		final Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

		TextView tv_delete_notic = (TextView) view
				.findViewById(R.id.tv_delete_notic);
		tv_delete_notic.setText("确定要删除吗?");

		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deleting removes the download-count record, the running download, the file and the
				// market cache entry, then resets the row to its idle look.
				DownLoadNumBean downLoadNumBean = DownLoadNumCacheDao
						.find(mmb.id);
				if (downLoadNumBean != null) {
					DownLoadNumCacheDao.delete(downLoadNumBean);
				}
				// The request is stopped and unregistered before the file is deleted, so the file
				// is not written to after its removal.
				PadDownloadManager.stop(mmb.url, getFile());
				PadDownloadManager.removeRequest(mmb.url, getFile());
				File file_delete = getFile();
				file_delete.delete();
				MVMarketCacheDao.delete(mmb);
				deleteComplete();
				dialog.dismiss();
			}

		});
		btn_cancle.setOnClickListener(new OnClickListener() {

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
	 * Cancels both this row's handler and the manager's copy of the request, then sets the "已暂停"
	 * label that onClick checks to resume.
	 */
	private void stoping() {

		isStop = true;
		if (xUtilsHandler != null) {
			xUtilsHandler.cancel();
		}
		PadDownloadManager.stop(mmb.url, getFile());
		PadDownloadManager.removeRequest(mmb.url, getFile());
		ll_start_stop.setVisibility(View.VISIBLE);

		iv_start_stop_icon.setImageResource(R.drawable.user_file_stop);

		tv_load_status.setText("已暂停");
		sb_pro.setVisibility(View.VISIBLE);
		tv_speech.setVisibility(View.GONE);
		tv_status.setVisibility(View.GONE);
		ll_jindu_lay.setVisibility(View.VISIBLE);

	}

	private void downLoading() {

		isStop = false;
		iv_start_stop_icon.setImageResource(R.drawable.user_file_loading);
		ll_start_stop.setVisibility(View.VISIBLE);

		tv_load_status.setText("下载中");
		sb_pro.setVisibility(View.VISIBLE);
		ll_jindu_lay.setVisibility(View.VISIBLE);
		tv_speech.setVisibility(View.VISIBLE);
		tv_speech.setTextColor(Color.parseColor("#00ff00"));
		tv_status.setVisibility(View.GONE);

	}

	private void complete() {
		isStop = true;
		ll_start_stop.setVisibility(View.GONE);
		ll_jindu_lay.setVisibility(View.GONE);
		sb_pro.setVisibility(View.GONE);
		tv_speech.setVisibility(View.GONE);
		tv_status.setTextColor(Color.parseColor("#ff6f4a"));
		tv_status.setVisibility(View.VISIBLE);
		tv_status.setText("已下载");
	}

	private void hideJinDu() {
		ll_jindu_lay.setVisibility(View.GONE);
		sb_pro.setVisibility(View.GONE);
	}

	/**
	 * Acts only when there is no connection; it sets isStop, which makes toLoad skip starting the
	 * download.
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
			tv_status.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler();
	private HttpHandler xUtilsHandler;
	private long starttime = 0;
	private ErrorView errView;

	/**
	 * second is true when the user has already agreed to download without wifi.
	 */
	private void toLoad(final File file, boolean second) {
		toSetCount();

		long max = 0;
		if (!StringUtils.isEmpty(mmb.size)) {
			// Converts megabytes to bytes, for example "2.5" gives 2621440; an empty size leaves 0
			// for the free-space check.
			max = (long) (Float.parseFloat(mmb.size) * 1024 * 1024);
		}
		checkFree(max);

		isStop = false;
		notNet();
		if ((isStop)
				|| (!second && !Common.isWifiConnected(CandyApplication
						.getApplication()))) {

		} else {
			downLoading();

			deleteIcon();

			tv_speech.setVisibility(View.VISIBLE);
			// 准备下载
			starttime = System.currentTimeMillis();
			final String url = mmb.url;// 准备下载链接准备
			try {
				URLEncoder.encode(url, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			final String finalUrl = url;
			final MusicMarketBean bean = mmb;
			RequestCallBack<File> callBack = new RequestCallBack<File>() {
				// lastTime and lastTotal mark the start of the current speed window, and finished
				// stops onSuccess from running twice.
				private long lastTime;
				private long lastTotal;
				private boolean finished;

				@Override
				public void onStart() {
					deleteIcon();

					tv_speech.setVisibility(View.VISIBLE);
					starttime = System.currentTimeMillis();
					lastTime = starttime;
					// Starting lastTotal at the file's current length keeps bytes from an earlier
					// resumed session out of the first speed reading.
					lastTotal = file.length();

				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {

					// 保存最大值
					PadDownloadManager.saveFileMax(file, total);

					// Once the file reaches the reported total, success is handled here directly
					// and the request is stopped; the finished flag absorbs a later onSuccess from
					// the library.
					if (total > 0 && file.length() >= total) {
						onSuccess(null);
						PadDownloadManager.stop(finalUrl, file);
					}

					float percent = (float) current / total;
					long currentTime = System.currentTimeMillis();

					// Speed is refreshed at most once per second, from the growth of the file on
					// disk rather than from current.
					long usedtime = (int) (currentTime - lastTime);
					if (usedtime >= 1000) {
						// 算当前速度
						float sp = (file.length() - lastTotal) / usedtime;
						if (sp >= 1024) {
							float s = sp / 1024;
							String aa = decimalFormat2.format(s);
							tv_speech.setText(aa + "M/s");
						} else {
							String aa = decimalFormat2.format(sp);
							tv_speech.setText(aa + "kb/s");
						}
						lastTime = currentTime;
						lastTotal = file.length();
					}

					// Progress is a whole percent, so a percent of 0.456 sets the bar to 45.
					int val = (int) (percent * 100);

					sb_pro.setProgress(val);
					String size = mmb.size;// 文件大小
					float sizef = Float.valueOf(size);
					// The two factors of 1024 cancel, leaving size times percent in megabytes; a
					// 20 MB item at 0.5 shows "10.0M".
					float thisload = 1024 * sizef * percent;

					thisload = thisload / 1024;

					String ss = decimalFormat.format(thisload);

					if (thisload >= Float.valueOf(size)) {
						// tv_jindu2 already ends with "M"
						tv_jindu1.setText(tv_jindu2.getText().toString());
					} else {
						tv_jindu1.setText(ss + "M");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {

					if (finished) {
						return;
					}
					finished = true;
					bean.localUrl = file.getPath();
					MVMarketCacheDao.save(bean);
					complete();
					// Lets the presenter refresh the list after the item is saved to the market
					// cache.
					presentFile.refAdapter();
					PadDownloadManager.removeRequest(finalUrl, file);

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					PadDownloadManager.removeRequest(finalUrl, file);
					// The row may have been rebound to another item by setData, so the paused look
					// is shown only if it still holds the same bean.
					if (bean == mmb) {
						stoping();
					}
				}
			};

			// Three cases: the file is complete, a request for this url and file is already
			// running and only needs this row's callback, or a new download must be started.
			if (PadDownloadManager.isFileDownloaded(file)) { // 如果文件已经下载好，标记为完成
				mmb.localUrl = file.getPath();
				complete();
			} else if (PadDownloadManager.isRequestExisted(url, file)) { // 如果请求已经在进行中，重新赋值callback
				PadDownloadManager.setDownloadCallback(url, file, callBack);
			} else { // 开始下载
				HttpUtils xUtils = new HttpUtils();
				// Resume is requested only when a partial file already exists, and renaming is
				// off, so the data always lands at getFile's path.
				xUtilsHandler = xUtils.download(url, file.getPath(),
						file.exists(), false, callBack);
				PadDownloadManager.saveRequest(xUtilsHandler, url, file);
			}
		}

	}

	/**
	 * 设置点击统计和下载统计
	 */
	private void toSetCount() {
		// Records a click or download count for the item's id under the presenter's current
		// column.
		AiTangCommon.toCount(PresentFile.oldcolumn, mmb.id, mContext);
	}

	private void loadIcon() {
		iv_load_icon.setVisibility(View.VISIBLE);
		iv_delete.setVisibility(View.GONE);
	}

	/**
	 * Returns the row to its idle look, with the load icon and zeroed progress texts, after a
	 * delete.
	 */
	private void deleteComplete() {
		loadIcon();

		isStop = true;
		tv_status.setVisibility(View.GONE);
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
	 * Compares the needed bytes with free space on the SD card, or in internal storage when there
	 * is none, and opens FreeActivityDialog when the item would not fit; the NEW_TASK flag lets
	 * the activity start from a context that is not an activity.
	 */
	private void checkFree(long max) {
		long freesize = 0; // sd卡
		if (AiTangCommon.hasSDcard()) {
			freesize = Common
					.getSdAvailableSize(CandyApplication.getApplication());
		} else {
			freesize = Common.getInternalAvailSize();
		}
		if (max >= freesize) {
			Intent intent = new Intent(mContext, FreeActivityDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mContext.startActivity(intent);
		}
	}
}
