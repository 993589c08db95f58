/*
 * Shows one downloadable video as a list row and runs its download, pause, resume and delete.
 * setData binds a MusicVideoBean, then changeStatus checks the target file on disk to pick the
 * row's state. Clicks go to toLoad, stoping or showDelete. toLoad does one of three things: it
 * marks a finished file complete, attaches a new callback to a request PadDownloadManager already
 * holds, or starts a new xUtils download whose callback updates progress, speed and the cache. The
 * row keeps its state only in view visibility and in the tv_load_status text, which onClick reads
 * back to decide whether to pause or resume.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.utils.AppInfoUtil;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.usercenter.presenter.PresentFile;
import com.org.network.request.FileRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * mvb and the click handlers always act on the item passed to the latest setData call.
 */
public class FileVideoAdapter extends ViewHolder implements View.OnClickListener {

	private PresentFile presentFile;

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
	private TextView tv_status;

	@Injection
	private TextView tv_load_status;

	@Injection
	private ImageView iv_start_stop_icon;

	@Injection
	private LinearLayout ll_start_stop;

	@Injection
	private ProgressBar sb_pro;

	@Injection
	private ImageView iv_load_icon;

	@Injection
	private ImageView iv_delete;

	@Injection
	private LinearLayout ll_load;
	@Injection
	private LinearLayout ll_jindu_lay;

	private MusicVideoBean mvb;

	/**
	 * Set only when this row starts a new download; it stays null when the row only attaches to an
	 * already registered request, and then the cancel calls on it are skipped.
	 */
	private HttpHandler xUtilsHandler;

	// 加载格式
	private DecimalFormat decimalFormat = new DecimalFormat("0.0");

	// 加载网速格式
	private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");

	private FileRequest currentRequest;

	/**
	 * Set false by toLoad and downLoading, and true by stoping, complete, deleteComplete and
	 * notNet's no-network path. toLoad reads it right after notNet to learn whether the network
	 * check ended the attempt.
	 */
	private boolean isStop;

	// 操作错误视图
	private ErrorView errView;

	private Handler handler = new Handler();

	public FileVideoAdapter(Context context, PresentFile presentFile) {
		this.mContext = context;
		this.presentFile = presentFile;
		setContentView(R.layout.lan_file_item);
		errView = new ErrorView(context);
		InjectionInit.init(this, holder);
	}

	@Override
	public void setData(int position, Object data) {
		// toLoadVideo must run first, because changeStatus reads mvb for the file path and size.
		toLoadVideo(data);
		changeStatus();
		iv_load_icon.setOnClickListener(this);
		ll_start_stop.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	/**
	 * 视频加载
	 */
	private void toLoadVideo(Object data) {
		// data must be a MusicVideoBean, or the cast throws ClassCastException.
		mvb = (MusicVideoBean) data;
		iv_load_icon.setTag(this);
		ImageHttpLoad.imageLoad(mContext, mvb.cover, iv_video_pic, R.drawable.phone_default_head);
		tv_title.setText(mvb.name);
		// mvb.size is a megabyte count held as text; Float.valueOf throws NumberFormatException on
		// empty or non-numeric text and NullPointerException on null.
		Float leng = Float.valueOf(mvb.size);
		String p = decimalFormat.format(leng);
		tv_jindu2.setText(p + "M");

	}

	/**
	 * With an existing file, a partial download resumes, but only on wifi, since user is false.
	 * With no file, nothing starts: the progress row and controls are hidden and the download icon
	 * shows.
	 */
	private void changeStatus() {
		File f = getFile();
		long l = (long) ((Float.valueOf(mvb.size) * 1024 * 1024));
		if (f.exists()) {
			deleteIcon();
			if (!PadDownloadManager.isFileDownloaded(f)) {
				toLoad(f, false);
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
	 * The target is the name plus a fixed extension inside AiTangCommon.getMekeFile(), so two
	 * items with the same name share one file.
	 */
	private File getFile() {
		File f = AiTangCommon.getMekeFile();
		File file = new File(f, mvb.name + ".zhitang4");
		return file;
	}

	@Override
	public void onClick(View v) {
		final File f = getFile();
		switch (v.getId()) {
		case R.id.ll_start_stop:// 停止下载或者重新下载
			// The paused label that stoping writes is the only pause marker, so any other label,
			// including the waiting label from notNet, leads to pausing.
			if (tv_load_status.getText().equals("已暂停")) {
				// Off wifi the user must confirm first; confirming calls toLoad with user true,
				// which drops toLoad's wifi requirement.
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
				} else {
					toLoad(f, false);
				}
			} else {
				stoping();
			}
			break;

		case R.id.iv_load_icon:// 下载按钮
			// If the file already exists, this click only swaps in the delete icon and hides
			// ll_load; no download starts.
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
				} else {
					toLoad(f, false);
				}
			}
			break;
		case R.id.iv_delete:// 删除按钮
			// 删除当前request
			if (xUtilsHandler != null) {
				xUtilsHandler.cancel();
			}
			showDelete();
			break;
		}
	}

	/**
	 * 显示删除
	 */
	private void showDelete() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.requestWindowFeature(1);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.dialog_delete, null);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		TextView tv_delete_notic = (TextView) view.findViewById(R.id.tv_delete_notic);
		tv_delete_notic.setText("确定要删除吗?");
		// 删除确认
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On confirm, the download count record, the registered request, the file and the
				// MVVideoCacheDao entry are removed in that order. The request is stopped before
				// the file is deleted, and then deleteComplete resets the row.
				DownLoadNumBean db = DownLoadNumCacheDao.find(mvb.id);
				if (db != null) {
					DownLoadNumCacheDao.delete(db);
				}
				PadDownloadManager.stop(mvb.url, getFile());
				PadDownloadManager.removeRequest(mvb.url, getFile());
				getFile().delete();
				MVVideoCacheDao.delete(mvb);
				deleteComplete();
				dialog.dismiss();
			}
		});
		// 删除取消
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
	 * 暂停下载
	 */
	private void stoping() {
		// Cancels this row's own handle and also stops the request PadDownloadManager holds,
		// because an attached download has no handle here. The paused label set below is what
		// onClick checks to resume.
		isStop = true;
		if (xUtilsHandler != null) {
			xUtilsHandler.cancel();
		}
		PadDownloadManager.stop(mvb.url, getFile());
		PadDownloadManager.removeRequest(mvb.url, getFile());
		// 停止状态，停止按钮设置为继续
		ll_start_stop.setVisibility(View.VISIBLE);
		iv_start_stop_icon.setImageResource(R.drawable.user_file_stop);
		tv_load_status.setText("已暂停");

		sb_pro.setVisibility(View.VISIBLE);

		tv_speech.setVisibility(View.GONE);
		tv_status.setVisibility(View.GONE);

		ll_jindu_lay.setVisibility(View.VISIBLE);
	}

	/**
	 * 下载中，显示为开始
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
		tv_status.setVisibility(View.GONE);
	}

	/**
	 * Used both for a file found complete on bind and for onSuccess; it hides every progress
	 * control and shows the downloaded label.
	 */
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
	 * 如果进入没有网络视图状态，则切换控制器
	 */
	private void notNet() {
		// With no connection it shows the waiting state and sets isStop, which makes toLoad return
		// before any request is made. With a connection it changes nothing.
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

	private long starttime = 0;

	/**
	 * user is true only after the non-wifi prompt was confirmed. With user false and no wifi,
	 * nothing past the count, space and network checks runs.
	 */
	private void toLoad(final File file, boolean user) {
		toSetCount();
		long length = 0;
		if (!StringUtils.isEmpty(mvb.size)) {
			// Megabytes become bytes: "12.5" gives 12.5*1024*1024 = 13,107,200; an empty size
			// leaves 0.
			length = (long) (Float.parseFloat(mvb.size) * 1024 * 1024);
		}
		checkFree(length);
		// isStop is cleared first, so only notNet can set it here; if it is true afterwards, there
		// is no network.
		isStop = false;
		// 进入没有网络视图状态，则切换控制器
		notNet();
		if (isStop) {
			return;
		}
		if (Common.isWifiConnected(CandyApplication.getApplication()) || user) {
			downLoading();
			deleteIcon();
			tv_speech.setVisibility(View.VISIBLE);
			starttime = System.currentTimeMillis();
			String name = "";
			String url = mvb.url;
			try {
				name = URLEncoder.encode(url, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			final String finalUrl = url;

			// bean and finalUrl capture this call's item and URL, so the callback still saves the
			// right item if a later setData changes mvb.
			final MusicVideoBean bean = mvb;
			RequestCallBack<File> callBack = new RequestCallBack<File>() {
				// 获取上一次时间和大小，最小更新为1秒跟新速度
				private long lastTime;

				// Starts at the bytes already on disk, so the first speed sample does not count
				// the part of a resumed file that already exists.
				private long lastTotal = file.length();

				// Guards onSuccess, which can be reached from onLoading's size check and from
				// xUtils itself, so the save and refresh run once.
				private boolean finished;

				@Override
				public void onStart() {
					deleteIcon();
					tv_speech.setVisibility(View.VISIBLE);

					starttime = System.currentTimeMillis();
					lastTime = starttime;
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					PadDownloadManager.saveFileMax(file, total);
					// 如果下载已近完成，则替换写法为成功
					if (!finished && file.length() >= total) {
						onSuccess(null);
						PadDownloadManager.stop(finalUrl, file);
					}
					float progressValue = (float) current / total;
					// 获取本次时间
					long curTime = System.currentTimeMillis();
					long usedTime = curTime - lastTime;
					// xUtils两次间隔很小，现在改为1秒计算一次网速情况
					if (usedTime >= 1000) {
						// 计算长度为，当前总长度减去获取的上次总长度
						float downloadSpeed = (file.length() - lastTotal) / usedTime;
						// 如果下载速度大于1024~则以M展示，否则kb展示
						if (downloadSpeed >= 1024) {
							String p2 = decimalFormat2.format((downloadSpeed / 1024));
							tv_speech.setText(p2 + "M/s");
						} else {
							String p2 = decimalFormat2.format(downloadSpeed);
							tv_speech.setText(p2 + "kb/s");
						}
						lastTime = curTime;
						lastTotal = file.length();
					}
					// Downloaded megabytes come from the fraction and mvb.size: 5,242,880 of
					// 10,485,760 with size "10" gives 0.5, so the bar shows 50 and the label
					// 0.5*10240/1024 = "5.0M". At full size the label copies tv_jindu2, so both
					// texts match.
					int progress = (int) (progressValue * 100);
					sb_pro.setProgress(progress);
					String size = mvb.size;
					float f = 1024 * Float.valueOf(size);
					float last = (progressValue * f) / 1024;
					String p = decimalFormat.format(last);
					if (last >= Float.valueOf(size)) {
						tv_jindu1.setText(tv_jindu2.getText().toString());
					} else {
						tv_jindu1.setText(p + "M");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					if (finished) {
						return;
					}
					finished = true;
					// The file path is stored on the bean and saved to MVVideoCacheDao before the
					// row switches to complete and presentFile refreshes the list.
					bean.localUrl = file.getPath();
					MVVideoCacheDao.save(bean);

					complete();
					presentFile.refAdapter();/** 界面刷新 */
					PadDownloadManager.removeRequest(finalUrl, file);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure unregisters the request and leaves the row paused, so the
					// start/stop control can resume it.
					PadDownloadManager.removeRequest(finalUrl, file);
					stoping();
				}
			};
			// A complete file only sets localUrl and the finished look; a request already
			// registered for this url and file gets this callback; otherwise a new download
			// starts.
			if (PadDownloadManager.isFileDownloaded(file)) {
				mvb.localUrl = file.getPath();
				complete();
			} else if (PadDownloadManager.isRequestExisted(url, file)) {
				// 当前页面和实际的默认callback不同，必须重新设置
				PadDownloadManager.setDownloadCallback(url, file, callBack);
			} else {
				HttpUtils http = new HttpUtils();
				// The third argument asks xUtils to resume only when a partial file exists; the
				// new handle is then registered under this url and file.
				xUtilsHandler = http.download(url, file.getPath(), file.exists(), false, callBack);
				PadDownloadManager.saveRequest(xUtilsHandler, url, file);
			}
		}
	}

	// 设置计数信息
	private void toSetCount() {
		// Runs at the start of every toLoad call, including the automatic resume from
		// changeStatus.
		AiTangCommon.toCount(PresentFile.oldcolumn, mvb.id, mContext);
	}

	/**
	 * loadIcon and deleteIcon are opposites: each shows one of the two icons and hides the other.
	 */
	private void loadIcon() {
		iv_load_icon.setVisibility(View.VISIBLE);
		iv_delete.setVisibility(View.GONE);
	}

	/**
	 * 删除完毕，重置界面状态
	 */
	private void deleteComplete() {
		// Returns the row to the not-downloaded look and also zeroes the bar and the progress and
		// speed texts, so a later download starts from clean labels.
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
	 * Compares the needed bytes with free space, using the SD card when hasSDcard reports one and
	 * internal storage otherwise. If size is at least the free space, it opens FreeActivityDialog;
	 * NEW_TASK lets that start work when mContext is not an Activity.
	 */
	private void checkFree(long size) {
		// 如果sd卡可用则获取sd卡信息
		long freesize;
		boolean hasSDcard = AiTangCommon.hasSDcard();
		if (hasSDcard) {
			freesize = Common.getSdAvailableSize(CandyApplication.getApplication());
		} else {
			freesize = Common.getInternalAvailSize();
		}
		if (size >= freesize) {
			Intent intent = new Intent(mContext, FreeActivityDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mContext.startActivity(intent);
			return;
		}
	}

}
