/*
 * Extends the platform VideoView with readiness tracking, delayed prepare retries, a brief preview
 * mode and listener callbacks. Three flags, m_videoPrepared, m_surfacePrepared and
 * m_playShortlyWhenReady, are re-checked by checkPlayShortly whenever the prepare state or the
 * surface changes, so a preview asked for early starts once both are ready. Errors schedule
 * MSG_RETRY_VIDEO_PREPARE on m_handler, which reloads the same URI while keeping the attempt
 * count. init(listener, max) must be called to get callbacks and any retries, because the retry
 * limit starts at zero.
 */
package com.prisatro.app.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.prisatro.music.R;
import com.prisatro.util.Log;

@SuppressWarnings("deprecation")
public class BetterVideoView extends VideoView implements 
	 SurfaceHolder.Callback
	,MediaPlayer.OnErrorListener
	,MediaPlayer.OnCompletionListener
	,MediaPlayer.OnPreparedListener
{
	private static final String TAG = "Tango.BetterVideoView"; 
	/**
	 * Length of the preview in ms, and also the delay before the stop message. From position 1800
	 * the preview plays 1300 to about 1800, then seeks back to 1800 and pauses.
	 */
	private static final int SHORT_PLAYBACK_DURATION = 500;
	
	private static final int MSG_STOP_SHORT_PLAYBACK = 1;
	private static final int MSG_RETRY_VIDEO_PREPARE = 2;
	
	private static final int RETRY_PREPARE_DELAY = 2000;

	private BetterVideoViewListener m_listener;
	private BetterMediaController m_videomailMediaController;
	private boolean m_isPreparingVideo = false;
	private boolean m_videoPrepared = false;
	private boolean m_surfacePrepared = false;
	private boolean m_playShortlyWhenReady = false;
	private int m_positionBeforeShortPlay = 0;
	
	
	/**
	 * While this stays 0, onError never schedules a retry.
	 */
	private int m_maxVideoPrepareRetry = 0;
	private int m_videoPrepareRetryCount = 0;
	/**
	 * Set by start and cleared by pause, stopPlayback and completion; onPrepared calls start again
	 * when it is set, so a start before preparation takes effect once prepared.
	 */
	private boolean m_shouldBePlaying = false;
	private Context m_context;
	private Uri m_videoUri = null;
	private boolean m_mute = false;
	private String m_uri;
	private int m_videoWidth;
	private int m_videoHeight;
	private int m_fixedWidth = 0;
	
	public interface BetterVideoViewListener {
		public void onPrepared();
		public void onCompletion();
		public void onError();
		public void onStartPlaying();
		public void onPauseOrResumePlaying(boolean paused);
	}
	
	private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP_SHORT_PLAYBACK:
				Log.d(TAG, "Stopping short playback");
				abortShortPlayback();
				m_playShortlyWhenReady = false;
				// Returns to the position saved before the preview, so the preview does not move
				// the playback position.
				pauseAt(m_positionBeforeShortPlay);
				if (m_videomailMediaController != null) {
					m_videomailMediaController.setProgressUiFrozen(false);
				}
				break;
			case MSG_RETRY_VIDEO_PREPARE:
				// The count rises here and setVideoUriInternal keeps it, unlike the public
				// setVideoURI, which would reset it to zero.
				m_videoPrepareRetryCount++;
				Log.d(TAG, "Retrying playback - Attempt " + m_videoPrepareRetryCount + "/" + m_maxVideoPrepareRetry);
				setVideoUriInternal(m_videoUri);
				break;
			}
	    };
	};

	public BetterVideoView(Context context) {
		super(context);
		init(context);
	}

	public BetterVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(BetterVideoViewListener listener, int maxPrepareRetry) {
		m_listener = listener;
		m_maxVideoPrepareRetry = maxPrepareRetry;
	}

	public void setVideoUriString(String uri) {
		m_uri = uri;
		// A null or empty string clears the video by passing a null Uri.
		Uri videoUri = TextUtils.isEmpty(uri) ? null : Uri.parse(m_uri);
		setVideoURI(videoUri);
	}

	public String getVideoUriString() {
		return m_uri;
	}

	@Override
	public void setVideoURI(Uri uri) {
		Log.d(TAG, "Video URI: " + uri);
		// Any new URI from outside cancels a pending retry and restarts the attempt count.
		resetRetryCount();
		setVideoUriInternal(uri);
	}
	
	private void setVideoUriInternal(Uri uri) {
		m_videoUri = uri;
		// Marked unprepared before the load so a pending preview waits for the new video instead
		// of playing the old one.
		setVideoPrepared(false);		
		super.setVideoURI(uri);
	}
	
	// Make sure correct controller is set
	@Override
	public void setMediaController(MediaController controller) {
		// Forgets the stored controller when another one is set, so its seek and progress calls
		// stop; setVideomailMediaController assigns the field first so this check keeps it.
		if (controller != m_videomailMediaController) {
			m_videomailMediaController = null;
		}
		super.setMediaController(controller);
	}
	
	public void setVideomailMediaController(BetterMediaController controller) {
		m_videomailMediaController = controller;
		setMediaController(controller);
	}

	@Override
	public void start() {
		m_shouldBePlaying = true;
		super.start();
		// Before preparation the resume callback is skipped; the later start from onPrepared sends
		// it.
		if (m_listener != null && m_videoPrepared) {
			m_listener.onPauseOrResumePlaying(false);
		}
		
		if (!m_videoPrepared) {
			m_isPreparingVideo = true;
		}
	}
	
	private void resetRetryCount() {
		m_handler.removeMessages(MSG_RETRY_VIDEO_PREPARE);
		m_videoPrepareRetryCount = 0;
	}
	
	/**
	 * Clamps to the range 0 to duration; with a duration of 3000, a request of 3500 seeks to 3000.
	 */
	private void pauseAt(int msec) {
		final int duration = getDuration();
		if (msec > duration) {
			msec = duration;
		} else if (msec < 0) {
			msec = 0;
		}
		seekTo(msec);
		pause();
	}
	
	private void init(Context context) {
		m_context = context;
		getHolder().addCallback(this);
		
		// Register player listeners
		setOnErrorListener(this);
		setOnCompletionListener(this);
		setOnPreparedListener(this);
	}
	
	public void forcePreview() {
		m_playShortlyWhenReady = true;
		checkPlayShortly();
	}

	private void checkPlayShortly() {
		// If the video or surface is not ready, the request flag stays set and a later
		// setVideoPrepared or surfaceChanged retries it. If playback is already running, the
		// request is dropped.
		if (m_playShortlyWhenReady && !isPlaying()) {
			if (m_videoPrepared && m_surfacePrepared) {
				// Clears the request first so it fires only once per forcePreview.
				abortShortPlayback();
				Log.d(TAG, "Starting short playback for few ms.");
				m_positionBeforeShortPlay = getCurrentPosition();
				int startPosition = m_positionBeforeShortPlay - SHORT_PLAYBACK_DURATION;
				if (startPosition < 0) {
					startPosition = 0;
				}
				if (m_videomailMediaController != null) {
					m_videomailMediaController.setProgressUiFrozen(true);
				}
				seekTo(startPosition);
				start();
				
				m_handler.sendEmptyMessageDelayed(MSG_STOP_SHORT_PLAYBACK, SHORT_PLAYBACK_DURATION);
			}
		} else {
			abortShortPlayback();
		}
	}
	
	@Override
	public void pause() {
		m_shouldBePlaying = false;
		// Pausing cancels any preview that is still waiting.
		abortShortPlayback();
		super.pause();
		if (m_listener != null) {
			m_listener.onPauseOrResumePlaying(true);
		}
	}
	
	@Override
	public void stopPlayback() {
		m_shouldBePlaying = false;
		abortShortPlayback();
		resetRetryCount();
		super.stopPlayback();
	}
	
	private void abortShortPlayback() {
		m_playShortlyWhenReady = false;
	}

	private void setVideoPrepared(boolean prepared) {
		m_videoPrepared = prepared;
		checkPlayShortly();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only surfaceChanged, not surfaceCreated, marks the surface usable for a preview.
		m_surfacePrepared = true;
		checkPlayShortly();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// NOP
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_surfacePrepared = false;
		abortShortPlayback();
	}
	
	@Override
	public void onPrepared(final MediaPlayer mp) {

		Log.d(TAG, "onPrepared.");
		// This can start a pending preview before the listener and controller are told.
		setVideoPrepared(true);
		m_isPreparingVideo = false;
		
		m_videoWidth = mp.getVideoWidth();
		m_videoHeight = mp.getVideoHeight();
		
		if (m_mute) {
			mp.setVolume(0f, 0f);
		}
		
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (m_videomailMediaController != null) {
					m_videomailMediaController.setInitialSeekComplete();
				}
			}
		});
		
		// Notify the listener once when the video starts rendering.
		// A delayed call below acts as a fallback for the rendering start info.
		final MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
			// A new listener is made per prepare, so onStartPlaying fires at most once per
			// prepare, from either the real rendering event or the fallback.
			private boolean m_startedPlaying = false;
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				boolean ret = false;
				Log.d(TAG, "onInfo, what = " + what + ", m_startedPlaying = " + m_startedPlaying);
				if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					ret = true;
					if (!m_startedPlaying) {
						m_startedPlaying = true;
						if (m_listener != null) {
							m_listener.onStartPlaying();
						}
					}
				}
				
				return ret;
			}
		};
		mp.setOnInfoListener(onInfoListener);
		
		// Fallback in case the rendering-start event never arrives. The null player is only logged
		// by onInfo.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
			}
		}, 700);

		Log.d(TAG, "Duration: " + getDuration());
		if (m_videomailMediaController != null) {
			m_videomailMediaController.setEnabled(true);
			m_videomailMediaController.showAndStayIfShort();
		}
		
		if (m_listener != null) {
			m_listener.onPrepared();
		}
		
		// Play video when prepared if necessary
		if (m_shouldBePlaying) {
			// Start requested before preparation finished.
			start();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError. uri: " + m_videoUri + ", what=" + what + ", extra=" + extra);
		setVideoPrepared(false);
		m_isPreparingVideo = false;
		
		String errorDescription = "";
		// Other codes leave the description empty.
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			errorDescription = "The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file.";
			break;
		
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			errorDescription = "Media server died. In this case, the application must release the MediaPlayer object and instantiate a new one.";
			break;
		
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			errorDescription = "Unspecified media player error.";
			break;
		}
		
		boolean hasNetwork = true;
		Log.e(TAG, "Error occurred during playback: " + errorDescription + ", hasNetwork=" + hasNetwork);

		boolean shouldRetry = false;
		// With a max of 2, errors at counts 0 and 1 each schedule a retry, and the handler raises
		// the count to 1 and then 2. The third error finds 2 < 2 false and gives up.
		if (m_videoUri != null) {
			if (!hasNetwork) {
				Toast.makeText(m_context, R.string.social_cannot_play_video_because_no_network, Toast.LENGTH_SHORT).show();
			} else if (m_videoPrepareRetryCount < m_maxVideoPrepareRetry){
				Log.e(TAG, "Retrying video prepare in " + RETRY_PREPARE_DELAY + " ms");
				m_handler.sendEmptyMessageDelayed(MSG_RETRY_VIDEO_PREPARE, RETRY_PREPARE_DELAY);
				shouldRetry = true;
			} else {
				Log.e(TAG, "Video prepare failed " + m_videoPrepareRetryCount + " times. Max reached, won't retry.");
			}
		}
		
		// The listener hears of an error only when no retry is pending.
		if (!shouldRetry) {
			if (m_listener != null) {
				m_listener.onError();
			}
		}
		
		// Returning true marks the error as handled, so the player does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion.");
		if (m_videomailMediaController != null) {
			m_videomailMediaController.showAndStay();
		}
		m_isPreparingVideo = false;
		m_shouldBePlaying = false;
		if (m_videomailMediaController != null) {
			m_videomailMediaController.finishedPlaying();
		}
		if (m_listener != null) {
			m_listener.onCompletion();
		}
	}

	public void mute() {
		// Volume is only applied in onPrepared, so this takes effect at the next prepare.
		m_mute = true;
	}

	public void setFixedWidth(int width) {
		Log.d(TAG, "setFixedWidth(" + width + ")");
		m_fixedWidth = width;
		// Surface size is set only once the video size is known; otherwise onMeasure applies the
		// width later.
		if (width > 0 && m_videoWidth > 0) {
			int height = getFixedHeight();
			getHolder().setFixedSize(m_fixedWidth, height);
		}
		requestLayout();
		invalidate();
	}

	private int getFixedHeight() {
		// Keeps the video aspect ratio with integer division. Width 320 with a 640x480 video gives
		// 320*480/640 = 240.
		return m_fixedWidth * m_videoHeight / m_videoWidth;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (m_fixedWidth > 0 && m_videoWidth > 0) {
			int height = getFixedHeight();
			// A zero video height gives 0 here, and measuring falls back to the default.
			if (height > 0) {
				Log.d(TAG, "onMeasure(), setMeasuredDimension(" + m_fixedWidth + "x" + height + ")");
				setMeasuredDimension(m_fixedWidth, height);
				return;
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.d(TAG, "onMeasure(), default, measuredDimension: " + getMeasuredWidth() + "x" + getMeasuredHeight());
	}
	
	public boolean videoPrepared() {
		return m_videoPrepared;
	}
	
	public boolean isPreparingVideo() {
		// True from a start before preparation until prepared, error or completion.
		return m_isPreparingVideo;
	}
}
