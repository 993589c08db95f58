/*
 * Drives the home screen, which shows steps, calories, coins, level and message count pushed in by
 * MainPresenter through IMainView, and plays audio through a bound NatureService. Each
 * StepDetector step goes through toAddStep, which keeps a per-day step counter in shared
 * preferences and queues a TaskBean reward each time the count reaches the next multiple of the
 * step goal. ProgressReceiver does the same for audio play time. Queued rewards show the
 * ll_yuanbao_bg button, and each tap takes one TaskBean, plays its award animation and credits the
 * coins. toClearStep rolls the daily counters over when the stored date is not today, and onResume
 * and onPause keep the broadcast receiver registered only while the screen is in front.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.org.bestcandy.candylover.next.modules.video.VideoPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends BActivity implements IMainView,View.OnClickListener{
	@Injection
	private ImageView iv_message,iv_yuanbao,iv_pre,iv_music,iv_start_stop,iv_next,iv_code,iv_market,iv_video,iv_phone,iv_level, iv_ani_run;
	@Injection
	private ImageView iv_note4,iv_yuanbao1,iv_yuanbao2;
	@Injection
	private LinearLayout ll_step,ll_yuanbao_bg,ll_level; 
	
	/**
	 * Start of the current audio listening interval. ProgressReceiver measures elapsed time from
	 * here and then resets it, so each millisecond is counted once.
	 */
	private long musicStartTime = System.currentTimeMillis();
	@Injection
	private TextView tv1,tv2,tv3,tv4,tv5,tv_num;
	@Injection
	private TextView tv_calary;
	@Injection
	private TextView tv_golden;
	@Injection
	private GifView gf_music;
	/**
	 * Steps needed for one step reward, read from preferences in onCreate. It is static, so every
	 * instance shares the last value read.
	 */
	private static int stepNum = 10000;
	private MainPresenter mPresenter;
	/**
	 * Latest messages from the presenter. A tap on iv_message opens only the first one.
	 */
	private ArrayList<MessageBean> info = new ArrayList<>();
	private ArrayList<MusicBean> musicList = new ArrayList<>();
	/**
	 * Index into musicList of the track the service reports as current. onPause saves that track's
	 * name so onResume can select it again.
	 */
	private int currentMusic = 0;
	/**
	 * Last positive playback progress broadcast by the service. It is passed back to startPlay so
	 * playback resumes there.
	 */
	private int currentPosition = 0;
	/**
	 * Set only once the service connects. Every use checks for null, because onResume starts the
	 * bind asynchronously.
	 */
	private NatureService.NatureBinder natureBinder;
	@Injection
	private StepVie sv_step;
	@Injection
	private FrameLayout fl_head;
	@Injection
	private CircularImage iv_head;
	@Injection
	private AwardsAnimView awards_item;
	@Injection
	private FrameLayout fl_run;
	/**
	 * Registered in onResume and unregistered in onPause. Unregistering a receiver that is not
	 * registered throws, so the two calls must stay paired.
	 */
	private ProgressReceiver progressReceiver = new ProgressReceiver();
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			natureBinder = (NatureService.NatureBinder) service;
		}
	};
	private Calendar c;
	private long startrun = 0;
	/**
	 * Multiplier applied to every step and audio reward before it is queued. Example: a base of 10
	 * with 1.5 gives 15, and the int cast drops any fraction. It stays 1 if the preference read
	 * throws.
	 */
	float xishu = 1;
	/**
	 * Time of the last back press that showed the exit toast. onKeyDown compares against it.
	 */
	private long mExitTime;
	@Override
	protected void onCreate(Context cotext) {
		setContentView(R.layout.activity_main);
		InjectionInit.init((Activity)cotext);
		CandyApplication.addActivity(this);
		c = Calendar.getInstance();
		try {
			stepNum =Integer.parseInt(SharedPreferencesUtils.getString(SP.steprule)) ;
		} catch (Exception e) {
			e.printStackTrace();
			stepNum = 10000;
		}
		try {
			xishu= SharedPreferencesUtils.getfloat(SP.goldRatio);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mPresenter==null) {
			mPresenter = new MainPresenter(cotext,sv_step,this);
		}
		initAction();
		
		StepDetector.setIn(new StepDetector.IsRun() {
			@Override
			public void isRun(boolean isRun) {
		        // The drawable is fetched again on every callback, so a step always works on the
		        // view's current animation.
		        animationDrawable = (AnimationDrawable) iv_ani_run.getDrawable();
				if (isRun) {
					// Counts the step before the animation logic. toAddStep also runs the daily
					// rollover first, so a step after midnight starts the new day's count.
					toAddStep();
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
						// startrun is set only when the animation starts from stopped. The delayed
						// check therefore measures from the start of a run of steps, not from the
						// latest step.
						startrun = System.currentTimeMillis();
					}
					
					
					// After 1200 ms, stops the running animation if more than 1200 ms have passed
					// since startrun. A later step starts it again, so the figure flickers on and
					// off while walking.
					new Handler().postDelayed(new Runnable() {
						public void run() {

							try {
								if (animationDrawable==null) {
									animationDrawable = (AnimationDrawable) iv_ani_run
											.getDrawable();
								}
								if (animationDrawable.isRunning()) {
									if (System.currentTimeMillis()- startrun>1200) {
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
		});
		gf_music.setGifImageType(GifView.GifImageType.COVER);  
		gf_music.setShowDimension(ScreenUtils.toDip(50), ScreenUtils.toDip(80));
		gf_music.setGifImage(R.drawable.main_music);
		gf_music.showCover();
		awards_item.setTextSize(20);
		changeMusicIcon();
		changeBgGuang();
	}
	
	/**
	 * Adds one step to the stored daily count and queues a step reward when the count reaches
	 * stepNum times runjianglinum. runjianglinum is how many goals have been reached so far plus
	 * one. Example with stepNum 10000: runjianglinum is 0 after a reset and is treated as 1, so
	 * step 10000 meets 10000 − 10000 ≥ 0 and the next goal becomes 20000.
	 */
	void toAddStep(){
		toClearStep();
		String runStep = SharedPreferencesUtils.getString(SP.runstep);
		int runjianglinum =  SharedPreferencesUtils.getint(SP.runjianglinum);
		if (runjianglinum<=0) {
			runjianglinum =1;
		}
		int nowstep = 0;
		if (StringUtils.isEmpty(runStep)) {
			nowstep=0;
		}else{
			// A stored value that is not a number makes parseInt throw here, and that exception is
			// not caught.
			nowstep= Integer.parseInt(runStep);
		}
		nowstep++;
		
		SharedPreferencesUtils.saveString(SP.runstep, String.valueOf(nowstep));
			// Keeps StepDetector's static counter equal to the stored count, so both read the same
			// number.
			StepDetector.CURRENT_STEP=nowstep;
			SharedPreferencesUtils.saveString(SP.rundate, Common.getDateToString(System.currentTimeMillis()));
			if ((nowstep-(stepNum*runjianglinum))>=0) {
				// The goal level rises even when no reward is left today. That keeps later steps
				// from matching the same threshold again.
				runjianglinum++;
				SharedPreferencesUtils.saveint(SP.runjianglinum, runjianglinum);
				JiangLiNumBean jlrun=JiangLiNumCacheDao.find("move");
				// The "move" allowance is decremented once per reward, so rewards stop when it
				// reaches 0.
				if (jlrun != null && jlrun.jianglinum>0) {
					int golden = 0;
					try {
						// A missing or non-numeric step reward leaves golden at 0, so the reward
						// is still queued, worth 0.
						golden=Integer.parseInt(SharedPreferencesUtils.getString(SP.stepgolden));
					} catch (NumberFormatException e) {
					}
					jlrun.jianglinum--;
					JiangLiNumCacheDao.update(jlrun);
					golden = (int) (golden*xishu);
					TaskCacheDao.save(new TaskBean(System.currentTimeMillis(),"move",Common.getDateToString(System.currentTimeMillis()),jlrun.ruleId,golden,String.valueOf(stepNum)));
					
					ll_yuanbao_bg.setVisibility(View.VISIBLE);
				}
				
			}
		
	}
	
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
		iv_phone.setOnClickListener(this);
		fl_head.setOnClickListener(this);
		ll_step.setOnClickListener(this);
		ll_yuanbao_bg.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (natureBinder!=null) {
			unbindService(serviceConnection);
		}
		mPresenter.finish();
		sv_step.stopService();
	}
	
	@Override
	public void setMessageNum(final int num,ArrayList<MessageBean> info) {
		this.info=info;
		// Posting to the view's queue runs the text update on the UI thread whatever thread the
		// presenter calls from.
		tv_num.post(new Runnable() {
			@Override
			public void run() {
				tv_num.setText(String.valueOf(num));
			}
		});
	}
	
	@Override
	public void setMusicTotal() {
	}
	
	@Override
	public void setStrp(final String step, final String calary) {
		// A step or calorie value of "0" leaves the display unchanged, so an empty reading does
		// not blank the counters.
		if (step.equals("0")|| calary.equals("0")) {
			return;
		}
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				tv_calary.setText(" "+calary);
				// Right-aligns the digits in the five boxes tv1..tv5. Example: "123" puts 1 in
				// tv3, 2 in tv4 and 3 in tv5, and tv1 and tv2 are not touched. A value longer than
				// 5 digits changes no box, though the calorie text is still set.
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
				default:
					break;
				}
			}
		});
	}
	@Override
	public void setUserInfo(String head, String golden,String level) {
		ImageHttpLoad.imageLoad(mContext, head, iv_head, R.drawable.phone_default_head);
		tv_golden.setText(golden);
		// Sets the level-5 icon first as the default. Levels "1" to "5" then pick their own icon,
		// and any other non-"0" value keeps this one. Level "0" hides the whole level row.
		iv_level.setImageResource(R.drawable.main_num5_icon);
		if (level.equals("0")) {
			ll_level.setVisibility(View.GONE);
		}else{
			ll_level.setVisibility(View.VISIBLE);
		}
		if (level.equals("1")) {
			iv_level.setImageResource(R.drawable.main_num1_icon);
		}
		if (level.equals("2")) {
			iv_level.setImageResource(R.drawable.main_num2_icon);
		}

		if (level.equals("3")) {
			iv_level.setImageResource(R.drawable.main_num3_icon);
		}
		if (level.equals("4")) {
			iv_level.setImageResource(R.drawable.main_num4_icon);
		}
		if (level.equals("5")) {
			iv_level.setImageResource(R.drawable.main_num5_icon);
		}
	}

	@Override
	public void setUserHead(String url) {
		ImageHttpLoad.imageLoad(mContext, url, iv_head, R.drawable.phone_default_head);
	}
	/**
	 * Passed to VideoPlayerActivity before the market or video screen opens. Its close pauses this
	 * screen's audio if it is playing.
	 */
	public VideoPlayerActivity.CloseOther co = new VideoPlayerActivity.CloseOther() {
		
		@Override
		public void close() {
			if (natureBinder != null&&natureBinder.isPlaying()) {
				natureBinder.pausePlay();
			}
		}
	};
	private AnimationDrawable animationDrawable;
	@Override
	public void onClick(View view) {
		// Clicks are ignored until the presenter exists.
		if (mPresenter ==null) {
			return;
		}
	
		switch (view.getId()) {
		case R.id.iv_message:
			if (info!=null&&info.size()>0) {
				mPresenter.clickMessage(info.get(0));
			}else{
				Toast.makeText(mContext, "您还没有通知消息哦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_step:
			mPresenter.clickRun(isLand);
			break;
		case R.id.iv_music:
		case R.id.iv_start_stop:
			// Both the music icon and the play button toggle playback, but only when onResume
			// found at least one track.
			if (musicList.size() > 0) {
				changeIcon();
			} else {
				Toast.makeText(mContext, "您还没有健康教学音频哦",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_pre:
			// Skipping tracks works only while audio is playing.
			if (natureBinder != null&&natureBinder.isPlaying()) {
				natureBinder.toPrevious();
			}
			break;
		case R.id.iv_next:
			if (natureBinder != null&&natureBinder.isPlaying()) {
				natureBinder.toNext();
			}
			break;
		case R.id.fl_head:
		case R.id.iv_head:
			mPresenter.clickHead(isLand,false);
			break;
		case R.id.iv_code:
			mPresenter.clickCode();
			break;
		case R.id.ll_yuanbao_bg:
			// Takes the first queued reward, turns off further taps until its animation-end
			// callback turns them on again, and deletes it from the cache. changeBgGuang then
			// hides the button when nothing is left.
			ArrayList<TaskBean> tasklist = TaskCacheDao.findAll();
			if (tasklist!=null&&tasklist.size()>0) {
				ll_yuanbao_bg.setClickable(false);
				toDonghua(tasklist.get(0).type,tasklist.get(0).date,tasklist.get(0).golden,tasklist.get(0).ruleid,tasklist.get(0).notic);
				TaskCacheDao.delete(tasklist.get(0));
				changeBgGuang();
			}
			break;
		case R.id.iv_phone:
			mPresenter.clickPhone(isLand);
			break;
		case R.id.iv_market:
			VideoPlayerActivity.setClose(co);
			mPresenter.clickMarket(isLand);
			break;
		case R.id.iv_video:
			VideoPlayerActivity.setClose(co);
			mPresenter.clickVideo(isLand);
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses award text by the task type, animates it, and on animation end adds the coins to the
	 * stored total and shows it. Types "move", "audio", "video", "health", "daily_login",
	 * "height_weight", "blood_pressure" and "blood_glucose" also report the reward through
	 * mPresenter.jiangLiRun. "qiandao", "firstload" and "ziliao" only credit locally.
	 */
	private void toDonghua(final String type, final String date, final int golden, final String ruleid, final String notic) {
		changeBgGuang();
		if (type.equals("move")) {
			String jianglistr = " 完成记步"+notic+"步 +"+golden+" ";
					awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
						@Override
						public void onAnimationStart() {
						}

						@Override
						public void onAnimationEnd() {
							// Adds to the total stored in preferences, not the displayed text.
							// Example: golden 15 with 100 stored shows and saves 115.
							int money = golden;
							int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
							money = money + nuwmoney;
							tv_golden.setText(""+money);
							SharedPreferencesUtils.saveint(SP.goldCoins, money);
							mPresenter.jiangLiRun(type, String.valueOf(golden),
									ruleid,date);
							ll_yuanbao_bg.setClickable(true);
						}
					});
		}
		if (type.equals("audio")) {
			String jianglistr = " 完成音频"+notic+"分钟播放 +"+golden+" ";
					awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
						@Override
						public void onAnimationStart() {
						}

						@Override
						public void onAnimationEnd() {
							int money = golden;
							int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
							money = money + nuwmoney;
							tv_golden.setText(""+money);
							SharedPreferencesUtils.saveint(SP.goldCoins, money);
							mPresenter.jiangLiRun(type, String.valueOf(golden),
									ruleid,date);
							ll_yuanbao_bg.setClickable(true);
						}
					});
		}
		if (type.equals("video")) {
		String jianglistr = " 完成视频"+notic+"分钟观看 +"+golden+" ";
				awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
					}


					@Override
					public void onAnimationEnd() {
						int money = golden;
						int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
						money = money + nuwmoney;
						tv_golden.setText(""+money);
						SharedPreferencesUtils.saveint(SP.goldCoins, money);
						mPresenter.jiangLiRun(type, String.valueOf(golden),
								ruleid,date);
						ll_yuanbao_bg.setClickable(true);
					}
				});
		}
		if (type.equals("health")) {
		String jianglistr = " 完成视频"+notic+"分钟观看 +"+golden+" ";
				awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						int money = golden;
						int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
						money = money + nuwmoney;
						tv_golden.setText(""+money);
						SharedPreferencesUtils.saveint(SP.goldCoins, money);
						mPresenter.jiangLiRun(type, String.valueOf(golden),
								ruleid,date);
						ll_yuanbao_bg.setClickable(true);
					}
				});
		}
		if (type.equals("daily_login")) {
		String jianglistr = " 完成每日登陆 "+golden+" ";
				awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						int money = golden;
						int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
						money = money + nuwmoney;
						tv_golden.setText(""+money);
						SharedPreferencesUtils.saveint(SP.goldCoins, money);
						mPresenter.jiangLiRun(type, String.valueOf(golden),
								ruleid,date);
						ll_yuanbao_bg.setClickable(true);
					}
				});
		}
		if (type.equals("height_weight")) {
		String jianglistr = " 完成测量身高体重 "+golden+" ";
				awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						int money = golden;
						int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
						money = money + nuwmoney;
						tv_golden.setText(""+money);
						SharedPreferencesUtils.saveint(SP.goldCoins, money);
						mPresenter.jiangLiRun(type, String.valueOf(golden),
								ruleid,date);
						ll_yuanbao_bg.setClickable(true);
					}
				});
		}
		if (type.equals("blood_pressure")) {
		String jianglistr = " 完成血压记录 "+golden+" ";
				awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						int money = golden;
						int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
						money = money + nuwmoney;
						tv_golden.setText(""+money);
						SharedPreferencesUtils.saveint(SP.goldCoins, money);
						mPresenter.jiangLiRun(type, String.valueOf(golden),
								ruleid,date);
						ll_yuanbao_bg.setClickable(true);
					}
				});
		}
		if (type.equals("blood_glucose")) {
		String jianglistr = " 完成血糖记录 "+golden+" ";
				awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						int money = golden;
						int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
						money = money + nuwmoney;
						tv_golden.setText(""+money);
						SharedPreferencesUtils.saveint(SP.goldCoins, money);
						mPresenter.jiangLiRun(type, String.valueOf(golden),
								ruleid,date);
						ll_yuanbao_bg.setClickable(true);
					}
				});
		}
		
		if (type.equals("qiandao")) {
		String jianglistr = " 完成签到 "+golden+" ";
				awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationEnd() {
						int money = golden;
						int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
						money = money + nuwmoney;
						tv_golden.setText(""+money);
						SharedPreferencesUtils.saveint(SP.goldCoins, money);
						ll_yuanbao_bg.setClickable(true);
					}
				});
		}
		
		if (type.equals("firstload")) {
			String jianglistr = "新用户奖励 "+golden+" ";
					awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
						@Override
						public void onAnimationStart() {
						}

						@Override
						public void onAnimationEnd() {
							// This type credits the amount stored under SP.newuser, not the golden
							// argument, which appears only in the text.
							int money = SharedPreferencesUtils.getint(SP.newuser);
							int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
							money = money + nuwmoney;
							tv_golden.setText(""+money);
							SharedPreferencesUtils.saveint(SP.goldCoins, money);
							ll_yuanbao_bg.setClickable(true);
						}
					});
			}
			if (type.equals("ziliao")) {
				String jianglistr = "完善资料奖励 "+golden+" ";
						awards_item.setItemText(jianglistr, new AwardsAnimView.AnimCallback() {
							@Override
							public void onAnimationStart() {
							}

							@Override
							public void onAnimationEnd() {
								// As with "firstload", the credited amount comes from preferences,
								// here SP.ziliao.
								int money = SharedPreferencesUtils.getint(SP.ziliao);
								int nuwmoney =SharedPreferencesUtils.getint(SP.goldCoins);
								money = money + nuwmoney;
								tv_golden.setText(""+money);
								SharedPreferencesUtils.saveint(SP.goldCoins, money);
								ll_yuanbao_bg.setClickable(true);
							}
						});
				}
	}
	/**
	 * The reward button is shown exactly when the task cache holds at least one entry.
	 */
	private void changeBgGuang() {
		ArrayList<TaskBean> tasklist = TaskCacheDao.findAll();
		if (tasklist!=null&&tasklist.size()>0) {
			ll_yuanbao_bg.setVisibility(View.VISIBLE);
		}else{
			ll_yuanbao_bg.setVisibility(View.GONE);
		}
	}

	@Override
	public void anmiRun() {
		
	}

	@Override
	public void anmiMusic() {
	}

	/**
	 * Pauses if playing, otherwise starts from the remembered track and position, with a negative
	 * index clamped to 0. The icons change only after isPlaying confirms the new state, and
	 * notifyActivity is called on both paths.
	 */
	private void changeIcon() {
		if (natureBinder!=null) {
			if ((natureBinder.isPlaying())) {
				natureBinder.pausePlay();
				iv_start_stop.setImageResource(R.drawable.main_start_icon);
				iv_music.setImageResource(R.drawable.main_music_close);
				gf_music.showCover();
			}else{
				
				musicStartTime = System.currentTimeMillis();
				natureBinder.startPlay(currentMusic<=0?0:currentMusic, currentPosition);
				if (natureBinder.isPlaying()) {
					iv_start_stop.setImageResource(R.drawable.main_stop_icon);
					iv_music.setImageResource(R.drawable.main_music_open);
					gf_music.showAnimation();
				}
				
			}
			natureBinder.notifyActivity();
		}
	}
	/**
	 * Sets the icons from the service's current state without changing playback. It does nothing
	 * before the service has connected.
	 */
	private void changeMusicIcon() {
		if (natureBinder!=null) {
			if ((natureBinder.isPlaying())) {
				iv_start_stop.setImageResource(R.drawable.main_stop_icon);
				iv_music.setImageResource(R.drawable.main_music_open);
				gf_music.showAnimation();;
			}else{
				iv_start_stop.setImageResource(R.drawable.main_start_icon);
				iv_music.setImageResource(R.drawable.main_music_close);
				gf_music.showCover();
			}
			
			natureBinder.notifyActivity();
		}
	}
	
	/**
	 * Compares only the date part, the text before the first space. On a new day it parses the
	 * cached auto-login response and, if errcode is 0, passes its user to
	 * AiTangCommon.toCacheLimit. The daily-login reward is queued at most once per date, tracked
	 * by SP.loginJiangLiDate.
	 */
	void resetJiangLi(){
		String old_date = SharedPreferencesUtils.getString(SP.rundate);
		String now_date = Common.getDateToString(System.currentTimeMillis());
		if (!(old_date.split(" ")[0]).equals(now_date.split(" ")[0])) {
			NetCache nc =NetCacheDao.find(AiTangNeet.getAutoLogin());
			if (nc!=null) {
				Gson gson = new Gson();
				LoadResponseBean userlogin = gson.fromJson(nc.data, LoadResponseBean.class);
				if (userlogin!=null&&userlogin.errcode==0) {
					AiTangCommon.toCacheLimit(userlogin.user);
				}
			}
		}
		if (!(SharedPreferencesUtils.getString(SP.loginJiangLiDate).split(" ")[0]).equals(now_date.split(" ")[0])) {
			JiangLiCommon.saveBean("daily_login");
			SharedPreferencesUtils.saveString(SP.loginJiangLiDate, Common.getDateToString(System.currentTimeMillis()));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The rollover runs before loadData so the presenter sees the day's counters already
		// reset.
		toClearStep();
		mPresenter.loadData(false);
		// The track list is rebuilt from files on every resume, and NatureService's own list is
		// cleared too, so both hold the same set.
		musicList.clear();
		NatureService.clear();
		MusicUtil.getMusic(AiTangCommon.getMusicFile(), musicList, false);
		String lastNmae = SharedPreferencesUtils.getString(SP.musiclaste);
		int index = 0;
		// Picks the index of the track saved in onPause. The last matching name wins, and 0 is
		// used when none matches.
		for (int i = 0; i < musicList.size(); i++) {
			if (lastNmae.equals(musicList.get(i).name)) {
				index = i;
			}
		}
		currentMusic = index;
		// Binds the first time. Later resumes hand the rebuilt list to the existing connection
		// instead of binding again.
		if (natureBinder == null) {
			mPresenter.connectToNatureService(serviceConnection, musicList, index);
		}else{
			mPresenter.toSetMusicData(musicList, index);
		}
		changeMusicIcon();
		registerReceiver();
		changeBgGuang();		
	}

	// On a new day, upload yesterday's steps and reset the counters
	private void toClearStep() {
		
		
		// Must run before the date check below. That check rewrites SP.rundate to today, and after
		// that resetJiangLi would never see a new day.
		resetJiangLi();
		
		String old_date = SharedPreferencesUtils.getString(SP.rundate);
		String now_date = Common.getDateToString(System.currentTimeMillis());
		if (!(old_date.split(" ")[0]).equals(now_date.split(" ")[0])) {
			// Uploads the old date's count and rule id before they are reset. runrule is saved at
			// the end of this method, so the upload uses the rule stored on an earlier call.
			mPresenter.toUpRunData(old_date,SharedPreferencesUtils.getString(SP.runstep),SharedPreferencesUtils.getString(SP.runrule));
			SharedPreferencesUtils.saveString(SP.rundate, now_date);
			SharedPreferencesUtils.saveString(SP.runstep, String.valueOf(0));
			// Setting 0 makes toAddStep treat the first goal as stepNum × 1.
			SharedPreferencesUtils.saveint(SP.runjianglinum, 0);
			StepDetector.CURRENT_STEP=0;
			tv1.setText("0");
			tv2.setText("0");
			tv3.setText("0");
			tv4.setText("0");
			tv5.setText("0");
		}
		JiangLiNumBean jlrun=JiangLiNumCacheDao.find("move");
		if (jlrun!=null) {
			SharedPreferencesUtils.saveString(SP.runrule, jlrun.ruleId);
		}
	}

	@Override
	public void onPause() {
		try {
			// Saves the current track name for onResume. The catch covers an empty list or an
			// out-of-range index.
			SharedPreferencesUtils.saveString(SP.musiclaste, musicList.get(currentMusic).name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		unregisterReceiver(progressReceiver);
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nature.UPDATE_PROGRESS");
        intentFilter.addAction("com.nature.UPDATE_DURATION");
        intentFilter.addAction("com.nature.UPDATE_CURRENT_MUSIC");
        registerReceiver(progressReceiver, intentFilter);
	}
	
	/**
	 * Handles the music service's broadcasts. Progress updates add elapsed listening time to the
	 * cached "audio" PlayTimeBean and queue an audio reward when the total reaches getMusicTime
	 * minutes. Track-change broadcasts update currentMusic.
	 */
	class ProgressReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if ("com.nature.UPDATE_PROGRESS".equals(action)) {
                final int progress = intent.getIntExtra("com.nature.UPDATE_PROGRESS", 0);
                // A progress of 0 or less is ignored, so currentPosition keeps the last real
                // position.
                if (progress > 0) {
                	currentPosition = progress;
                	new Handler().post(new Runnable() {
						@Override
						public void run() {
							JiangLiNumBean jlmusic = JiangLiNumCacheDao.find("audio");
		                	// Listening time is counted only while audio rewards remain for today.
		                	// Time played with none left is not added.
		                	if (jlmusic!=null&&jlmusic.jianglinum>0) {
		                		PlayTimeBean oldmusic =PlayTimeCacheDao.find("audio");
			                	long now = System.currentTimeMillis()- musicStartTime;
			                	musicStartTime = System.currentTimeMillis();
			                	if (oldmusic !=null) {
		    						oldmusic.totaltime=oldmusic.totaltime+now;
		    						// getMusicTime is in minutes, so it is converted to
		    						// milliseconds. Example: 5 gives 300000 ms. On reaching it the
		    						// total resets to 0 and time above the threshold is dropped.
		    						if (oldmusic.totaltime>=mPresenter.getMusicTime()*60*1000) {
		    							int golden = 0;
		    							try {
											golden=Integer.parseInt(SharedPreferencesUtils.getString(SP.musicgolden));
										} catch (NumberFormatException e) {
										}
		    							golden = (int) (golden*xishu);
		    							jlmusic.jianglinum--;
		    							JiangLiNumCacheDao.update(jlmusic);
		    							TaskCacheDao.save(new TaskBean(System.currentTimeMillis(),"audio",Common.getDateToString(System.currentTimeMillis()),jlmusic.ruleId,golden,String.valueOf(mPresenter.getMusicTime())));
		    							ll_yuanbao_bg.setVisibility(View.VISIBLE);
		    							oldmusic.totaltime=0;
		    							PlayTimeCacheDao.update(oldmusic);
			    					}else{
			    						PlayTimeCacheDao.update(oldmusic);
			    					}
		    					}else{
		    						// The first interval creates the cached record. If that single
		    						// interval already reaches the threshold, it queues the reward
		    						// the same way as the branch above.
		    						PlayTimeBean pb=new PlayTimeBean();
		    						pb.type = "audio";
		    						pb.totaltime=now;
		    						if (pb.totaltime>=mPresenter.getMusicTime()*60*1000) {
		    							int golden = 0;
		    							try {
											golden=Integer.parseInt(SharedPreferencesUtils.getString(SP.musicgolden));
										} catch (NumberFormatException e) {
										}
		    							golden = (int) (golden*xishu);
		    							jlmusic.jianglinum--;
		    							JiangLiNumCacheDao.update(jlmusic);
		    							TaskCacheDao.save(new TaskBean(System.currentTimeMillis(),"audio",Common.getDateToString(System.currentTimeMillis()),jlmusic.ruleId,golden,String.valueOf(mPresenter.getMusicTime())));
		    							ll_yuanbao_bg.setVisibility(View.VISIBLE);
		    							pb.totaltime=0;
		    							PlayTimeCacheDao.save(pb);
			    					}else{
			    						PlayTimeCacheDao.save(pb);
			    					}
		    					}
		                	}
            			}
            		});
                }
            } else if ("com.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
                currentMusic = intent.getIntExtra("com.nature.UPDATE_CURRENT_MUSIC", 0);
            } else if ("com.nature.UPDATE_DURATION".equals(action)) {
                int duration = intent.getIntExtra("com.nature.UPDATE_DURATION", 0);
            }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			{
					// A second back press within 2000 ms of the toast closes the screen. Example:
					// a press at t shows the toast, a press at t+1500 finishes, and a press at
					// t+2500 shows the toast again.
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						AppToast.ShowToast(mContext, "再按一次退出程序");
						mExitTime = System.currentTimeMillis();
					} else {
						finish();
					}
					// The back key is always reported as handled, so the default finish never runs
					// on the first press.
					back = true;
			}
			break;
		default:
			back = super.onKeyDown(keyCode, event);
			break;
		}
		return back;
	}
}
