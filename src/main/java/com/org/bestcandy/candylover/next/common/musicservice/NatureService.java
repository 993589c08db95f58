/*
 * Plays a static list of MusicBean tracks with one MediaPlayer, controlled through NatureBinder.
 * The handler drives broadcasts of playback position, current index and duration. A track is
 * loaded only when ValidTimeUtils.isTimeValid accepts its time window, and next/previous skip
 * tracks that fail the check. Listening time gathers in totaltime between temptime marks, and
 * upRecord posts it as JSON. When a post fails, the time is merged into a FaileUpMVCacheDao record
 * for that media id. setData must fill the list and index, and onStart or onBind must create the
 * player, before any binder call.
 */
package com.org.bestcandy.candylover.next.common.musicservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.first.work.common.utils.Common;
import com.first.work.common.utils.JsonUtils;
import com.first.work.common.utils.StringUtils;
import com.first.work.http.utils.HttpCallBack;
import com.first.work.http.utils.JsonHttpLoad;
import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVBean;
import com.org.bestcandy.candylover.next.common.netcaches.FaileUpMVCacheDao;
import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.bestcandy.candylover.next.modules.market.logic.ValidTimeUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

public class NatureService extends Service {
	/**
	 * Each action string is also used as the extra key that carries its value.
	 */
	public static final String ACTION_UPDATE_PROGRESS = "com.nature.UPDATE_PROGRESS";
	public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.nature.UPDATE_CURRENT_MUSIC";
	public static final String ACTION_UPDATE_DURATION = "com.nature.UPDATE_DURATION";
	
	public static final int MODE_ALL_LOOP = 1;
	/**
	 * Static, so setData can fill the list and index before the service exists, and every instance
	 * shares them.
	 */
	private static ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
	private MediaPlayer mediaPlayer;
	private static int currentMusic;
	private int currentPosition;
	private Notification notification;
	private boolean isPlaying = false;
	private boolean isPause = false;

	/**
	 * updateProgress equals 1, the literal that toUpdateProgress uses to reschedule itself.
	 */
	private static final int updateProgress = 0x01;
	private static final int updateCurrentMusic = 0x02;
	private static final int updateDuration = 0x03;
	private Binder natureBinder = new NatureBinder();
	/**
	 * Starts empty, so upRecord discards time until a track with a non-null id has been loaded.
	 */
	private String id = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case updateProgress:
				toUpdateProgress();
				break;
			case updateCurrentMusic:
				toUpdateCurrentMusic();
				break;
			case updateDuration:
				toUpdateDuration();
				break;
			default:
				break;
			}
		};
	};
	

	/**
	 * Rebroadcasts the position once a second. The loop ends by itself once isPlaying is false or
	 * the player is gone.
	 */
	private void toUpdateProgress() {
		if (mediaPlayer != null && isPlaying) {
			int currentPosition = mediaPlayer.getCurrentPosition();
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATE_PROGRESS);
			intent.putExtra(ACTION_UPDATE_PROGRESS, currentPosition);
			sendBroadcast(intent);
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * Sent from onPrepared, when the loaded track's duration is known.
	 */
	private void toUpdateDuration() {
		if (mediaPlayer != null) {
			int duration = mediaPlayer.getDuration();
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATE_DURATION);
			intent.putExtra(ACTION_UPDATE_DURATION, duration);
			sendBroadcast(intent);
		}
	}

	private void toUpdateCurrentMusic() {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_CURRENT_MUSIC);
		intent.putExtra(ACTION_UPDATE_CURRENT_MUSIC, currentMusic);
		sendBroadcast(intent);
	}

	public static void setData(int mode, ArrayList<MusicBean> musicList,
			int mplayMusic) {
		NatureService.musicList = musicList;
		currentMusic = mplayMusic;
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		initMediaPlayer();
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Once prepared, playback starts and seeks to currentPosition, which play or changeProgress
	 * stored.
	 */
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
						mediaPlayer.seekTo(currentPosition);
						handler.sendEmptyMessage(updateDuration);
					}
				});
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (isPlaying) {
							// Wraps the index: with 3 tracks and currentMusic 2, the increment
							// gives 3, and 3 % 3 = 0. Passing the list size as left lets every
							// track be tried once.
							toplaynext(++currentMusic%musicList.size(), 0, musicList.size());
						} 
					}
				});
	}

	/**
	 * Tracks outside their valid time window are skipped; elapsed time is reported before the next
	 * valid track starts. left counts the tracks still to try, so a list with no valid track plays
	 * nothing.
	 */
	private void toplaynext(int index, int ps, int left){
		// The modulo keeps the index inside the list, even for a value one past the end.
		if(ValidTimeUtils.isTimeValid(
				musicList.get(index%musicList.size()).enableStartTime, 
				musicList.get(index%musicList.size()).enableEndTime, 
				musicList.get(index%musicList.size()).playWeeks, 
				musicList.get(index%musicList.size()).playStartTime,  
				musicList.get(index%musicList.size()).playEndTime)){
			totaltime += System.currentTimeMillis() - temptime;
			temptime = System.currentTimeMillis();
			upRecord();
			play(index, ps);
		}else if(left>1){
			// Recursion depth is bounded by left, which is at most the list size.
			toplaynext((index+1)%musicList.size(),  ps, left-1);
		}
		
	}
	private void toplaypre(int index, int ps, int left){
		int curr = index;
		// Going back from index 0, playPrevious passes -1, which wraps here to the last track.
		if(curr<0){
			curr = musicList.size()-1;
		}
		if(ValidTimeUtils.isTimeValid(
				musicList.get(curr%musicList.size()).enableStartTime, 
				musicList.get(curr%musicList.size()).enableEndTime, 
				musicList.get(curr%musicList.size()).playWeeks, 
				musicList.get(curr%musicList.size()).playStartTime,  
				musicList.get(curr%musicList.size()).playEndTime)){
			play(curr, ps);
		}else if(left>1){
			// Java's % keeps the sign, so -1 % 3 stays -1, and the next call maps it to the last
			// index.
			toplaypre((--curr)%musicList.size(),  ps, left-1);
		}
		
	}
	/**
	 * Updates the shared index and broadcasts it through the handler.
	 */
	private void setCurrentMusic(int pCurrentMusic) {
		currentMusic = pCurrentMusic;
		handler.sendEmptyMessage(updateCurrentMusic);
	}

	/**
	 * temptime marks where the current measured interval began. totaltime holds ms not yet
	 * reported successfully.
	 */
	private long temptime = 0;
	private long totaltime =0;
	
	/**
	 * A positive position resumes a paused player there without reloading; otherwise the track at
	 * the given index is reset and loaded, and starts at the position once prepared.
	 */
	private void play(int currentMusic, int pCurrentPosition) {
		temptime = System.currentTimeMillis();
		currentPosition = pCurrentPosition;
		if (currentPosition > 0 && isPause) {
			mediaPlayer.seekTo(currentPosition);
			mediaPlayer.start();
		} else {
			setCurrentMusic(currentMusic);
			mediaPlayer.reset();
			try {
				// A null id leaves the previous track's id in place, so that id receives the
				// reports.
				if(musicList.get(currentMusic).id!=null){
					id=musicList.get(currentMusic).id;
				}
				// If the window check fails, the player stays reset with no data source and
				// nothing sounds.
				if(ValidTimeUtils.isTimeValid(
						musicList.get(currentMusic).enableStartTime, 
						musicList.get(currentMusic).enableEndTime, 
						musicList.get(currentMusic).playWeeks, 
						musicList.get(currentMusic).playStartTime,  
						musicList.get(currentMusic).playEndTime)){
					mediaPlayer.setDataSource(musicList.get(currentMusic).localUrl);
					mediaPlayer.prepareAsync();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// When called on the handler's thread, the queued message runs after isPlaying is set
		// below, so the progress loop starts.
		handler.sendEmptyMessage(updateProgress);
		isPlaying = true;
	}

	/**
	 * Reports the interval before stopping. Clearing isPause makes the next play reload the track
	 * instead of resuming.
	 */
	private void stop() {
		totaltime += System.currentTimeMillis() - temptime;
		temptime = System.currentTimeMillis();
		upRecord();
		mediaPlayer.stop();
		isPlaying = false;
		isPause = false;
	}

	/**
	 * Setting isPause lets a later play with a positive position resume by seeking instead of
	 * reloading.
	 */
	private void playPause() {
		totaltime += System.currentTimeMillis() - temptime;
		temptime = System.currentTimeMillis();
		mediaPlayer.pause();
		upRecord();
		isPlaying = false;
		isPause = true;

	}

	private void playNext() {
		totaltime += System.currentTimeMillis() - temptime;
		temptime = System.currentTimeMillis();	
		// upRecord is not called here; toplaynext reports when it finds a playable track.
		toplaynext(++currentMusic%musicList.size(), 0, musicList.size());

	}
	/**
	 * Reports here because toplaypre, unlike toplaynext, does not report.
	 */
	private void playPrevious() {
		totaltime += System.currentTimeMillis() - temptime;
		temptime = System.currentTimeMillis();
		upRecord();
		toplaypre(--currentMusic, 0, musicList.size());
	}

	/**
	 * Returned from onBind. Clients call its methods to drive playback.
	 */
	public class NatureBinder extends Binder {

		public void startPlay(int currentMusic, int currentPosition) {
			NatureService.this.play(currentMusic, currentPosition);
		}

		public void stopPlay() {
			NatureService.this.stop();
		}

		// 暂停
		public void pausePlay() {
			NatureService.this.playPause();
		}

		// 下一首
		public void toNext() {
			NatureService.this.playNext();
		}

		// 上一首
		public void toPrevious() {
			NatureService.this.playPrevious();
		}

		public boolean isPlaying() {
			return isPlaying;
		}

		public void notifyActivity() {
			NatureService.this.toUpdateCurrentMusic();
			NatureService.this.toUpdateDuration();
		}

		/**
		 * progress is in seconds, so 90 becomes 90000 ms. When not playing, play either resumes a
		 * paused track or reloads the current one and seeks after preparing.
		 */
		public void changeProgress(int progress) {
			if (mediaPlayer != null) {
				currentPosition = progress * 1000;
				if (isPlaying) {
					mediaPlayer.seekTo(currentPosition);
				} else {
					play(currentMusic, currentPosition);
				}
			}
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		initMediaPlayer();
		return natureBinder;
	}
	public static void clear(){
		musicList.clear();
	}
	public void upRecord(){
		// With no media id the accumulated time is dropped, not reported.
		if(StringUtils.isEmpty(id)){
			totaltime = 0;
			return ;
		}
		// fileid and date are captured so the callbacks refer to this report even if the track
		// changes meanwhile.
		final String fileid = id;
		// A TreeMap sorts the keys, so the JSON fields come out in key order. Each report counts
		// as one play.
		TreeMap<String, String> pairs = new TreeMap<String, String>();
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.Token.token, AiTangNeet.getToken());
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.mediaId, fileid);
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.mediaType, String.valueOf(1));
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.playTimes, "1");
		final String date = Common.getDateToString(System.currentTimeMillis());
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.date, date);
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.watchTime, String.valueOf(totaltime));
		String versionname = Common.getAppVersionName(CandyApplication.getApplication()); 
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.appVersion, versionname);
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.deviceVersion, Build.VERSION.RELEASE);
		pairs.put(com.org.bestcandy.candylover.next.common.AiTangNeet.MVReport.device, Build.MANUFACTURER+" " +Build.MODEL);
		JSONObject jsonObject = new JSONObject(pairs);
		String URL = com.org.bestcandy.candylover.next.common.AiTangNeet.getMVReport();
		JsonHttpLoad.jsonObjectLoad(CandyApplication.getApplication(), URL, jsonObject, new HttpCallBack() {

			@Override
			public void onSuccess(String result) {
	
				// Success clears totaltime. errcode -1 or -6 neither clears nor caches, so that
				// time is sent again with the next report.
				if(null != result && JsonUtils.parseJsonBykey(result, "errcode").equals("0")){
					totaltime = 0;
				}else if(!(JsonUtils.parseJsonBykey(result, "errcode").equals("-1") || 
						JsonUtils.parseJsonBykey(result, "errcode").equals("-6"))){
					saveCache(fileid, date);
				}
			
			}

			@Override
			public void onOverTime() {
				saveCache(fileid, date);
			
			}

			@Override
			public void onFail(String faile) {
				saveCache(fileid, date);
			
			}

			@Override
			public void onError(String error) {		
				saveCache(fileid, date);
			
			}
		});
	}
	/**
	 * Merges into any cached entry. For example, cached playTimes "2" and watchTime "30000" with
	 * totaltime 12000 become "3" and "42000". totaltime is zeroed, and the record is updated or
	 * saved depending on whether it existed.
	 */
	private void saveCache(String finalFileid, String date){
		FaileUpMVBean olde = FaileUpMVCacheDao.find(finalFileid);
		int num = 0;
		long watchtime = 0;
		if(olde!=null){
			num =Integer.parseInt(olde.playTimes);
			watchtime = Long.parseLong(olde.watchTime);
		}
		FaileUpMVBean fub = new FaileUpMVBean();
		fub.mediaId = finalFileid;
		fub.mediaType = String.valueOf(1);
		fub.date = date;
		num++;
		fub.playTimes = String.valueOf(num);
		fub.watchTime = String.valueOf(totaltime+watchtime);
		totaltime = 0;
		if(olde!=null){
			FaileUpMVCacheDao.update(fub);
		}else{
			FaileUpMVCacheDao.save(fub);
		}
	}
}
