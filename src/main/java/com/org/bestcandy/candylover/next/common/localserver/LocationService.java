package com.org.bestcandy.candylover.next.common.localserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.first.work.common.utils.StringUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.location.uploader.LocationUploader;

/**
 * Uploads the user's location while logged in, once every location cycle (SP.dingweitime, in
 * minutes, from the login response; DEFAULT_MINUTES until one is stored).
 */
public class LocationService {

	public static final int DEFAULT_MINUTES = 30;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable upload = new Runnable() {
		@Override
		public void run() {
			if (!StringUtils.isEmpty(SharedPreferencesUtils.getString(SP.token))) {
				LocationUploader.create(context, null).uploadLocation();
			}
			handler.postDelayed(this, cycleMillis());
		}
	};

	public LocationService(Context context) {
		this.context = context;
		handler.postDelayed(upload, cycleMillis());
	}

	private static long cycleMillis() {
		int minutes;
		try {
			minutes = Integer.parseInt(SharedPreferencesUtils.getString(SP.dingweitime).trim());
		} catch (RuntimeException e) {
			minutes = DEFAULT_MINUTES;
		}
		return (minutes > 0 ? minutes : DEFAULT_MINUTES) * 60000L;
	}
}
