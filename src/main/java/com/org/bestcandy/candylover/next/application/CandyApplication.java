/*
 * Sets up process-wide services when the app starts: crash handling, the cached preferences file,
 * speech, download class loading, the local database, location, vibration, maps, push and a
 * connectivity receiver. It also tracks open activities through weak references, so exit can
 * finish those still alive and can end the process. The static context and sp fields expose the
 * application and its preferences to other code once onCreate has run.
 */
package com.org.bestcandy.candylover.next.application;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.first.work.application.MyApplication;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.iflytek.cloud.SpeechUtility;
import com.org.bestcandy.candylover.next.common.MyReceiver;
import com.org.bestcandy.candylover.next.common.localserver.LocationService;
import com.org.bestcandy.candylover.next.common.network.CandyDownloader;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.callback.SQLiteHelperCallback;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class CandyApplication extends MyApplication {
	/**
	 * Activities are held weakly, so a finished one can be freed; exit() finishes every one that
	 * is still alive.
	 */
	private static List<WeakReference<Activity>> mList = new LinkedList();
	public static Context context;
	public static SharedPreferences sp;
	public Vibrator mVibrator;// 声明出震动控件
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Registered first, so failures in the later setup steps reach the crash handler.
		ExceptionGrabber.register(this);
		
		// Must run before the getint call below, since the helpers read this cached instance.
		sp = SharedPreferencesUtils.getSharedPreferences(this, "zhitangsp");

		// -1 is the helper's default for a missing key, so isFirst is written as 1 only on a fresh
		// install or after the preferences are cleared.
		if (SharedPreferencesUtils.getint("isFirst") == -1) {
			SharedPreferencesUtils.saveint("isFirst", 1);
		}
		// 讯飞语音配置
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		// 初始化下载类
		try {
			// Loading the class by name runs its static initializers now.
			Class.forName(CandyDownloader.class.getCanonicalName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// 创建，初始化数据库
		DataSupport.init(context, 13, new SQLiteHelperCallback() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// drop every existing table on upgrade
				List<String> tableNames = new LinkedList();
				String tn = "select name from sqlite_master where type = 'table'";
				// Names are collected and the cursor is closed before any DROP runs, so no table
				// is dropped while the query over sqlite_master is still open.
				Cursor c = db.rawQuery(tn, null);
				while (c.moveToNext()) {
					String name = c.getString(0);
					tableNames.add(name);
				}
				c.close();
				// Every table found is dropped, so stored data does not survive a version increase
				// such as 12 to 13.
				for (String t : tableNames) {
					String d_sql = "DROP TABLE " + t;
					db.execSQL(d_sql);
				}

			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			}

			@Override
			public void onCreate(SQLiteDatabase db) {
			}
		});
		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		MyReceiver mReceiver = new MyReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

	}

	public static Context getApplication() {
		return context;
	}

	public static void addActivity(Activity activity) {
		mList.add(new WeakReference<Activity>(activity));
	}

	public static void exit(boolean exit) {
		try {
			for (WeakReference<Activity> ref : mList) {
				Activity activity = ref.get();
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This is in finally, so the process still exits when finishing an activity throws.
			if (exit) {
				System.exit(0);
			}
		}
	}
}
