package com.org.bestcandy.candylover.next.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.org.bestcandy.candylover.next.common.netcaches.MVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.MVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.utils.PadDownloadManager;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Pad background downloader: fetches the listed audio, video and market files into the folders
 * and names the pad downloads library uses, through xUtils and PadDownloadManager, so the library
 * shows their progress. Stopping the service cancels what is still running.
 */
public class ServiceDownloadTime extends Service {

	private static ArrayList<MusicBean> files = new ArrayList<MusicBean>();
	private static ArrayList<MusicVideoBean> videoFiles = new ArrayList<MusicVideoBean>();
	private static ArrayList<MusicMarketBean> marketFiles = new ArrayList<MusicMarketBean>();

	private final ArrayList<String[]> started = new ArrayList<String[]>();

	public static void setFile(ArrayList<MusicBean> list) {
		files = list == null ? new ArrayList<MusicBean>() : list;
	}

	public static void setFile() {
		files = new ArrayList<MusicBean>();
	}

	public static void setVideoFile(ArrayList<MusicVideoBean> list) {
		videoFiles = list == null ? new ArrayList<MusicVideoBean>() : list;
	}

	public static void setVideoFile() {
		videoFiles = new ArrayList<MusicVideoBean>();
	}

	public static void setMarketFile(ArrayList<MusicMarketBean> list) {
		marketFiles = list == null ? new ArrayList<MusicMarketBean>() : list;
	}

	public static void setMarketFile() {
		marketFiles = new ArrayList<MusicMarketBean>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (MusicBean b : files) {
			load(b.url, new File(AiTangCommon.getMusicFile(), b.name + ".zhitang3"), null);
		}
		for (MusicVideoBean b : videoFiles) {
			load(b.url, new File(AiTangCommon.getMekeFile(), b.name + ".zhitang4"), b);
		}
		for (MusicMarketBean b : marketFiles) {
			load(b.url, new File(AiTangCommon.getMarketFile(), b.name + ".zhitang4"), b);
		}
		return START_NOT_STICKY;
	}

	private void load(final String url, final File file, final Object bean) {
		if (url == null || PadDownloadManager.isRequestExisted(url, file)) {
			return;
		}
		file.getParentFile().mkdirs();
		HttpHandler<File> handler = new HttpUtils().download(url, file.getPath(), file.exists(), false, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				PadDownloadManager.saveFileMax(file, total);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				PadDownloadManager.removeRequest(url, file);
				saveCache(bean, file);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PadDownloadManager.removeRequest(url, file);
			}
		});
		PadDownloadManager.saveRequest(handler, url, file);
		started.add(new String[]{url, file.getPath()});
	}

	/**
	 * Keeps the cache row of a finished video or market file, as the start does, so the gallery
	 * keeps the file.
	 */
	static void saveCache(Object bean, File file) {
		if (bean instanceof MusicVideoBean) {
			((MusicVideoBean) bean).localUrl = file.toString();
			MVVideoCacheDao.save((MusicVideoBean) bean);
		} else if (bean instanceof MusicMarketBean) {
			((MusicMarketBean) bean).localUrl = file.toString();
			MVMarketCacheDao.save((MusicMarketBean) bean);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (String[] s : started) {
			PadDownloadManager.stop(s[0], new File(s[1]));
			PadDownloadManager.removeRequest(s[0], new File(s[1]));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
