/*
 * Supplies the videomail playback layout to the base controller and switches its seek bar and
 * play/pause button between the review-play and review-send states.
 */
package com.prisatro.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.prisatro.music.R;

public class VideomailMediaController extends BetterMediaController { 

	private static final String TAG = "Tango.VideomailMediaController";
	
	public interface Callback extends BetterMediaController.Callback {
		public void onCancel();
		public void onSend();
		public void onRetake();
	}
	
	@Override
	int getLayoutResId() {
		return R.layout.videomail_playback_controller;
	}

	public VideomailMediaController(Context context) {
		super(context);
	}

	public VideomailMediaController(Context context, MediaControllerVisibility visibility) {
		super(context, visibility);
		Log.d(TAG, "VideomailMediaController created");
	}
	
	@SuppressLint("WrongViewCast")
	@Override
	protected void initControllerView(View v) {
		Log.d(TAG, "initControllerView()");
		
		super.initControllerView(v);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

    /**
     * Shows the seek bar and play button for reviewing playback.
     */
    public void setReviewPlayState() {
		m_seekBarWrapper.setVisibility(View.VISIBLE);
		m_btnPlayPause.setVisibility(View.VISIBLE);
    }

    public void setReviewSendState() {
		// INVISIBLE hides both controls but keeps their layout space, so the layout does not shift
		// between states.
		m_seekBarWrapper.setVisibility(View.INVISIBLE);
		m_btnPlayPause.setVisibility(View.INVISIBLE);
    }
}
