/*
 * Plays one local video chosen by the launching intent, with play/pause, a seek bar, a volume bar,
 * a full-screen toggle and a button that calls an expert. Watched time is kept as a running sum:
 * temptime marks where the current playing stretch began, and every pause, scale change,
 * completion or exit adds the elapsed stretch to thistotaltime. Separately, each change of
 * seek-bar progress adds the time since startTime to a cached per-category play time and, once a
 * configured number of minutes is reached, uses up one reward count and saves a reward task. When
 * playback ends or the user leaves, the watch record is posted to the server and kept in a local
 * cache if that fails; call attempts are reported and cached the same way.
 */
package com.org.bestcandy.candylover.next.modules.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
 * The media comes in one of two bean types: an intent type of 3 means a MusicMarketBean, and
 * anything else means a MusicVideoBean. That type also picks the reward keys, the minute limits
 * and the failure cache that are used.
 */
public class VideoPlayerActivity extends BActivity {

	/**
	 * What myHandler uses for the repeating progress refresh. It shares the value 0 with
	 * SCREEN_FULL, but the two are used in different places and never compared with each other.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int SCREEN_FULL = 0;
	/**
	 * Static, so it is shared by every instance; each onCreate appends the path it plays and
	 * onDestroy empties it.
	 */
	public static LinkedList<String> playList = new LinkedList<String>();

	/**
	 * Passed to setVideoScale. It equals HIDE_CONTROLER in value but is never sent as a handler
	 * message.
	 */
	private static final int SCREEN_DEFAULT = 1;

	@Injection
	private VideoView vv;

	@Injection
	private SeekBar seekbar, volumn;

	/**
	 * A callback registered through setClose; onCreate invokes it whenever a player is opened.
	 */
	public static interface CloseOther {
		public void close();
	}

	@Injection
	private LinearLayout ll_ppp, ll_dianhua,ll_allmenu;

	/**
	 * The expert record with id 1 from the local cache, whose working schedule and phone number
	 * drive the call button.
	 */
	private Zhuanjia zjb;

	@Injection
	private LinearLayout ll_bg;
	@Injection
	private TextView has_played;

	@Injection
	private Button btn_all;

	@Injection
	private ImageView iv_paly, iv_back,iv_yuanbao;

	@Injection
	private TextView duration, tv_golden, tv_phone;

	@Injection
	private RelativeLayout fl_control;

	@Injection
	private AudioManager mAudioManager;

	/**
	 * Delay in milliseconds before HIDE_CONTROLER is sent once the user lets go of the seek bar.
	 */
	private static final int TIME = 6868;

	private static final int HIDE_CONTROLER = 1;

	private MusicMarketBean file;

	private MusicVideoBean filevideo;

	/**
	 * Static, so the callback outlives any single player and is still set when the next one
	 * starts.
	 */
	private static CloseOther co;

	/**
	 * The last known playback position in milliseconds, which onResume seeks back to.
	 */
	private int playedTime;

	@Injection
	private GestureDetector mGestureDetector;

	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private static int position;

	/**
	 * Range of the music stream volume, used as the volume bar's max and progress.
	 */
	private int maxVolume = 0;
	private int currentVolume = 0;

	/**
	 * True while the user has paused playback. Lifecycle pauses leave it unchanged, so onResume
	 * can tell whether to start playing again.
	 */
	private boolean isPaused = false;
	private boolean isFullScreen = false;

	/**
	 * True in the default layout; when false, a back press leaves full screen instead of closing
	 * the player.
	 */
	private boolean isFinish = true;

	private int type;

	/**
	 * Start of the current reward-accounting interval, reset after every progress tick and on
	 * every resume.
	 */
	private long startTime = 0l;
	/**
	 * Reward thresholds in minutes, read from preferences in onCreate; 100 is kept if parsing
	 * fails.
	 */
	private int videotime = 100;
	private int markettime = 100;
	/**
	 * Milliseconds watched that have not yet been reported. temptime is the moment the current
	 * playing stretch began.
	 */
	private long thistotaltime = 0l;
	private long temptime = 0l;
	/**
	 * Multiplier applied to reward coins; for example 10 coins with a ratio of 1.5 becomes 15, and
	 * fractions are truncated by the int cast.
	 */
	private float xishu = 1f;

	@Override
	protected void onCreate(Context mContext) {
		try {
			thistotaltime = VideoCommon.totalTime;
			setContentView(R.layout.video_activity);
			InjectionInit.init((Activity) mContext);
			zjb = ZhuanJiaCacheDao.find(1);		
			// The coin count is shown after an 80 ms delay, and onResume refreshes it the same
			// way.
			tv_golden.postDelayed(new Runnable() {

				@Override
				public void run() {
					tv_golden.setText("" + SharedPreferencesUtils.getint(SP.goldCoins));
				}
			}, 80);
			// Lets another component be told to close when this player opens.
			position = -1;
			type = this.getIntent().getExtras().getInt("type");
			temptime = System.currentTimeMillis();

			// Both values are parsed in one try, so if videotime fails to parse, markettime keeps
			// its default of 100 as well, even when its own preference is valid.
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

			// Type 3 reads the extra as a MusicMarketBean and any other type as a MusicVideoBean.
			// Playback is only set up when the bean has a non-empty localUrl. playedTime is still
			// 0 here, so the seek starts from the beginning.
			if (type == 3) {
				file =  (MusicMarketBean) getIntent().getExtras().getSerializable("video");
				if (file != null
						&& !StringUtils.isEmpty(file.localUrl)) {
					playList.add(file.localUrl);
					vv.setVideoPath(file.localUrl);
					vv.seekTo(playedTime);
					startTime = System.currentTimeMillis();
				}
			} else {
				filevideo = (MusicVideoBean) getIntent().getExtras().getSerializable("video");
				if (filevideo != null && !StringUtils.isEmpty(filevideo.localUrl)) {
					playList.add(filevideo.localUrl);
					vv.setVideoPath(filevideo.localUrl);
					vv.seekTo(playedTime);
					startTime = System.currentTimeMillis();
				}
			}
			if (co != null) {
				co.close();
			}
			iv_paly.setImageResource(R.drawable.video_stop_icon);

			if (ll_dianhua != null) {
				ll_dianhua.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Outside the expert's working schedule, a toast shows that schedule and
						// the call is still reported as successful. With no expert record, the
						// code goes straight to the SIM check.
						if (zjb != null
								&& !ValidTimeUtils.isTimeValid(
										zjb.workWeeks, zjb.dailyStartTime,
										zjb.dailyEndTime)) {
							AppToast.ShowToast(
									mContext,
									"当前时间，专家不在工作  \n 工作时间为:每周" + zjb.workWeeks.toString()
											+ " \n 每天:" + zjb.dailyStartTime
											+ " 至 " + zjb.dailyEndTime);
							toUpCall(true);
						} else {
							// With a SIM, an empty number only shows a toast. Otherwise the call
							// is reported as successful and dialed at once. Without a SIM, a
							// failed call is reported and a dialog is shown that only its own
							// button can close.
							if (AiTangCommon.hasSIM()) {
								if (StringUtils.isEmpty(tv_phone
										.getText().toString())) {
									AppToast.ShowToast(mContext, "号码为空");
								} else {
									toUpCall(true);
									Intent intent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:"
													+ tv_phone
															.getText()
															.toString()));
									startActivity(intent);
								}
							}else{
								toUpCall(false);
								final Dialog dg = new Dialog(VideoPlayerActivity.this, R.style.dialog);
								dg.setCanceledOnTouchOutside(false);
								View view = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.lan_view_no_simcard, null);
								ImageView iv = (ImageView) view.findViewById(R.id.iv_sure);
								iv.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dg.dismiss();
									}
								});
								dg.setContentView(view);
								dg.show();
								
							}
						}
					}
				});
			}

			iv_paly.setOnClickListener(oclplay);
			ll_ppp.setOnClickListener(oclplay);
			btn_all.setOnClickListener(oclall);

			iv_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoPlayerActivity.this.onBackPressed();
				}
			});

			// The volume bar mirrors the music stream: its max is the stream's max volume and its
			// progress is the current level.
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			maxVolume = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			volumn.setMax(maxVolume);
			volumn.setProgress(currentVolume);
			volumn.setOnSeekBarChangeListener(osbcl2);
			seekbar.setOnSeekBarChangeListener(osbcl1);

			// Add gesture detector
			mGestureDetector = new GestureDetector(
					new GestureDetector.SimpleOnGestureListener() {
						// A double tap toggles between full-screen and default scale.
						public boolean onDoubleTap(MotionEvent e) {
							toChange();

							return true;
						}

						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							// Single taps only matter in full screen, where they show or hide the
							// seek bar, the menus and the back button together.
							if (isFullScreen) {
								if (seekbar.getVisibility() == View.GONE) {
									new Handler().post(new Runnable() {

										@Override
										public void run() {
											seekbar.setVisibility(View.VISIBLE);
											ll_allmenu
											.setVisibility(View.VISIBLE);
																
											ll_ppp.setVisibility(View.VISIBLE);
											iv_back.setVisibility(View.VISIBLE);
										}
									});

								} else {
									new Handler().post(new Runnable() {

										@Override
										public void run() {
											seekbar.setVisibility(View.GONE);
											ll_allmenu
													.setVisibility(View.GONE);
											ll_ppp
													.setVisibility(View.GONE);
											iv_back
													.setVisibility(View.INVISIBLE);
										}
									});

								}
							}

							return true;
						}

						// A long press toggles pause the same way the play button does, including
						// the watch-time bookkeeping.
						public void onLongPress(MotionEvent e) {
							if (isPaused) {
								vv.start();
								iv_paly.setImageResource(R.drawable.video_stop_icon);
								temptime = System.currentTimeMillis();
								startTime = System.currentTimeMillis();
							} else {
								vv.pause();
								thistotaltime += System.currentTimeMillis()
										- temptime;
								temptime = System.currentTimeMillis();
								iv_paly.setImageResource(R.drawable.video_startsmall_icon);
							}
							// Flipped after acting, so isPaused always describes the state just
							// entered. This matches oclplay.
							isPaused = !isPaused;
						};

					});

			vv.setOnPreparedListener(opl);
			vv.setOnCompletionListener(ocll);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tv_phone.setText(zjb.phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the running stretch to thistotaltime and publishes it to VideoCommon.totalTime before
	 * changing scale, because the orientation request may bring up a new instance that reads it
	 * back. It then flips between full-screen and default scale.
	 */
	private void toChange() {
		thistotaltime += System.currentTimeMillis() - temptime;
		temptime = System.currentTimeMillis();
		VideoCommon.totalTime = thistotaltime;

		if (isFullScreen) {
			setVideoScale(SCREEN_DEFAULT);
		} else {
			setVideoScale(SCREEN_FULL);
		}

	}

	/**
	 * Gestures are handled first; the touch falls back to the activity only when the detector does
	 * not consume it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	/**
	 * Saves the position so onResume can seek back to it. Time is added only if playback was
	 * running, since a user pause has already added its stretch.
	 */
	@Override
	protected void onPause() {
		playedTime = vv.getCurrentPosition();
		vv.pause();
		if (!isPaused) {
			thistotaltime += System.currentTimeMillis() - temptime;
		}
		temptime = System.currentTimeMillis();
		iv_paly.setImageResource(R.drawable.video_startsmall_icon);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Resets temptime and startTime, so time spent in the background counts toward neither watch
	 * time nor rewards. Playback restarts only if the user had not paused it. The pause icon is
	 * set only once the video reports a non-zero height.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tv_golden.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tv_golden.setText(""+SharedPreferencesUtils.getint(SP.goldCoins));
			}
		}, 80);
		
		
		vv.seekTo(playedTime);
		if (!isPaused) {
			vv.start();
		}
		temptime = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
		if (!isPaused && vv.getVideoHeight() != 0) {
			iv_paly.setImageResource(R.drawable.video_stop_icon);
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Removing PROGRESS_CHANGED ends the self-reposting progress loop that onPrepared starts.
	 */
	@Override
	protected void onDestroy() {
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		playList.clear();
		VideoCommon.totalTime = 0l;
		super.onDestroy();

	}

	/**
	 * Playing resets both time markers; pausing adds the stretch that just ended to thistotaltime.
	 * The flag flips afterwards, so it always describes the state just entered.
	 */
	OnClickListener oclplay = new OnClickListener() {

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

	/**
	 * Same work as toChange, triggered by the full-screen button.
	 */
	OnClickListener oclall = new OnClickListener() {

		@Override
		public void onClick(View v) {
			thistotaltime += System.currentTimeMillis() - temptime;
			temptime = System.currentTimeMillis();
			VideoCommon.totalTime = thistotaltime;

			if (isFullScreen) {
				setVideoScale(SCREEN_DEFAULT);
			} else {
				setVideoScale(SCREEN_FULL);
			}
		}
	};

	/**
	 * SCREEN_FULL hides all controls and sizes the video and its background to ScreenUtils.HEIGHT
	 * by WIDTH, swapped to fit the landscape orientation that is forced on phones. SCREEN_DEFAULT
	 * shows the controls again and uses fixed dip sizes, larger on tablets. It requests landscape
	 * on tablets and portrait on phones.
	 */
	private void setVideoScale(int flag) {

		vv.getLayoutParams();

		ViewGroup.LayoutParams flp = ll_bg.getLayoutParams();

		switch (flag) {
		case SCREEN_FULL:
			isFinish = false;
			isFullScreen = true;

			seekbar.setVisibility(View.GONE);
			ll_allmenu.setVisibility(View.GONE);												
			ll_ppp.setVisibility(View.GONE);
			iv_back.setVisibility(View.INVISIBLE);

			vv.setVideoScale(ScreenUtils.HEIGHT, ScreenUtils.WIDTH);
			flp.width = ScreenUtils.HEIGHT;
			flp.height = ScreenUtils.WIDTH;
			if(!AiTangCommon.isTablet(mContext)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
			ll_bg.setLayoutParams(flp);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		case SCREEN_DEFAULT:
			isFinish = true;
			isFullScreen = false;

			seekbar.setVisibility(View.VISIBLE);
			ll_allmenu.setVisibility(View.VISIBLE);
			ll_ppp.setVisibility(View.VISIBLE);
			iv_back.setVisibility(View.VISIBLE);

			vv.getVideoWidth();
			vv.getVideoHeight();

			int mWidth;
			int mHeight;
			if (AiTangCommon.isTablet(mContext)) {
				mWidth = ScreenUtils.toDip(510);
				mHeight = ScreenUtils.toDip(280);
				flp.width = ScreenUtils.toDip(700);
				flp.height = ScreenUtils.toDip(450);
				ll_bg.setLayoutParams(flp);
			} else {
				mWidth = ScreenUtils.toDip(260);
				mHeight = ScreenUtils.toDip(180);
				flp.width = ScreenUtils.toDip(350);
				flp.height = ScreenUtils.toDip(300);
				ll_bg.setLayoutParams(flp);
			}

			vv.setVideoScale(mWidth, mHeight);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (AiTangCommon.isTablet(mContext)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
			break;
		}

	}

	/**
	 * Only user drags change the system volume; flag 0 asks AudioManager for no volume UI or
	 * sound. Programmatic progress set in onKeyDown is ignored here.
	 */
	OnSeekBarChangeListener osbcl2 = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			if (fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				currentVolume = progress;
			}
		}
	};

	/**
	 * Fires for programmatic progress from the refresh loop as well as for user drags, so reward
	 * accounting runs while the video plays. Only user changes seek the video.
	 */
	OnSeekBarChangeListener osbcl1 = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			myHandler.removeMessages(HIDE_CONTROLER);
		}

		// The posted runnable takes the milliseconds since startTime as this tick's play time and
		// resets startTime. Type 3 accounts under "health" with markettime and SP.marketgolden,
		// other types under "video" with videotime and SP.videogolden.
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {

			new Handler().post(new Runnable() {

				@Override
				public void run() {
					long now = System.currentTimeMillis() - startTime;
					startTime = System.currentTimeMillis();
					if (type == 3) {
						JiangLiNumBean jlmarket = JiangLiNumCacheDao
								.find("health");
						
						// Accounting runs when there is no reward-count record or its count is
						// still above 0. With no record, time accumulates but no reward is given,
						// because every reward branch needs the record.
						if(jlmarket == null || jlmarket.jianglinum>0){
							
							int golden = 0;
							try {
								golden = Integer.parseInt(SharedPreferencesUtils
										.getString(SP.marketgolden));
							} catch (NumberFormatException e) {

							}
							
							golden = (int) (golden*xishu);
							
							PlayTimeBean oldmarket = PlayTimeCacheDao.find("health");
							if (oldmarket != null) {
								// Example: markettime 10 gives a limit of 600000 ms; a stored
								// 599500 plus a 700 ms tick makes 600200, which reaches the limit,
								// so one count is used, a task is saved and the total resets to 0,
								// discarding the 200 ms surplus.
								oldmarket.totaltime += now;

								if (jlmarket != null && oldmarket.totaltime >= markettime * 60 * 1000) {
									// 获得奖励-1
									jlmarket.jianglinum = jlmarket.jianglinum - 1;
									JiangLiNumCacheDao.update(jlmarket);
	
									// 增加奖励任务
									TaskCacheDao.save(new TaskBean(System.currentTimeMillis(),
											"health", Common
													.getDateToString(System
															.currentTimeMillis()),
											jlmarket.ruleId, golden, 	
											SharedPreferencesUtils.getString(SP.markettime)));
	
									// 更新播放时间
									oldmarket.totaltime = 0;
									PlayTimeCacheDao.update(oldmarket);
	
								} else {
	
									PlayTimeCacheDao.update(oldmarket);
	
								}
							} else {
	
								// The first tick with no stored play time creates the record, and
								// gives a reward right away only if that single interval already
								// reaches the limit.
								PlayTimeBean ptb = new PlayTimeBean();
								ptb.type = "health";
								if (jlmarket != null && now >= markettime * 60 * 1000) {
	
									jlmarket.jianglinum = jlmarket.jianglinum - 1;
									JiangLiNumCacheDao.update(jlmarket);
	
									// 增加奖励任务
									TaskCacheDao.save(new TaskBean(System
											.currentTimeMillis(), "health", Common
											.getDateToString(System
													.currentTimeMillis()), jlmarket.ruleId,
											golden, SharedPreferencesUtils
											.getString(SP.markettime)));
	
									// 更新播放时间
									ptb.totaltime = 0;
									PlayTimeCacheDao.save(ptb);
	
								} else {
	
									ptb.totaltime = now;
	
									PlayTimeCacheDao.save(ptb);
	
								}
	
							}
						}
						
					} else {
						JiangLiNumBean jlvideo = JiangLiNumCacheDao
								.find("video");
						if(jlvideo == null || jlvideo.jianglinum>0){
							PlayTimeBean oldvideo = PlayTimeCacheDao.find("video");
							
							int golden = 0;
							try {
								golden = Integer.parseInt(SharedPreferencesUtils
										.getString(SP.videogolden));
							} catch (NumberFormatException e) {

							}
							
							golden = (int) (golden*xishu);
							
							// Same threshold logic as the "health" branch, measured against
							// videotime.
							if (oldvideo != null) {
								oldvideo.totaltime += now;
								if (jlvideo != null && oldvideo.totaltime >= videotime * 60 * 1000) {
									// 获得奖励-1
									jlvideo.jianglinum = jlvideo.jianglinum - 1;
									JiangLiNumCacheDao.update(jlvideo);
	
									// 增加奖励任务
									TaskCacheDao.save(new TaskBean(System
											.currentTimeMillis(), "video", Common
											.getDateToString(System
													.currentTimeMillis()),
											jlvideo.ruleId, golden,
											SharedPreferencesUtils
													.getString(SP.videotime)));
	
									// 更新播放时间
									oldvideo.totaltime = 0;
									PlayTimeCacheDao.update(oldvideo);
									
								} else {
							
									PlayTimeCacheDao.update(oldvideo);
									
								}
							} else {
	
								PlayTimeBean ptb = new PlayTimeBean();
								ptb.type = "video";
								if (jlvideo != null && now >= videotime * 60 * 1000) {
	
									jlvideo.jianglinum = jlvideo.jianglinum - 1;
									JiangLiNumCacheDao.update(jlvideo);
	
									// 增加奖励任务
									TaskCacheDao.save(new TaskBean(System
											.currentTimeMillis(), "video", Common
											.getDateToString(System
													.currentTimeMillis()),
											jlvideo.ruleId, golden, SharedPreferencesUtils
													.getString(SP.videotime)));
	
									// 更新播放时间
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

			// Kept for every change, so onResume returns to the last shown position.
			playedTime = progress;
			if (fromUser) {
				vv.seekTo(progress);
			}

		}
	};

	/**
	 * The final stretch is added before reporting, then the player closes.
	 */
	OnCompletionListener ocll = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {

			thistotaltime += System.currentTimeMillis() - temptime;
			temptime = System.currentTimeMillis();
			upRecord();
			finish();
		}
	};

	/**
	 * The seek bar's max is the duration in milliseconds, so its progress matches
	 * getCurrentPosition. For example, 3725000 ms becomes 3725 s, then 62 minutes, then 1 hour, 5
	 * seconds and 2 minutes, shown as 01:02:05.
	 */
	OnPreparedListener opl = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer arg0) {
			// 获取媒体的播放时间长度，毫秒数
			int i = vv.getDuration();
			seekbar.setMax(i);
			i = i / 1000;
			// 整理成时、分、秒
			int minute = i / 60;
			int hour = minute / 60;/* 获取小时数 */
			int second = i % 60;/* 获取秒数 */
			minute = minute % 60;/* 获取分钟数 */

			duration.setText(String.format("%02d:%02d:%02d", hour, minute,
					second));
			vv.start();
			// Playback starts here, so this is where the first watched stretch begins and the
			// progress loop is started.
			temptime = System.currentTimeMillis();
			iv_paly.setImageResource(R.drawable.video_stop_icon);
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		}
	};

	/**
	 * Handles only PROGRESS_CHANGED: it copies the current position to the seek bar and the
	 * played-time label in hh:mm:ss, then re-sends the same message at once, so the refresh keeps
	 * running until onDestroy removes it.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// 获取播放的位置
				int i = vv.getCurrentPosition();
				seekbar.setProgress(i);

				// 格式转换：hh:mm:ss
				i = i / 1000;
				int minute = i / 60;
				int hour = minute / 60;/* 获取小时数 */
				int second = i % 60;/* 获取秒数 */
				minute = minute % 60;/* 获取分钟数 */
				has_played.setText(String.format("%02d:%02d:%02d", hour, minute,
						second));
				sendEmptyMessage(PROGRESS_CHANGED);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * In full screen, back only returns to default scale. Otherwise the running stretch is added
	 * if playback was not paused, the record is reported, and the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (!isFinish) {
			toChange();
		} else {
			if (!isPaused) {
				thistotaltime += System.currentTimeMillis() - temptime;
			}
			temptime = System.currentTimeMillis();
			this.upRecord();
			finish();
		}

	}

	/**
	 * Re-reads the stream volume on every key press to keep the volume bar in step. The read
	 * happens before super handles the key, so it shows the level from before this key took
	 * effect.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumn.setProgress(currentVolume);
		return super.onKeyDown(keyCode, event);
	}

	public static void setClose(CloseOther co) {
		VideoPlayerActivity.co = co;
	}

	/**
	 * Without a media id there is nothing to report, and the pending time is dropped. The TreeMap
	 * keeps the request keys in sorted order. Each report counts one play along with the pending
	 * milliseconds. errcode "0" clears the pending time; "-1" and "-6" neither clear nor cache it;
	 * any other code, a failure, a timeout or an error moves it into the local cache.
	 */
	public void upRecord() {
		String fileid = null;
		if (type == 3) {
			if (file == null || StringUtils.isEmpty(file.id)) {
				thistotaltime = 0;
				return;
			}
			fileid = file.id;
		} else {
			if(filevideo == null || StringUtils.isEmpty(filevideo.id)){
				thistotaltime = 0;
				return ;
			}
			fileid = filevideo.id;
		}
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.MVReport.mediaId, fileid);
		pairs.put(AiTangNeet.MVReport.mediaType, String.valueOf(type));
		pairs.put(AiTangNeet.MVReport.playTimes, "1");

		final String date = Common.getDateToString(System.currentTimeMillis());

		pairs.put(AiTangNeet.MVReport.date, date);
		pairs.put(AiTangNeet.MVReport.watchTime, String.valueOf(thistotaltime));
		String versionname = Common
				.getAppVersionName(CandyApplication.getApplication());
		pairs.put(AiTangNeet.MVReport.appVersion, versionname);
		pairs.put(AiTangNeet.MVReport.deviceVersion,
				Build.VERSION.RELEASE);
		pairs.put(AiTangNeet.MVReport.device, Build.MANUFACTURER
				+ " " + Build.MODEL);

		JSONObject jsonObject = new JSONObject(pairs);
		String URL = AiTangNeet.getMVReport();
		final String finalFileid = fileid;
		JsonHttpLoad.jsonObjectLoad(mContext, URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
				if (result != null
						&& JsonUtils.parseJsonBykey(result, "errcode").equals(
								"0")) {
					thistotaltime = 0;
				} else {
					if (JsonUtils.parseJsonBykey(result, "errcode").equals("-1")
							|| JsonUtils.parseJsonBykey(result, "errcode")
									.equals("-6")) {

					} else {
						saveCache(finalFileid, date);
					}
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
	 * Merges into the cached entry for the same media id, adding one play and summing the watch
	 * time. For example, a cached entry of "2" plays and "30000" ms plus 12000 pending becomes "3"
	 * and "42000". In the type 3 branch, the pending time is zeroed once it has been folded in.
	 */
	private void saveCache(String finalFileid, final String date) {
		if (type == 3) {
			FaileUpMVMarketBean olde = FaileUpMVMarketCacheDao
					.find(finalFileid);
			int num = 0;
			long watchtime = 0;
			if (olde != null) {
				num = Integer.parseInt(olde.playTimes);
				watchtime = Long.parseLong(olde.watchTime);
			}
			FaileUpMVMarketBean fub = new FaileUpMVMarketBean();
			fub.mediaId = finalFileid;
			fub.mediaType = String.valueOf(type);
			fub.date = date;
			fub.playTimes = String.valueOf(++num);
			fub.watchTime = String.valueOf(thistotaltime + watchtime);
			thistotaltime = 0;
			if (olde != null) {
				FaileUpMVMarketCacheDao.update(fub);
			} else {
				FaileUpMVMarketCacheDao.save(fub);
			}
		} else {
			FaileUpMVVideoBean olde = FaileUpMVVideoCacheDao
					.find(finalFileid);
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
			fub.playTimes = String.valueOf(++num);
			fub.watchTime = String.valueOf(thistotaltime + watchtime);
			if (olde != null) {
				FaileUpMVVideoCacheDao.update(fub);
			} else {
				FaileUpMVVideoCacheDao.save(fub);
			}
		}
	}
	
	/**
	 * Reports one call attempt for the current media id as "true" or "false", and does nothing
	 * without an id. The callback context is the application, not this activity. Results are
	 * handled like upRecord: "-1" and "-6" are dropped, and other failures are cached.
	 */
	private void toUpCall(final boolean issuccess) {
		String id = null;
		if (type == 3) {
			if(file == null || StringUtils.isEmpty(file.id)){
				return ;
			}
			id = file.id;
			
		} else {
			if(filevideo ==null || StringUtils.isEmpty(filevideo.id)){
				return ;
			}
			id = filevideo.id;
		}

		String url = AiTangNeet.getPhoneCall();
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(AiTangNeet.PhoneCall.videoId, id);
		final String date = Common.getDateToString(System.currentTimeMillis());
		pairs.put(AiTangNeet.PhoneCall.date, date);
		String callresult = "false";
		if (issuccess) {
			callresult = "true";
			pairs.put(AiTangNeet.PhoneCall.callSuccess, "true");
		} else {
			pairs.put(AiTangNeet.PhoneCall.callSuccess, "false");
		}
		
		JSONObject jsonObject = new JSONObject(pairs);
				
		final String finalId = id;
		final String finalCallresult = callresult;
		JsonHttpLoad.jsonObjectLoad(CandyApplication.getApplication(), url, jsonObject, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				if(result!=null&&JsonUtils.parseJsonBykey(result, "errcode").equals("0")){
					
				}else{	
					if(JsonUtils.parseJsonBykey(result, "errcode").equals("-1") || JsonUtils.parseJsonBykey(result, "errcode").equals("-6")){
						
					}else{
						//存起来失败数据
						toRecordCallPhone(finalId,finalCallresult,date);
					}
				}
				
			}
			
			@Override
			public void onFail(String faile) {
				//存起来失败数据
				toRecordCallPhone(finalId,finalCallresult,date);
			}
			
			@Override
			public void onOverTime() {
				//存起来失败数据
				toRecordCallPhone(finalId,finalCallresult,date);
			}

			@Override
			public void onError(String error) {
				//存起来失败数据
				toRecordCallPhone(finalId,finalCallresult,date);
			}
			
		});
		
		
	}

	/**
	 * Each failed report is saved as a separate entry stamped with the current milliseconds,
	 * unlike saveCache, which merges entries by media id.
	 */
	private void toRecordCallPhone(String id, String finalCallresult,String date) {
		FaileUpCallBean fucb = new FaileUpCallBean();
		fucb.time = System.currentTimeMillis();
		fucb.callSuccess = finalCallresult;
		fucb.date = date;
		fucb.videoId = id;
		FaileUpCallCacheDao.save(fucb);
	}


}
