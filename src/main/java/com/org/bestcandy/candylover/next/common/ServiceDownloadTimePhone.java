package com.org.bestcandy.candylover.next.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.org.bestcandy.candylover.next.common.network.CandyDownloader;
import com.org.bestcandy.candylover.next.common.network.FileDownloadCallback;
import com.org.bestcandy.candylover.next.common.network.requests.CandyFileRequests;
import com.org.bestcandy.candylover.next.common.utils.DownloadManager;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.network.enums.RequestMethod;
import com.org.network.request.FileRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Phone background downloader: fetches the listed audio, video and market files into the folders
 * and names the phone downloads library uses, through CandyDownloader and DownloadManager, so the
 * library takes over their progress. Stopping the service stops what is still running.
 */
public class ServiceDownloadTimePhone extends Service {

	private static ArrayList<MusicBean> files = new ArrayList<MusicBean>();
	private static ArrayList<MusicVideoBean> videoFiles = new ArrayList<MusicVideoBean>();
	private static ArrayList<MusicMarketBean> marketFiles = new ArrayList<MusicMarketBean>();

	private final ArrayList<FileRequest> started = new ArrayList<FileRequest>();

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
			load(b.url, new File(AiTangCommon.getMusicFile(), new File(String.valueOf(b.name)).getName() + ".zhitang3"), null);
		}
		for (MusicVideoBean b : videoFiles) {
			load(b.url, new File(AiTangCommon.getMekeFile(), new File(String.valueOf(b.name)).getName() + ".zhitang4"), b);
		}
		for (MusicMarketBean b : marketFiles) {
			load(b.url, new File(AiTangCommon.getMarketFile(), new File(String.valueOf(b.name)).getName() + ".zhitang4"), b);
		}
		return START_NOT_STICKY;
	}

	private void load(String url, final File file, final Object bean) {
		if (url == null || DownloadManager.isFileDownloaded(file)) {
			return;
		}
		final FileRequest request = new CandyFileRequests(url, file, RequestMethod.Download);
		FileDownloadCallback callback = new FileDownloadCallback() {
			@Override
			public void onSuccess(File f) {
				super.onSuccess(f);
				ServiceDownloadTime.saveCache(bean, file);
			}

			@Override
			public void onFinish() {
				DownloadManager.removeRequest(request);
			}
		};
		request.setHttpCallback(callback);
		if (DownloadManager.saveRequest(request)) {
			CandyDownloader.executeAsync(request, callback);
			started.add(request);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (FileRequest request : started) {
			request.stopConnAsync();
			DownloadManager.removeRequest(request);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
