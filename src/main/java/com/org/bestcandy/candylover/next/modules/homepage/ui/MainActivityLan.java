/*
 * Drives the landscape home screen. It shows the user's avatar, level, coins, message count, a
 * five-digit step counter and calories, and it controls a bound music service. Each step reported
 * by StepDetector reaches mHandler, which calls toAddStep to raise the day's step count in shared
 * preferences and, at each stepNum multiple, queue a "move" reward TaskBean. Music progress
 * broadcasts queue "audio" rewards the same way, and a queued reward makes ll_yuanbao_bg visible;
 * tapping it plays one reward animation and credits its coins. Day rollover is checked by
 * toClearStep on every step and every resume, and MainPresenter gets the previous day's totals and
 * pushes view data back through the IMainView methods.
 */
package com.org.bestcandy.candylover.next.modules.homepage.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.first.work.base.widget.CircularImage;
import com.first.work.common.utils.Common;
import com.first.work.common.utils.StringUtils;
import com.first.work.dialog.utils.AppToast;
import com.first.work.http.utils.ImageHttpLoad;
import com.first.work.screen.utils.ScreenUtils;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangCommon;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.common.JiangLiCommon;
import com.org.bestcandy.candylover.next.common.countstep.StepDetector;
import com.org.bestcandy.candylover.next.common.countstep.StepVie;
import com.org.bestcandy.candylover.next.common.musicservice.MusicUtil;
import com.org.bestcandy.candylover.next.common.musicservice.NatureService;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.NetCache;
import com.org.bestcandy.candylover.next.common.netcaches.NetCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.PlayTimeBean;
import com.org.bestcandy.candylover.next.common.netcaches.PlayTimeCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.homepage.iviews.IMainView;
import com.org.bestcandy.candylover.next.modules.homepage.presenter.MainPresenter;
import com.org.bestcandy.candylover.next.modules.homepage.widgets.AwardsAnimView;
import com.org.bestcandy.candylover.next.modules.login.bean.LoadResponseBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.video.VideoPlayerActivityLan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the IMainView that MainPresenter calls back into, and as the single click listener for
 * every tappable view registered in initAction.
 */
public class MainActivityLan extends BActivity implements IMainView,
		View.OnClickListener {
	@Injection
	private CircularImage iv_head;// 头像
	@Injection
	private ImageView iv_message;// 消息图标
	@Injection
	private TextView tv_num;// 消息数量
	@Injection
	private StepVie sv_step;// 计步视图
	@Injection
	private LinearLayout ll_level;// 级别显示
	@Injection
	private ImageView iv_level;// 级别显示
	@Injection
	private TextView tv_golden;// 金币
	/** 步数的各位数字显示 */
	@Injection
	private TextView tv1, tv2, tv3, tv4, tv5;
	@Injection
	private TextView tv_calary;// 卡路里显示
	@Injection
	private ImageView iv_pre;// 上一首
	@Injection
	private ImageView iv_music;// 音乐关闭或播放
	@Injection
	private ImageView iv_start_stop;// 音乐暂停或播放
	@Injection
	private ImageView iv_next;// 下一首
	@Injection
	private ImageView iv_code;// 口令

	@Injection
	private ImageView iv_market;// 商城
	@Injection
	private ImageView iv_video;// 健康视频

	@Injection
	private ImageView iv_ani_run;// 跑步图标
	@Injection
	private RelativeLayout fl_phone;
	@Injection
	private FrameLayout fl_head, fl_run;
	@Injection
	private AwardsAnimView item_awards;// 奖励动画弹出
	@Injection
	private LinearLayout ll_yuanbao_bg;
	@Injection
	private ImageView iv_yuanbao;
	@Injection
	private ImageView iv_yuanbao1;
	@Injection
	private ImageView iv_yuanbao2;
	@Injection
	private GifView gf_music;
	@Injection
	private ImageView iv_note4;
	@Injection
	private LinearLayout ll_step;
	/**
	 * Created once in onCreate; onClick ignores every tap while it is null, and toClearStep,
	 * onResume and onDestroy call it without a check.
	 */
	private MainPresenter mPresenter;
	/**
	 * Time of the last back press that showed the exit hint, used by onKeyDown's two-second
	 * double-press window.
	 */
	private long mExitTime;
	private Calendar calendar;
	/**
	 * Messages last delivered by setMessageNum; tapping iv_message opens only the first entry.
	 */
	private ArrayList<MessageBean> info = new ArrayList<MessageBean>();
	private NatureService.NatureBinder natureBinder;// Service对象
	private ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();// 音频列表
	/**
	 * Index into musicList of the track to start. It is restored from the saved track name on
	 * create and resume, updated by UPDATE_CURRENT_MUSIC broadcasts, and its name is saved in
	 * onPause.
	 */
	private int currentMusic = 0;
	private AnimationDrawable animationDrawable;
	/**
	 * Playback position from the last positive UPDATE_PROGRESS broadcast, passed to startPlay so a
	 * resumed track continues where it was.
	 */
	private int currentPosition = 0;
	/**
	 * Coin multiplier read from SP.goldRatio in onCreate; step and audio rewards are scaled by it
	 * and truncated to int, and it stays 1.0 if that read throws.
	 */
	float xishu = 1.0f;
	/**
	 * natureBinder is only assigned here, after bindService connects asynchronously, so code that
	 * runs before the connection sees null and skips music actions.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (NatureService.NatureBinder) service;
		}
	};
	/**
	 * Time the run animation last started; the delayed check measures 1200 ms from this moment,
	 * not from the latest step.
	 */
	private long startrun = 0;
	/**
	 * Message 0 means StepDetector saw a step. Other messages only refresh the animationDrawable
	 * reference.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-read on every message because onResume sets animationDrawable to null.
			animationDrawable = (AnimationDrawable) iv_ani_run.getDrawable();
			if (msg.what == 0) {
				toAddStep();
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
					startrun = System.currentTimeMillis();
				}
				// Each step schedules its own check. The animation is stopped by the first check
				// that runs at least 1200 ms after it started, so while walking it plays in bursts
				// of about that length and restarts on the next step.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if (animationDrawable == null) {
								animationDrawable = (AnimationDrawable) iv_ani_run
										.getDrawable();

							}
							if (animationDrawable.isRunning()) {
								// Example: started at t=0, a step at t=500 schedules a check at
								// t=1700, which stops it because 1700 exceeds 1200.
								if ((System.currentTimeMillis() - startrun) > 1200) {
									animationDrawable.stop();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 1200);

			}
		}
	};

	/**
	 * Counts one step and decides whether it earns a step reward. toClearStep runs first so that a
	 * date change resets the count before this step is added to it.
	 */
	private void toAddStep() {
		toClearStep();
		// runjianglinum is the next multiple of stepNum to reward; after a daily reset it is
		// stored as 0, which is read as 1.
		int runjianglinum = SharedPreferencesUtils.getint(SP.runjianglinum);
		runjianglinum = runjianglinum > 0 ? runjianglinum : 1;
		String str = SharedPreferencesUtils.getString(SP.runstep);
		// A missing stored count starts from 0; the count is kept as a string and becomes
		// StepDetector's current step.
		int nowstep = StringUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
		nowstep++;
		SharedPreferencesUtils.saveString(SP.runstep, String.valueOf(nowstep));
		StepDetector.CURRENT_STEP = nowstep;
		SharedPreferencesUtils.saveString(SP.rundate,
				Common.getDateToString(System.currentTimeMillis()));
		// Example with stepNum 10000: stored 0 is read as 1, step 10000 meets 10000*1, and 2 is
		// saved, so the next check waits for 20000. The threshold advances here even when the
		// checks below give no reward.
		if (nowstep - stepNum * runjianglinum >= 0) {
			runjianglinum++;
			SharedPreferencesUtils.saveint(SP.runjianglinum, runjianglinum);
			// With no cached "move" reward rule, or none left, the threshold still moves but no
			// TaskBean is queued.
			JiangLiNumBean jlrun = JiangLiNumCacheDao.find("move");
			if (jlrun == null)
				return;
			if (jlrun != null) {

				if (jlrun.jianglinum <= 0) {
					return;
				} else {
					// Counts today's queued "move" tasks by comparing the text before the first
					// space of each date with today's, and stops once that count reaches the
					// remaining reward count.
					ArrayList<TaskBean> task = TaskCacheDao.findAll();
					int i = 0;
					for (TaskBean tb : task) {
						if (tb.type.equals("move") && Common.getDateToString(System.currentTimeMillis()).split(" ")[0].equals(tb.date.split(" ")[0]))
							i++;
					}
					if(i>=jlrun.jianglinum){
						return;
					}
				}
			}
			int golden = 0;
			// A missing or non-numeric SP.stepgolden leaves the reward at 0 coins.
			try {
				golden = Integer.parseInt(SharedPreferencesUtils
						.getString(SP.stepgolden));
			} catch (NumberFormatException e) {
			}
			// Uses up one of the cached rewards so the limit checks above see it on later steps.
			jlrun.jianglinum--;
			JiangLiNumCacheDao.update(jlrun);
			// Example: 50 coins with xishu 1.5 gives 75; with xishu 0.3 it gives 15.
			golden = (int) (golden * xishu);
			TaskCacheDao.save(new TaskBean(System.currentTimeMillis(),
					"move", Common.getDateToString(System
							.currentTimeMillis()), jlrun.ruleId, golden,
					String.valueOf(stepNum)));
			// Shows the reward icon right away; the coins are credited only when the user taps it
			// and the animation ends.
			ll_yuanbao_bg.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Runs before toClearStep updates SP.rundate, so the date test here still sees the last stored
	 * step date. On a new day it re-applies the reward limits from the cached auto-login response,
	 * if that response parsed with errcode 0.
	 */
	void resetJiangLi(){
		String old_date = SharedPreferencesUtils.getString(SP.rundate);
		String now_date = Common.getDateToString(System.currentTimeMillis());
		// Compares only the text before the first space, so two times on the same day match.
		if (!old_date.split(" ")[0].equals(now_date.split(" ")[0])) {
			NetCache nc = NetCacheDao.find(AiTangNeet.getAutoLogin());
			if (nc != null) {
				Gson gson = new Gson();
				LoadResponseBean userlogin = gson.fromJson(nc.data,
						LoadResponseBean.class);
				if (userlogin != null && userlogin.errcode == 0) {
					AiTangCommon.toCacheLimit(userlogin.user);
				}
			}
		}
			// 每日登录奖励
			if (!SharedPreferencesUtils.getString(SP.loginJiangLiDate).split(" ")[0].equals(now_date.split(" ")[0])) {
				// Queues the daily login reward at most once per day, tracked by its own date key
				// rather than SP.rundate.
				JiangLiCommon.saveBean("daily_login");
				SharedPreferencesUtils.saveString(SP.loginJiangLiDate,
						Common.getDateToString(System.currentTimeMillis()));
			}
	}
	/**
	 * Handles the day change for step data and records the current "move" rule id. It is called on
	 * every step and on every resume.
	 */
	private void toClearStep() {
		resetJiangLi();
		String old_date = SharedPreferencesUtils.getString(SP.rundate);
		String now_date = Common.getDateToString(System.currentTimeMillis());
		if (!old_date.split(" ")[0].equals(now_date.split(" ")[0])) {
			// Sends the previous day's date, step count and rule to the presenter before they are
			// overwritten below; reversing these steps would send the new day's zeroed values.
			mPresenter.toUpRunData(old_date,
					SharedPreferencesUtils.getString(SP.runstep),
					SharedPreferencesUtils.getString(SP.runrule));
			SharedPreferencesUtils.saveString(SP.rundate, now_date);
			SharedPreferencesUtils.saveString(SP.runstep, String.valueOf(0));
			SharedPreferencesUtils.saveint(SP.runjianglinum, 0);
			StepDetector.CURRENT_STEP = 0;
			tv1.setText("0");
			tv2.setText("0");
			tv3.setText("0");
			tv4.setText("0");
			tv5.setText("0");
		}
		// Saving the rule id on every call lets the next day-change upload send the rule that was
		// in force.
		JiangLiNumBean jlrun = JiangLiNumCacheDao.find("move");
		if (jlrun != null) {
			SharedPreferencesUtils.saveString(SP.runrule, jlrun.ruleId);
		}

	}

	/**
	 * Builds the screen, loads settings, creates the presenter, prepares the music list and
	 * service, and wires step events to mHandler. The same music setup is repeated in onResume.
	 */
	@Override
	protected void onCreate(Context cotext) {
		setContentView(R.layout.lan_activity_main);
		InjectionInit.init((Activity) cotext);
		CandyApplication.addActivity(MainActivityLan.this);
		try {
			// A failed read keeps the default multiplier of 1.0.
			xishu = SharedPreferencesUtils.getfloat(SP.goldRatio);
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendar = Calendar.getInstance();
		try {
			// On a parse failure stepNum keeps its earlier value, which starts as 10000.
			stepNum = Integer.parseInt(SharedPreferencesUtils
					.getString(SP.steprule));
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}

		// The presenter is given sv_step as well as this view, and onDestroy later stops sv_step's
		// service.
		if (mPresenter == null) {
			mPresenter = new MainPresenter(cotext, sv_step, MainActivityLan.this);
		}
		mPresenter.setIMainView(this);
		// 打开音乐
		musicList.clear();
		NatureService.clear();
		MusicUtil.getMusic(AiTangCommon.getMusicFile(), musicList, true);
		// Picks the index of the track whose name was saved in onPause. If names repeat, the last
		// match wins, and with no match or an empty list index stays 0.
		String lastNmae = SharedPreferencesUtils.getString(SP.musiclaste);
		int index = 0;
		for (int i = 0; i < musicList.size(); i++) {
			if (lastNmae.equals(musicList.get(i).name)) {
				index = i;
			}
		}
		currentMusic = index;
		// Binding is asynchronous, so the first changeMusicIcon call below usually finds
		// natureBinder still null and changes no icons.
		if (natureBinder == null) {
			connectToNatureService(index);
		} else {

			NatureService.setData(R.drawable.ic_launcher, musicList, index);
		}
		initAction();
		item_awards.setTextSize(16);
		iv_ani_run.setImageResource(R.anim.animation_run);

		// Only the true case leads to a step being counted; a false value sends message 1, which
		// does not count a step.
		StepDetector.setIn(new StepDetector.IsRun() {

			@Override
			public void isRun(boolean isRun) {
				if (isRun) {

					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}

			}
		});
		gf_music.setGifImageType(GifView.GifImageType.COVER);
		gf_music.setShowDimension(ScreenUtils.toDip(70),
				ScreenUtils.toDip(60));
		gf_music.setGifImage(R.drawable.main_music);
		gf_music.showCover();
		item_awards.setTextSize(20);
		changeMusicIcon();
		changeBgGuang();

	}

	/** stepNum:每次奖励所需的步数 */
	private static int stepNum = 10000;
	
	/**
	 * 事件监听...
	 */
	private void initAction() {
		iv_head.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		iv_pre.setOnClickListener(this);
		iv_music.setOnClickListener(this);
		iv_start_stop.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_code.setOnClickListener(this);
		iv_market.setOnClickListener(this);
		iv_video.setOnClickListener(this);
		fl_phone.setOnClickListener(this);
		fl_head.setOnClickListener(this);
		ll_step.setOnClickListener(this);
		ll_yuanbao_bg.setOnClickListener(this);
	}

	/* 设置通知数量
	 */
	@Override
	public void setMessageNum(final int num, ArrayList<MessageBean> info) {
		// The list is stored on the calling thread, but the count is posted to tv_num so the text
		// is set on the UI thread.
		this.info = info;
		tv_num.post(new Runnable() {
			@Override
			public void run() {
				tv_num.setText(String.valueOf(num));
			}
		});

	}

	/* 设置计步和卡路里
	 */
	@Override
	public void setStrp(final String step, final String calary) {
		// Skips the update if either value is "0", so a zero reading never clears the digits
		// already shown.
		if (step.equals("0") || calary.equals("0"))
			return;

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				tv_calary.setText(" " + calary);
				// Right-aligns the digits into tv1..tv5. For example "347" sets tv3=3, tv4=4 and
				// tv5=7 and leaves tv1 and tv2 unchanged. A string longer than five characters
				// changes no digit.
				switch (step.length()) {
				case 1:
					tv5.setText(String.valueOf(step.charAt(0)));
					break;
				case 2:
					tv4.setText(String.valueOf(step.charAt(0)));
					tv5.setText(String.valueOf(step.charAt(1)));
					break;
				case 3:
					tv3.setText(String.valueOf(step.charAt(0)));
					tv4.setText(String.valueOf(step.charAt(1)));
					tv5.setText(String.valueOf(step.charAt(2)));
					break;
				case 4:
					tv2.setText(String.valueOf(step.charAt(0)));
					tv3.setText(String.valueOf(step.charAt(1)));
					tv4.setText(String.valueOf(step.charAt(2)));
					tv5.setText(String.valueOf(step.charAt(3)));
					break;
				case 5:
					tv1.setText(String.valueOf(step.charAt(0)));
					tv2.setText(String.valueOf(step.charAt(1)));
					tv3.setText(String.valueOf(step.charAt(2)));
					tv4.setText(String.valueOf(step.charAt(3)));
					tv5.setText(String.valueOf(step.charAt(4)));
					break;
				}
			}
		});
	}

	@Override
	public void setUserInfo(String head, String golden, String level) {
		ImageHttpLoad.imageLoad(mContext, head, iv_head,
				R.drawable.phone_default_head);
		tv_golden.setText(golden);
		// Level 5's icon is the default, so any level other than "0" to "4" shows it; "0" hides
		// the level area.
		iv_level.setImageResource(R.drawable.main_num5_icon);
		if (level.equals("0"))
			ll_level.setVisibility(View.GONE);
		else
			ll_level.setVisibility(View.VISIBLE);
		if (level.equals("1"))
			iv_level.setImageResource(R.drawable.main_num1_icon);
		if (level.equals("2"))
			iv_level.setImageResource(R.drawable.main_num2_icon);
		if (level.equals("3"))
			iv_level.setImageResource(R.drawable.main_num3_icon);
		if (level.equals("4"))
			iv_level.setImageResource(R.drawable.main_num4_icon);
		if (level.equals("5"))
			iv_level.setImageResource(R.drawable.main_num5_icon);
	}

	/* 仅仅设置头像
	 */
	@Override
	public void setUserHead(String url) {
		ImageHttpLoad.imageLoad(mContext, url, iv_head,
				R.drawable.phone_default_head);
	}

	@Override
	public void setMusicTotal() {}

	@Override
	public void anmiMusic() {}

	@Override
	public void anmiRun() {}
	
	@Override
	public void onClick(View v) {
		if (mPresenter != null)
			switch (v.getId()) {
			case R.id.iv_message:
				// Opens only the newest cached message; with none it shows a toast.
				if (info != null && info.size() > 0) {
					mPresenter.clickMessage(info.get(0));
				} else {
					Toast.makeText(mContext, "您还没有通知消息哦",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_step:
				mPresenter.clickHead(isLand, true);
				break;
			case R.id.iv_music:
			case R.id.iv_start_stop:
				// Toggling needs a non-empty musicList; the actual toggle also needs the service
				// to be connected.
				if (musicList.size() > 0) {
					changeIcon();
				} else {
					Toast.makeText(mContext, "您还没有健康教学音频哦",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.iv_pre:
				// Skipping tracks works only while playing, so a paused player ignores these taps.
				if (natureBinder != null && natureBinder.isPlaying())
					natureBinder.toPrevious();
				break;
			case R.id.iv_next:
				if (natureBinder != null && natureBinder.isPlaying())
					natureBinder.toNext();
				break;
			case R.id.fl_head:
			case R.id.iv_head:
				mPresenter.clickHead(isLand, false);
				break;
			case R.id.iv_code:
				mPresenter.clickCode();
				break;
			case R.id.ll_yuanbao_bg:
				ArrayList<TaskBean> tasklist = TaskCacheDao.findAll();

				if (tasklist != null && tasklist.size() > 0) {
					ll_yuanbao_bg.setClickable(false);
					toDonghua(tasklist.get(0).type, tasklist.get(0).date,
							tasklist.get(0).golden, tasklist.get(0).ruleid,
							tasklist.get(0).notic);
					// The task is deleted right away, but its coins are added only when the
					// animation ends.
					TaskCacheDao.delete(tasklist.get(0));
					changeBgGuang();

				}
				break;
			case R.id.iv_market:
				// Gives the video screen the colan callback so it can pause music here before
				// playing.
				VideoPlayerActivityLan.setClose(colan);
				mPresenter.clickMarket(isLand);
				break;
			case R.id.iv_video:
				VideoPlayerActivityLan.setClose(colan);
				mPresenter.clickVideo(isLand);
				break;
			case R.id.fl_phone:
				mPresenter.clickPhone(isLand);
				break;
			}
	}

	/**
	 * Shows the reward text for the task type, and on animation end adds the coins to SP.goldCoins
	 * and tv_golden. Most types also report the reward to the presenter with its type, amount,
	 * rule id and date.
	 */
	private void toDonghua(final String type, final String date,
			final int golden, final String ruleid, String notic) {
		changeBgGuang();
		String jianglistr = "";
		if (type.equals("move")) {
			jianglistr = " 完成记步" + notic + "步 +" + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {
				}

				public void onAnimationEnd() {
					int money = finalGolden;
					// Adds to the stored total, not the displayed text. Example: stored 120 plus a
					// reward of 75 saves and shows 195.
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);
					// Reports the credited reward with the task's own date, which may be an
					// earlier day than today.
					mPresenter.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);
				}
			});

		}
		if (type.equals("audio")) {
			jianglistr = " 完成音频" + notic + "分钟播放 +" + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);
					mPresenter.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);
				}
			});

		}
		if (type.equals("video")) {
			jianglistr = " 完成视频" + notic + "分钟观看 +" + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);
					mPresenter
							.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);
				}
			});

		}
		if (type.equals("health")) {
			jianglistr = " 完成视频" + notic + "分钟观看 +" + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);
					mPresenter
							.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);
				}
			});

		}
		// 完成每日登录
		if (type.equals("daily_login")) {
			jianglistr = " 完成每日登陆 " + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);

					mPresenter
							.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);

				}
			});

		}
		// 完成健康测量身高体重
		if (type.equals("height_weight")) {
			jianglistr = " 完成测量身高体重 " + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);

					mPresenter
							.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);

				}
			});

		}
		// 完成健康测量血压
		if (type.equals("blood_pressure")) {
			jianglistr = " 完成血压记录 " + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);

					mPresenter
							.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);

				}
			});

		}
		// 完成健康测量血糖
		if (type.equals("blood_glucose")) {
			jianglistr = " 完成血糖记录 " + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);

					mPresenter
							.jiangLiRun(type, String.valueOf(golden), ruleid,date);
					ll_yuanbao_bg.setClickable(true);

				}
			});

		}
		// 完成签到
		if(type.equals("qiandao")){
			// Check-in rewards only change the local coin total; this branch makes no presenter
			// call.
			jianglistr = " 完成签到 " + golden + " ";
			final int finalGolden = golden;
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					int money = finalGolden;
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);

					ll_yuanbao_bg.setClickable(true);

				}
			});

		}
		if (type.equals("firstload")) {
			jianglistr = "新用户奖励 " + golden + " ";
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					// New-user and profile rewards credit the amount stored under SP.newuser or
					// SP.ziliao, not the task's golden value, and make no presenter call.
					int money = SharedPreferencesUtils.getint(SP.newuser);
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);
					ll_yuanbao_bg.setClickable(true);
				}
			});

		}
		if (type.equals("ziliao")) {
			jianglistr = "完善资料奖励 " + golden + " ";
			item_awards.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {

				}

				public void onAnimationEnd() {
					// Same as the new-user case, but reading the amount from SP.ziliao.
					int money = SharedPreferencesUtils.getint(SP.ziliao);
					int nuwmoney = SharedPreferencesUtils.getint(SP.goldCoins);
					money += nuwmoney;
					tv_golden.setText(money + "");
					SharedPreferencesUtils.saveint(SP.goldCoins, money);
					ll_yuanbao_bg.setClickable(true);
				}
			});

		}
	}

	/* 改变背景元宝动画的显示
	 */
	private void changeBgGuang() {
		// The reward icon is visible exactly when at least one task is queued. It is called after
		// each redeem, on create and on resume.
		ArrayList<TaskBean> tasklist = TaskCacheDao.findAll();
		if (tasklist != null && tasklist.size() > 0) {
			ll_yuanbao_bg.setVisibility(View.VISIBLE);

		} else {
			ll_yuanbao_bg.setVisibility(View.GONE);
		}
	}

	// 音乐开始播放的时间
	private long musicStartTime = System.currentTimeMillis();
	
	/* 修改音乐的播放状态 */
	private void changeIcon() {
		// Pauses if playing, otherwise starts currentMusic at currentPosition. Icons change to the
		// playing state only if the service reports playing after the start call. With no
		// connection it does nothing.
		if (natureBinder != null) {
			if (natureBinder.isPlaying()) {
				natureBinder.pausePlay();
				iv_start_stop.setImageResource(R.drawable.main_start_icon);
				iv_music.setImageResource(R.drawable.main_music_close);
				gf_music.showCover();
			} else {
				// Resetting this clock means listening time for the audio reward is counted from
				// this start, not from before the pause.
				musicStartTime = System.currentTimeMillis();
				natureBinder.startPlay(currentMusic, currentPosition);
				if (natureBinder.isPlaying()) {
					iv_start_stop.setImageResource(R.drawable.main_stop_icon);
					iv_music.setImageResource(R.drawable.main_music_open);
					gf_music.showAnimation();
				}
			}
			natureBinder.notifyActivity();
		}
	}

	// 设置音乐数据并绑定音乐服务
	private void connectToNatureService(int index) {
		// The track list and index are handed to the service before binding, so they are in place
		// when the service starts.
		NatureService.setData(R.drawable.ic_launcher, musicList, index);
		Intent intent = new Intent(this, NatureService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	// 当进来时改变音乐图标
	private void changeMusicIcon() {
		// Syncs the play/pause icons and music animation with the service state, which may have
		// changed while this screen was hidden.
		if (natureBinder != null) {
			if (natureBinder.isPlaying()) {
				iv_start_stop.setImageResource(R.drawable.main_stop_icon);
				iv_music.setImageResource(R.drawable.main_music_open);
				gf_music.showAnimation();
			} else {
				iv_start_stop.setImageResource(R.drawable.main_start_icon);
				iv_music.setImageResource(R.drawable.main_music_close);
				gf_music.showCover();
			}
			natureBinder.notifyActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Checks the day change before loading data, so a resume on a new day uploads and clears
		// yesterday's steps first.
		toClearStep();
		gf_music.showCover();
		mPresenter.loadData(true);
		// Stops and drops the run animation; mHandler and the delayed check fetch it again on the
		// next step.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		animationDrawable = null;
		
		// Reloads the track list, since files may have changed while away, and hands the new list
		// to the service.
		musicList.clear();
		
		NatureService.clear();
		MusicUtil.getMusic(AiTangCommon.getMusicFile(), musicList, true);
		String lastNmae = SharedPreferencesUtils.getString(SP.musiclaste);
		int index = 0;
		for (int i = 0; i < musicList.size(); i++) {
			if (lastNmae.equals(musicList.get(i).name)) {
				index = i;
			}
		}
		currentMusic = index;
		if (natureBinder == null) {
			connectToNatureService(index);
		} else {

			NatureService.setData(R.drawable.ic_launcher, musicList, index);
		}
		// A new receiver is registered on every resume and unregistered in onPause, so there is at
		// most one at a time.
		registerReceiver();
		changeMusicIcon();
		changeBgGuang();
	}

	@Override
	public void onPause() {
		// Saves the playing track's name for the next create or resume. The catch covers an empty
		// list, where get throws.
		try {
			SharedPreferencesUtils.saveString(SP.musiclaste,
					musicList.get(currentMusic).name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with registerReceiver in onResume.
		unregisterReceiver(progressReceiver);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only after a connection has been made, since natureBinder is set only on
		// connect.
		if (natureBinder != null)
			unbindService(serviceConnection);
		mPresenter.finish();
		sv_step.stopService();
	}

	/**
	 * Replaced on every onResume and unregistered in onPause.
	 */
	private ProgressReceiver progressReceiver;// 通知广播

	/**
	 * @类名: ProgressReceiver
	 * @描述:(同步进度)
	 */
	class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Progress broadcasts carry the play position and also drive the listening-time count
			// for the audio reward.
			if ("com.nature.UPDATE_PROGRESS".equals(action)) {
				int progress = intent.getIntExtra(
						"com.nature.UPDATE_PROGRESS", 0);

				// Zero or missing progress changes nothing, including the reward timer.
				if (progress > 0) {
					currentPosition = progress;
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							JiangLiNumBean jlmusic = JiangLiNumCacheDao
									.find("audio");
							if (jlmusic != null && jlmusic.jianglinum > 0) {
								PlayTimeBean oldmusic = PlayTimeCacheDao
										.find("audio");
								// Adds the time since the last counted broadcast (or since play
								// started) to the stored total, then restarts the clock. The clock
								// is reset only when an audio reward is still available.
								long now = System.currentTimeMillis()
										- musicStartTime;
								musicStartTime = System.currentTimeMillis();

								if (oldmusic != null) {
									oldmusic.totaltime += now;
									// The threshold is getMusicTime minutes in milliseconds; for
									// 10 minutes that is 600000 ms. When reached, one reward is
									// queued and the stored total restarts at 0.
									if (oldmusic.totaltime >= mPresenter
											.getMusicTime() * 60 * 1000) {
										int golden = 0;
										try {
											golden = Integer
													.parseInt(SharedPreferencesUtils
															.getString(SP.musicgolden));
										} catch (NumberFormatException e) {
										}
										// A missing or non-numeric SP.musicgolden gives 0, which
										// is then scaled by xishu.
										golden = (int) (golden * xishu);
										jlmusic.jianglinum--;
										JiangLiNumCacheDao.update(jlmusic);
										TaskCacheDao
												.save(new TaskBean(
														System.currentTimeMillis(),
														"audio",
														Common.getDateToString(System
																.currentTimeMillis()),
														jlmusic.ruleId, golden,
														String.valueOf(mPresenter
																.getMusicTime())));
										ll_yuanbao_bg.setVisibility(View.VISIBLE);
										oldmusic.totaltime = 0;
										PlayTimeCacheDao.update(oldmusic);
									} else {
										PlayTimeCacheDao.update(oldmusic);
									}
								} else {
									// No stored total yet, so one is created from this interval
									// alone, with the same threshold check as above.
									PlayTimeBean pb = new PlayTimeBean();
									pb.type = "audio";
									pb.totaltime = now;
									if (pb.totaltime >= mPresenter
											.getMusicTime() * 60 * 1000) {
										int golden = 0;
										try {
											golden = Integer
													.parseInt(SharedPreferencesUtils
															.getString(SP.musicgolden));
										} catch (NumberFormatException e) {
										}
										golden = (int) (golden * xishu);
										jlmusic.jianglinum--;
										JiangLiNumCacheDao.update(jlmusic);
										TaskCacheDao
												.save(new TaskBean(
														System.currentTimeMillis(),
														"audio",
														Common.getDateToString(System
																.currentTimeMillis()),
														jlmusic.ruleId, golden,
														String.valueOf(mPresenter
																.getMusicTime())));
										ll_yuanbao_bg.setVisibility(View.VISIBLE);
										pb.totaltime = 0;
										PlayTimeCacheDao.save(pb);
									} else {
										PlayTimeCacheDao.save(pb);
									}
								}

							}
						}
					});
				}

			} else if ("com.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
				// Keeps the index in step with the service, so onPause saves the name of the track
				// actually playing.
				currentMusic = intent.getIntExtra(
						"com.nature.UPDATE_CURRENT_MUSIC", 0);
			}else if("com.nature.UPDATE_DURATION".equals(action)){
				intent.getIntExtra("com.nature.UPDATE_DURATION", 0);
			}
		}

	}

	/**
	 * 注册广播接收...
	 */
	private void registerReceiver() {
		progressReceiver = new ProgressReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nature.UPDATE_PROGRESS");
		intentFilter.addAction("com.nature.UPDATE_DURATION");
		intentFilter.addAction("com.nature.UPDATE_CURRENT_MUSIC");
		// Listens for the three service actions handled in ProgressReceiver.
		registerReceiver(progressReceiver, intentFilter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows a hint; a second press within 2000 ms finishes the
			// activity. The press is consumed either way.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {

				AppToast.ShowToast(mContext, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				// 退出
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handed to VideoPlayerActivityLan before opening the market or video screen; calling close
	 * pauses this screen's music if it is playing.
	 */
	public VideoPlayerActivityLan.CloseOther colan = new VideoPlayerActivityLan.CloseOther() {

		@Override
		public void close() {
			if (natureBinder != null) {
				if (natureBinder.isPlaying()) {
					natureBinder.pausePlay();
				}
			}

		}
	};

}
