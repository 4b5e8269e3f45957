/*
 * Plays one video from the path given to newInstance, with a progress view shown until the player
 * is prepared, and finishes when the done button is pressed. onCreateView finds the video and
 * progress views, onStart attaches a new media controller, sets the URI and toggles play, and
 * onStop stops playback.
 */
package com.prisatro.music.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisatro.app.widget.BetterMediaController;
import com.prisatro.app.widget.BetterVideoView;
import com.prisatro.app.widget.VideomailMediaController;
import com.prisatro.music.R;

public class VideoDetailFragment extends BaseFragment {

	private static final String ARG_VIDEO = "video_path";
	private final String TAG = getClass().getName();
	/**
	 * Starts empty so that onStart does nothing when no path was given.
	 */
	private String m_videoPath = "";
	private BetterVideoView m_video = null;
	private View m_progress = null;
	
	public static VideoDetailFragment newInstance(String videoPath) {
		VideoDetailFragment fragment = new VideoDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_VIDEO, videoPath);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null){
			m_videoPath = getArguments().getString(ARG_VIDEO);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/* We use VideomailMediaController to show detail of video 
		 */
		View view = inflater.inflate(R.layout.fragment_detail_video, container, false);
		View done = view.findViewById(R.id.video_detail_done);
		done.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_video = (BetterVideoView) view.findViewById(R.id.video_detail_video);
		m_progress = view.findViewById(R.id.video_detail_progress);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Setup is skipped when there is no path or when the view or activity is gone.
		if (m_videoPath != null && m_videoPath.length() > 0 && getView() != null && getActivity() != null){
			try {
				m_progress.setVisibility(View.VISIBLE);
				
				// A new controller is built and attached on every start.
				VideomailMediaController media = new VideomailMediaController(getActivity(), BetterMediaController.MediaControllerVisibility.Auto);
				media.setMediaPlayer(m_video);
				m_video.setVideomailMediaController(media);
				
				m_video.setVideoURI(Uri.parse(m_videoPath));
				// The progress view is hidden once the player is prepared; any exception during
				// setup also hides it.
				m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

					@Override
					public void onPrepared(MediaPlayer mp) {
						m_progress.setVisibility(View.GONE);
					}
				});
				
				media.togglePlay();
			}
			catch(Exception ex){
				m_progress.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		try {
			// A failure to stop is only logged, so onStop always completes.
			m_video.stopPlayback();
		}
		catch(Exception ex){
			Log.e(TAG, "Exception: " + ex.getMessage());
		}
	}
}
