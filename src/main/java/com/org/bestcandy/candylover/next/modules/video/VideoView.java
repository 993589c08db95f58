/*
 * Wraps one MediaPlayer per path and attaches it to the view's surface as that surface comes and
 * goes. Calls made before preparation finishes are only recorded: start sets startWhenPrepared and
 * seekTo stores seekWhenPrepared. The prepared callback replays them after notifying the outside
 * listener. Until then the getters return placeholder values. release resets all of this state and
 * runs for each new path and on detach.
 */
package com.org.bestcandy.candylover.next.modules.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * A MediaPlayer drawn on a SurfaceView, whose display size can be set with setVideoScale. Seeks
 * and starts asked for before the video is prepared are applied once it is.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	private MediaPlayer player;
	private SurfaceHolder surface;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	/**
	 * Set to true only in the prepared callback. Every playback call and getter checks it first.
	 */
	private boolean prepared;
	private boolean startWhenPrepared;
	private int seekWhenPrepared;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers for surface events so the player gets a display whenever a surface exists.
		getHolder().addCallback(this);
	}

	public void setVideoPath(String path) {
		// Also clears any pending start or seek. Because of this, start and seekTo must be called
		// after setVideoPath, not before it.
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// A pending seek of 0 is skipped.
				if (seekWhenPrepared > 0) {
					mp.seekTo(seekWhenPrepared);
				}
				// The outside listener runs after the seek and before start, and prepared is
				// already true, so getDuration and the size getters return real values inside it.
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
				if (startWhenPrepared) {
					mp.start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
			}
		});
		try {
			player.setDataSource(path);
			// If the surface does not exist yet, surfaceCreated attaches it later.
			if (surface != null) {
				player.setDisplay(surface);
			}
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			Log.e("VideoView", "cannot open " + path, e);
			// A failure to open is reported as a completion, with a player that was never
			// prepared.
			if (completionListener != null) {
				completionListener.onCompletion(player);
			}
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void start() {
		if (prepared) {
			player.start();
		} else {
			startWhenPrepared = true;
		}
	}

	public void pause() {
		// Also cancels a deferred start, so pausing before preparation keeps the video from
		// starting once it is ready.
		startWhenPrepared = false;
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void seekTo(int msec) {
		if (prepared) {
			player.seekTo(msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	public int getCurrentPosition() {
		// Before preparation this returns the pending seek target, which is 0 if none was set.
		return prepared ? player.getCurrentPosition() : seekWhenPrepared;
	}

	public int getDuration() {
		// A return of -1 means the video is not prepared yet.
		return prepared ? player.getDuration() : -1;
	}

	public int getVideoWidth() {
		return prepared ? player.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return prepared ? player.getVideoHeight() : 0;
	}

	/** Sets the size the video is shown at, in pixels. */
	public void setVideoScale(int width, int height) {
		// The view must already have layout params from its parent, otherwise lp is null.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the display is detached. The player is kept, and surfaceCreated gives it the new
		// surface.
		surface = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detaching, playback needs a new setVideoPath call.
		release();
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
	}
}
