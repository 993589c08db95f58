/*
 * Plays one local video full-window, with a seek bar, a volume bar, an expert call button and a
 * gold-coin display. The type and the video bean come from the launching intent's extras. Two
 * clocks run side by side. The temptime/thistotaltime pair adds up watch time, which upRecord
 * reports when the page closes and caches locally if the report fails. The startTime clock feeds
 * the reward counters on each seek-bar progress change, saving a TaskBean once enough minutes have
 * been watched. A Handler loop drives the seek bar from the player's position, and gestures toggle
 * play, pause and full screen.
 */
package com.org.bestcandy.candylover.next.modules.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.first.work.screen.utils.ScreenUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCallBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpCallCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVMarketBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVMarketCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVVideoBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVVideoCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.PlayTimeBean;
import com.org.bestcandy.candylover.next.common.netcaches.PlayTimeCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.bestcandy.candylover.next.modules.market.logic.ValidTimeUtils;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Every playback toggle, lifecycle pause and close updates the temptime and thistotaltime pair in
 * the same way, so a change to one of these paths should keep the others in step.
 */
public class VideoPlayerActivityLan extends BActivity {
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;

	// 默认与全屏状态的控制对象
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;

	/**
	 * Delay in milliseconds for the HIDE_CONTROLER message, which is posted when the user lets go
	 * of the seek bar.
	 */
	private static final int TIME = 6868;// 设置控制条显示时间

	/**
	 * Static, so a callback registered through setClose stays set across instances and is invoked
	 * when the next instance is created.
	 */
	private static CloseOther closeOther;

	// 系统调音
	@Injection
	private AudioManager mAudioManager;

	// 播放的视频列表所对应的Uri
	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	// 视频当前播放的位置
	private static int position;

	@Injection
	private VideoView vv;

	@Injection
	private TextView duration;
	@Injection
	private ImageView btn_all,iv_yuanbao,iv_hushi;
	@Injection
	private RelativeLayout fl_control;
	@Injection
	private SeekBar volumn, seekbar;
	@Injection
	private TextView has_played;

	@Injection
	private RelativeLayout rl_allroot;
	@Injection
	private ImageView iv_paly,iv_back;
	/**
	 * Receives the raw touch events that onTouchEvent hands over first, so taps and long presses
	 * work anywhere on the activity.
	 */
	@Injection
	private GestureDetector mGestureDetector;
	// 系统最大音量
	private int maxVolume = 0;
	// 当前音量
	private int currentVolume = 0;
	private boolean isPaused = false;

	private boolean isFullScreen = false;// 是否为全屏
	private boolean isFinish = true;// 是否 回退时 结束该页面

	@Injection
	private LinearLayout ll_phone_num,ll_golden;
	@Injection
	private TextView tv_phone, tv_golden;
	private Zhuanjia expert;
	@Injection
	private LinearLayout ll_ppp;
	private int type;
	private long startTime = 0;
	/**
	 * Shared by all instances: each created activity appends its local path, and onDestroy empties
	 * the whole list.
	 */
	public static LinkedList<String> playList = new LinkedList<String>();
	private MusicMarketBean file;
	private MusicVideoBean filevideo;
	/**
	 * Reward thresholds in minutes, both defaulting to 100, which is 6,000,000 ms of counted time
	 * before one reward.
	 */
	private int videotime = 100;
	private int markettime = 100;
	/**
	 * Milliseconds watched in this session. It grows only when a playing segment ends, by the time
	 * elapsed since temptime, and is sent as watchTime by upRecord.
	 */
	private long thistotaltime = 0; // 本次一共看 了多久
	/**
	 * Start timestamp of the current playing segment. It is reset at every pause or resume so that
	 * paused time is not counted.
	 */
	private long temptime = 0; // 临时的
	/**
	 * Multiplier applied to the configured gold amount. With 1.5, a configured 7 becomes (int)
	 * 10.5 = 10 coins.
	 */
	private float xishu = 1;

	@Override
	protected void onCreate(Context mContext) {
		// The whole setup sits in one try block, so any exception is printed and every setup step
		// after it is skipped, including listener wiring.
		try{
		setContentView(R.layout.lan_video_activity);
		InjectionInit.init((Activity) mContext);
		expert = ZhuanJiaCacheDao.find(1);
		tv_golden.setText("" + SharedPreferencesUtils.getint(SP.goldCoins));

		position = -1;
		// Requires the intent to carry extras with an int "type" and a Serializable "video". Type
		// 3 selects the MusicMarketBean path and every other value selects MusicVideoBean.
		type = getIntent().getExtras().getInt("type");
		// Both values are parsed in one try, so if videotime fails to parse, markettime is never
		// read and stays at 100.
		try {
			videotime = Integer.parseInt(SharedPreferencesUtils
					.getString(SP.videotime));
			markettime = Integer.parseInt(SharedPreferencesUtils
					.getString(SP.markettime));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			xishu = SharedPreferencesUtils.getfloat(SP.goldRatio);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (type == 3) {
			file = (MusicMarketBean) getIntent().getExtras().getSerializable("video");
			if (file != null && !StringUtils.isEmpty(file.localUrl)) {
				playList.add(file.localUrl);
				vv.setVideoPath(file.localUrl);
				// playedTime is still 0 on a fresh instance, so this starts from the beginning.
				// onResume later seeks to the saved position.
				vv.seekTo(playedTime);
				// Starts the reward clock used by the progress listener's delta computation.
				startTime = System.currentTimeMillis();
			}

		} else {
			filevideo = (MusicVideoBean) getIntent().getExtras().getSerializable(
					"video");
			if (filevideo != null && !StringUtils.isEmpty(filevideo.localUrl)) {
				playList.add(filevideo.localUrl);
				vv.setVideoPath(filevideo.localUrl);
				vv.seekTo(playedTime);
				startTime = System.currentTimeMillis();
			}
		}

		// Lets whoever registered through setClose react, for example closing another screen,
		// every time a player is created.
		if (closeOther != null) {
			closeOther.close();
		}
		iv_paly.setImageResource(R.drawable.video_stop_icon);
		ll_phone_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the expert's work hours do not include the current time, a toast lists the
				// hours and the attempt is reported with callSuccess true, without dialing.
				if (expert != null) {
					if (!ValidTimeUtils.isTimeValid(expert.workWeeks,
							expert.dailyStartTime, expert.dailyEndTime)) {
						AppToast.ShowToast(mContext, "当前时间，专家不在工作  \n 工作时间为:每周"
								+ expert.workWeeks.toString() + " \n 每天:"
								+ expert.dailyStartTime + " 至 "
								+ expert.dailyEndTime);
						toUpCall(true);
						return;
					}
				}
				// Dialing needs a SIM. Without one, the attempt is reported as failed and a dialog
				// explains why, closed only by its confirm image.
				if (AiTangCommon.hasSIM()) {
					if (StringUtils.isEmpty(tv_phone.getText().toString())) {
						AppToast.ShowToast(mContext, "号码为空");
						return;
					}
					toUpCall(true);
					// ACTION_CALL dials directly rather than opening the dialer with the number.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + tv_phone.getText().toString()));
					startActivity(intent);
				} else {
					toUpCall(false);
					final Dialog dg = new Dialog(VideoPlayerActivityLan.this, R.style.dialog);
					dg.setCanceledOnTouchOutside(false);
					View view = LayoutInflater.from(VideoPlayerActivityLan.this).inflate(
							R.layout.lan_view_no_simcard, null);
					ImageView iv = (ImageView) view.findViewById(R.id.iv_sure);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dg.dismiss();
						}
					});
					dg.setContentView(view);
					dg.show();

				}
			}

		});

		iv_paly.setOnClickListener(oclplay);
		ll_ppp.setOnClickListener(oclplay);
		btn_all.setOnClickListener(oclall);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 得到系统最大音量
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 得到当前音量
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		volumn.setMax(maxVolume);
		volumn.setProgress(currentVolume);
		volumn.setOnSeekBarChangeListener(volumeSeekListener);// 设置音量调解监听器
		seekbar.setOnSeekBarChangeListener(progressSeekListener);
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						toChange();

						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (isFullScreen) {
							if (fl_control.getVisibility() == View.INVISIBLE) {
								fl_control.setVisibility(View.VISIBLE);
								ll_golden.setVisibility(View.VISIBLE);
								iv_back.setVisibility(View.VISIBLE);
							} else {
								fl_control.setVisibility(View.INVISIBLE);
								ll_golden.setVisibility(View.INVISIBLE);
								iv_back.setVisibility(View.INVISIBLE);
							}
						}
						return true;
					}

					// A long press does the same as the play button: resuming restarts both
					// clocks, and pausing adds the finished segment to thistotaltime.
					public void onLongPress(MotionEvent e) {
						if (isPaused) {
							vv.start();
							temptime = System.currentTimeMillis();
							startTime = System.currentTimeMillis();
							iv_paly.setImageResource(R.drawable.video_stop_icon);
						} else {
							vv.pause();
							thistotaltime += System.currentTimeMillis()
									- temptime;
							temptime = System.currentTimeMillis();
							iv_paly.setImageResource(R.drawable.video_startsmall_icon);
						}
						isPaused = !isPaused;
					};

				});


		vv.setOnPreparedListener(preparedListener);
		vv.setOnCompletionListener(ocll);
		// The phone number comes from the cached expert with id 1, loaded at the top of onCreate.
		tv_phone.setText(expert.phone);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Chooses the opposite of the current mode, so repeated calls alternate between full and
	 * default.
	 */
	private void toChange() {
		if (isFullScreen) {
			setVideoScale(SCREEN_DEFAULT);
		} else {
			setVideoScale(SCREEN_FULL);
		}
	}

	View.OnClickListener oclplay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isPaused) {
				vv.start();
				temptime = System.currentTimeMillis();
				startTime = System.currentTimeMillis();
				iv_paly.setImageResource(R.drawable.video_stop_icon);
			} else {
				vv.pause();
				thistotaltime += System.currentTimeMillis() - temptime;
				temptime = System.currentTimeMillis();
				iv_paly.setImageResource(R.drawable.video_startsmall_icon);
			}
			isPaused = !isPaused;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every touch first. The activity's default handling runs only
		// when the detector does not consume the event.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	View.OnClickListener oclall = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isFullScreen) {
				setVideoScale(SCREEN_DEFAULT);
			} else {
				setVideoScale(SCREEN_FULL);
			}
		}
	};
	/**
	 * Playback position in milliseconds. It is saved in onPause and on each progress change, and
	 * onResume seeks back to it.
	 */
	private int playedTime;

	@Override
	protected void onPause() {
		// Capture the position before pausing so onResume can restore it. Time is added only if
		// playback was running, so a user pause is not counted twice.
		playedTime = vv.getCurrentPosition();
		vv.pause();
		if (!isPaused) {
			thistotaltime += System.currentTimeMillis() - temptime;
		}
		temptime = System.currentTimeMillis();
		iv_paly.setImageResource(R.drawable.video_startsmall_icon);
		super.onPause();
		MobclickAgent.onPause(this);  //此在各个activity都需要添加
	}

	@Override
	protected void onResume() {
		// Resuming always restarts playback and clears isPaused, even if the user had paused
		// before leaving. Both clocks restart here.
		vv.seekTo(playedTime);
		vv.start();
		isPaused = false;
		temptime = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
		// The pause icon is set only once the video reports a height. Before that, onPrepared sets
		// it when playback actually starts.
		if (vv.getVideoHeight() != 0) {
			iv_paly.setImageResource(R.drawable.video_stop_icon);
		}
		super.onResume();
		MobclickAgent.onResume(this);  //此在各个activity都需要添加
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting progress loop, which would otherwise keep touching the views
		// after destroy.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		// Clears the static list for all instances, not just the paths this one added.
		playList.clear();
		super.onDestroy();
	}

	/**
	 * 设置为全屏或默认,主要的思路是:改变最外层容器的边距和VideoView的大小,同时实现控制栏的显示与隐藏
	 * 
	 * @param flag
	 *            :SCREEN_FULL:全屏;SCREEN_DEFAULT:默认
	 */
	private void setVideoScale(int flag) {
		// The cast requires the VideoView's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vv.getLayoutParams();
		switch (flag) {
		case SCREEN_FULL:
			// isFinish false makes the next back press leave full screen instead of closing the
			// page.
			isFinish = false;
			isFullScreen = true;
			ll_phone_num.setVisibility(View.INVISIBLE);
			iv_hushi.setVisibility(View.INVISIBLE);
			fl_control.setVisibility(View.INVISIBLE);
			ll_golden.setVisibility(View.INVISIBLE);
			iv_back.setVisibility(View.INVISIBLE);
			// Full screen removes the root padding and the view margins and sets FLAG_FULLSCREEN.
			// Default mode restores 50 padding, margins of 70/60/70/70 through ScreenUtils.toDip,
			// and the hidden views.
			rl_allroot.setPadding(0, 0, 0, 0);
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			
			lp.setMargins(0, 0, 0, 0);
			// 设置vv的大小
			vv.setLayoutParams(lp);
			// 设置为全屏模式
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;

		case SCREEN_DEFAULT:
			isFinish = true;
			isFullScreen = false;
			ll_phone_num.setVisibility(View.VISIBLE);
			iv_hushi.setVisibility(View.VISIBLE);
			fl_control.setVisibility(View.VISIBLE);
			ll_golden.setVisibility(View.VISIBLE);
			iv_back.setVisibility(View.VISIBLE);
			rl_allroot.setPadding(ScreenUtils.toDip(50), ScreenUtils.toDip(50),
					ScreenUtils.toDip(50), ScreenUtils.toDip(50));
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			
			lp.setMargins(ScreenUtils.toDip(70), ScreenUtils.toDip(60),
					ScreenUtils.toDip(70), ScreenUtils.toDip(70));
			// 设置vv的大小
			vv.setLayoutParams(lp);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// In full screen, back only returns to the default layout. Otherwise the current segment
		// is closed into thistotaltime and reported before the page finishes.
		if (!isFinish) {
			toChange();
		} else {
			if (!isPaused) {
				thistotaltime += System.currentTimeMillis() - temptime;
			}
			temptime = System.currentTimeMillis();
			upRecord();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Resyncs the volume bar on every key press, so hardware volume changes show on the bar.
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumn.setProgress(currentVolume);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 调音控制条的拖拽监听
	 * 
	 */
	SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			// Only user drags change the stream volume. The setProgress in onKeyDown therefore
			// updates the bar without writing the volume back.
			if (fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				// 当前音量
				currentVolume = progress;
			}
		}
	};
	/**
	 * 视频的拖拽监听
	 * 
	 */
	SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Letting go of the bar queues the hide message, and grabbing it cancels any pending
			// one, so the hide delay restarts after each drag.
			myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			myHandler.removeMessages(HIDE_CONTROLER);
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			// Every progress change, including those set by the PROGRESS_CHANGED loop during
			// playback, posts a reward update. Each update adds the time since the previous one
			// and moves startTime forward.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// The delta is the time since the last update, so consecutive updates add up
					// the elapsed time with no overlap.
					long now = System.currentTimeMillis() - startTime;
					startTime = System.currentTimeMillis();
					if (type == 3) {
						JiangLiNumBean jlmarket = JiangLiNumCacheDao
								.find("health");
						// Time is only counted when there is no counter record or it still has
						// rewards left (jianglinum > 0); a reward also needs the record.
						if (jlmarket == null || jlmarket.jianglinum > 0) {
							PlayTimeBean oldmarket = PlayTimeCacheDao
									.find("health");
							// The configured gold amount defaults to 0 when the stored string is
							// not a number, then gets scaled by xishu.
							int golden = 0;
							try {
								golden = Integer
										.parseInt(SharedPreferencesUtils
												.getString(SP.marketgolden));
							} catch (NumberFormatException e1) {
							}
							golden = (int) (golden * xishu);
							// An existing record accumulates the delta. At 100 minutes, a record
							// of 5,990,000 ms plus a 20,000 ms delta reaches 6,000,000, so one
							// reward is used, a TaskBean is saved and the total restarts at 0.
							if (oldmarket != null) {
								oldmarket.totaltime += now;
								if (jlmarket != null && oldmarket.totaltime >= markettime * 60
										* 1000) {
									jlmarket.jianglinum--;
									JiangLiNumCacheDao.update(jlmarket);
									// The TaskBean carries the current time, the "health" tag, a
									// date string, the rule id, the scaled gold and the configured
									// minutes as a string.
									TaskCacheDao.save(new TaskBean(System
											.currentTimeMillis(), "health",
											Common.getDateToString(System
													.currentTimeMillis()),
											jlmarket.ruleId, golden,
											SharedPreferencesUtils
													.getString(SP.markettime)));
									oldmarket.totaltime = 0;
									PlayTimeCacheDao.update(oldmarket);
								} else {
									PlayTimeCacheDao.update(oldmarket);
								}
							} else {
								// With no stored record, one is created. It holds the delta, or 0
								// when this single delta already earned the reward.
								PlayTimeBean ptb = new PlayTimeBean();
								ptb.type = "health";
								if (jlmarket != null && now >= markettime * 60 * 1000) {
									jlmarket.jianglinum--;
									JiangLiNumCacheDao.update(jlmarket);

									TaskCacheDao.save(new TaskBean(System
											.currentTimeMillis(), "health",
											Common.getDateToString(System
													.currentTimeMillis()),
											jlmarket.ruleId, golden,
											SharedPreferencesUtils
													.getString(SP.markettime)));
									ptb.totaltime = 0;
									PlayTimeCacheDao.save(ptb);
								} else {
									ptb.totaltime = now;
									PlayTimeCacheDao.save(ptb);
								}
							}
						}
					} else {
						// Same accounting as the type 3 branch, but keyed "video" and using
						// videotime and videogolden.
						JiangLiNumBean jlvideo = JiangLiNumCacheDao
								.find("video");
						if (jlvideo == null || jlvideo.jianglinum > 0) {
							PlayTimeBean oldvideo = PlayTimeCacheDao
									.find("video");
							int golden = 0;
							try {
								golden = Integer
										.parseInt(SharedPreferencesUtils
												.getString(SP.videogolden));
							} catch (NumberFormatException e1) {
							}
							golden = (int) (golden * xishu);
							if (oldvideo != null) {
								oldvideo.totaltime += now;
								if (jlvideo != null && oldvideo.totaltime >= videotime * 60 * 1000) {
									jlvideo.jianglinum--;
									JiangLiNumCacheDao.update(jlvideo);
									TaskCacheDao.save(new TaskBean(System
											.currentTimeMillis(), "video",
											Common.getDateToString(System
													.currentTimeMillis()),
											jlvideo.ruleId, golden,
											SharedPreferencesUtils
													.getString(SP.videotime)));
									oldvideo.totaltime = 0;
									PlayTimeCacheDao.update(oldvideo);
								} else {
									PlayTimeCacheDao.update(oldvideo);
								}
							} else {
								PlayTimeBean ptb = new PlayTimeBean();
								ptb.type = "video";
								if (jlvideo != null && now >= videotime * 60 * 1000) {
									jlvideo.jianglinum--;
									JiangLiNumCacheDao.update(jlvideo);
									TaskCacheDao.save(new TaskBean(System
											.currentTimeMillis(), "video",
											Common.getDateToString(System
													.currentTimeMillis()),
											jlvideo.ruleId, golden,
											SharedPreferencesUtils
													.getString(SP.videotime)));
									ptb.totaltime = 0;
									PlayTimeCacheDao.save(ptb);
								} else {
									ptb.totaltime = now;
									PlayTimeCacheDao.save(ptb);
								}
							}
						}
					}
				}
			});
			// playedTime follows every change. Only user drags seek the player, because updates
			// set by the loop already match the player's position.
			playedTime = progress;
			if (fromUser) {
				vv.seekTo(progress);
			}
		}
	};

	/*
	 * 位置改变时，改变视频控制条的进度
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// Progress is in milliseconds, since onPrepared set the seek bar max to the
				// duration in milliseconds.
				int i = vv.getCurrentPosition();
				seekbar.setProgress(i);
				i = i / 1000;
				// For 3,725,000 ms: i=3725, minute=62, hour=1, second=5, then minute=2, shown as
				// "01:02:05".
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				has_played.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				// Reposts at once with no delay, so the loop keeps refreshing the bar and label
				// until onDestroy removes the messages.
				sendEmptyMessage(PROGRESS_CHANGED);

				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 视频播放完毕，上报观看记录并关闭页面
	 */
	MediaPlayer.OnCompletionListener ocll = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			// Completion closes the running segment, reports the session and then finishes. The
			// report's callbacks arrive after finish() has been called.
			thistotaltime += System.currentTimeMillis() - temptime;
			temptime = System.currentTimeMillis();
			upRecord();

			finish();
		}
	};

	/*
	 * 视频加载完毕监听器
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer arg0) {
			// Duration in milliseconds becomes the seek bar max. It is formatted like the played
			// time, so 3,725,000 shows "01:02:05".
			int i = vv.getDuration();
			seekbar.setMax(i);
			i = i / 1000;
			int minute = i / 60;
			int hour = minute / 60;
			int second = i % 60;
			minute %= 60;
			duration.setText(String
					.format("%02d:%02d:%02d", hour, minute, second));
			// Starts playback and the report clock here, and kicks off the progress loop exactly
			// once per prepare.
			vv.start();
			temptime = System.currentTimeMillis();
			iv_paly.setImageResource(R.drawable.video_stop_icon);
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		}
	};

	/**
	 * Callback that a caller installs with setClose. onCreate of the next instance invokes it.
	 */
	public interface CloseOther {
		void close();
	}
	public static void setClose(CloseOther closeOther){
		VideoPlayerActivityLan.closeOther = closeOther;
	}
	

	/**
	 * Posts one play record (token, media id, type, playTimes 1, date, watch time, app and device
	 * versions) as JSON built from a TreeMap, so the keys are sorted. Without a bean id, the time
	 * is discarded.
	 */
	public void upRecord() {
		final String finalFileid;
		if (type == 3) {
			if (file == null || StringUtils.isEmpty(file.id)) {
				thistotaltime = 0;
				return;
			} else {
				finalFileid = file.id;
			}
		} else {
			if (filevideo == null || StringUtils.isEmpty(filevideo.id)) {
				thistotaltime = 0;
				return;
			} else {
				finalFileid = filevideo.id;
			}
		}
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.MVReport.mediaId, finalFileid);
		pairs.put(AiTangNeet.MVReport.mediaType, String.valueOf(type));
		pairs.put(AiTangNeet.MVReport.playTimes, String.valueOf(1));
		final String date = Common.getDateToString(System.currentTimeMillis());
		pairs.put(AiTangNeet.MVReport.date, date);
		pairs.put(AiTangNeet.MVReport.watchTime, String.valueOf(thistotaltime));
		String versionname = Common.getAppVersionName(CandyApplication
				.getApplication());
		pairs.put(AiTangNeet.MVReport.appVersion, versionname);
		pairs.put(AiTangNeet.MVReport.deviceVersion, Build.VERSION.RELEASE);
		pairs.put(AiTangNeet.MVReport.device, Build.MANUFACTURER + " " + Build.MODEL);

		JSONObject jsonObject = new JSONObject(pairs);
		String URL = AiTangNeet.getMVReport();

		JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject,
				new HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						// errcode "0" means accepted and the session time is zeroed. "-1" and "-6"
						// are dropped without caching, and any other code, a failure, a timeout or
						// an error caches the record for later upload.
						if (result == null || !JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {
							if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")
									|| JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {

							} else {
								saveCache(finalFileid, date);
							}
						} else {
							thistotaltime = 0;
						}
					}

					@Override
					public void onFail(String faile) {
						saveCache(finalFileid, date);
					}

					@Override
					public void onOverTime() {
						saveCache(finalFileid, date);
					}

					@Override
					public void onError(String error) {
						saveCache(finalFileid, date);
					}
				});
	}

	/**
	 * Merges into any cached entry for the same media id. Cached playTimes "2" and watchTime
	 * "30000" plus 12,000 ms this session give "3" and "42000". Market and video records use
	 * separate DAOs.
	 */
	private void saveCache(final String finalFileid, final String date) {
		if (type == 3) {
			FaileUpMVMarketBean olde = FaileUpMVMarketCacheDao
					.find(finalFileid);
			int num = 0;
			long watchtime = 0;
			if (olde != null) {
				// The cached playTimes and watchTime must be numeric strings, or the parse throws.
				num = Integer.parseInt(olde.playTimes);
				watchtime = Long.parseLong(olde.watchTime);
			}
			FaileUpMVMarketBean fub = new FaileUpMVMarketBean();
			fub.mediaId = finalFileid;
			fub.date = date;
			fub.mediaType = String.valueOf(type);
			num++;
			fub.playTimes = String.valueOf(num);
			fub.watchTime = String.valueOf(thistotaltime + watchtime);
			if (olde != null) {
				FaileUpMVMarketCacheDao.update(fub);
			} else {

				FaileUpMVMarketCacheDao.save(fub);
			}
		} else {
			FaileUpMVVideoBean olde = FaileUpMVVideoCacheDao.find(finalFileid);
			int num = 0;
			long watchtime = 0;
			if (olde != null) {
				num = Integer.parseInt(olde.playTimes);
				watchtime = Long.parseLong(olde.watchTime);
			}
			FaileUpMVVideoBean fub = new FaileUpMVVideoBean();
			fub.mediaId = finalFileid;
			fub.date = date;
			fub.mediaType = String.valueOf(type);
			num++;
			fub.playTimes = String.valueOf(num);
			fub.watchTime = String.valueOf(thistotaltime + watchtime);
			// Zeroes the session time once it has been folded into the cached video entry.
			thistotaltime = 0;
			if (olde != null) {
				FaileUpMVVideoCacheDao.update(fub);
			} else {
				FaileUpMVVideoCacheDao.save(fub);
			}
		}
	}

	/**
	 * Reports one call attempt for the current media id with callSuccess "true" or "false". It
	 * returns silently when the bean or its id is missing.
	 */
	private void toUpCall(boolean issuccess) {
		String id;
		if (type == 3) {
			if (file == null || StringUtils.isEmpty(file.id)) {
				return;
			} else {
				id = file.id;
			}
		} else {
			if (filevideo == null || StringUtils.isEmpty(filevideo.id)) {
				return;
			} else {
				id = filevideo.id;
			}
		}
		final String finalId = id;
		final String url = AiTangNeet.getPhoneCall();
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.PhoneCall.videoId, id);
		final String date = Common.getDateToString(System.currentTimeMillis());
		pairs.put(AiTangNeet.PhoneCall.date, date);
		final String callresult;
		if (issuccess) {
			callresult = "true";
			pairs.put(AiTangNeet.PhoneCall.callSuccess, "true");
		} else {
			pairs.put(AiTangNeet.PhoneCall.callSuccess, "false");
			callresult = "false";
		}

		JSONObject jsonObject = new JSONObject(pairs);
		JsonHttpLoad.jsonObjectLoad(CandyApplication.getApplication(), url, jsonObject,
				new HttpCallBack() {
					@Override
					public void onSuccess(String result) {
						// Same errcode handling as upRecord. A rejected or undelivered report is
						// stored by toRecordCallPhone, except for errcodes "-1" and "-6".
						if (result == null || !JsonUtils.parseJsonBykey(result, "errcode").equals("0")) {

							if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")
									|| JsonUtils.parseJsonBykey(result, "errcode").equals("-6")) {

							} else {
								toRecordCallPhone(finalId, callresult, date);
							}
						}
					}

					@Override
					public void onFail(String faile) {
						toRecordCallPhone(finalId, callresult, date);
					}

					@Override
					public void onOverTime() {
						toRecordCallPhone(finalId, callresult, date);
					}

					@Override
					public void onError(String error) {
						toRecordCallPhone(finalId, callresult, date);
					}
				});
	}

	/**
	 * Always saves a new row stamped with the current time and does not merge with earlier ones,
	 * so each failed report is kept separately.
	 */
	private void toRecordCallPhone(final String finalId,
			final String finalCallresult, final String date) {
		FaileUpCallBean fucb = new FaileUpCallBean();
		fucb.time = System.currentTimeMillis();
		fucb.callSuccess = finalCallresult;
		fucb.videoId = finalId;
		fucb.date = date;
		FaileUpCallCacheDao.save(fucb);
	}
}
