/*
 * Lets the user set how long each slide shows, by a seek bar or by three buttons that each pick a
 * fixed total video length, and shows the resulting total length. The per-slide time lives in
 * m_milli; it is seeded from the arguments or saved state in onCreate, changed by the seek bar
 * listener and updateTotalLength, and handed to the controller only when the done button is
 * clicked. setController must run before onStart, because onStart and the click handlers do
 * nothing without a controller. The three length buttons are highlighted when the whole-second
 * total equals their length.
 */
package com.prisatro.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisatro.music.R;
import com.prisatro.music.controller.SlideCreationController;

public class PreviewSpeedFragment extends PreviewBaseFragment
							   	  implements View.OnClickListener {

	private static final String ARG_MILLI_PER_SLIDE = "arg_milli_sec_per_slide";
	
	private static final int Length_Vine = 6;
	
	private static final int Length_Instagram = 15;
	
	/**
	 * In seconds, and static, so every instance shares the value last computed by setController.
	 */
	private static int Length_MusicPix = 30; //set automatically
	
	private static final int MinimalMilliPerSlide = 250; //0.25 seconds

	/**
	 * Seconds per seek bar step; steps run from 0 to MaxProgress, so each per-slide time is a
	 * multiple of 0.25 s up to 5 s.
	 */
	private static final float secondsPerUnit = MinimalMilliPerSlide/1000f;
	
	private static final int MaxMilliPerSlide = 5000;
	
	private static final int MaxProgress = 20; // 0.25 --> 5
	
	private int m_count = 0;
	
	private long m_milli = 3 * 1000; // 3 seconds
	
	public static PreviewSpeedFragment newInstance(long milli){
		PreviewSpeedFragment fragment = new PreviewSpeedFragment();
		Bundle b = new Bundle();
		b.putLong(ARG_MILLI_PER_SLIDE, milli);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void setController(SlideCreationController controller) {
		super.setController(controller);
		if (m_controller != null){
			m_count = m_controller.getSelectedFileCount();		
			// Total length of the video at the controller's default time per slide, used as the
			// target of the music button.
			Length_MusicPix = (int)(m_controller.getDefaultTimePerSlide() * m_count/1000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment takes its time from the arguments; a recreated one takes the saved value
		// and keeps its current value if the key is absent.
		if (savedInstanceState == null){
			Bundle b = getArguments();
			if (b != null){
				m_milli = b.getLong(ARG_MILLI_PER_SLIDE);
			}			
		} else {
			m_milli = savedInstanceState.getLong(ARG_MILLI_PER_SLIDE, m_milli);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(ARG_MILLI_PER_SLIDE, m_milli);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_preview_speed, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A fragment restored without its controller is left empty.
		if (getView() == null || getActivity() == null || m_controller == null){
			return;
		}
		// Whole-second total, truncated: 3000 ms times 4 files gives 12.
		updateActivatedButton((int)(m_milli * m_controller.getSelectedFileCount() / 1000));
		View view = getView();
		TextView txSmall = (TextView) view.findViewById(R.id.preview_speed_tx_small);
		// The labels at the bar's two ends are the totals at the shortest and longest per-slide
		// time; with 8 files they read "2.0 s" and "40.0 s".
		txSmall.setText(m_count * secondsPerUnit + " s");
		
		TextView txLarge = (TextView) view.findViewById(R.id.preview_speed_tx_large);
		txLarge.setText(m_count * secondsPerUnit * MaxProgress + " s");
		
		SeekBar seek = (SeekBar) view.findViewById(R.id.preview_speed_seek);
		seek.setMax(MaxProgress);
		// Each step is 250 ms, so 3000 ms gives step 12 and 1100 ms truncates to step 4; below 250
		// ms the bar is not moved here.
		if (m_milli >= MinimalMilliPerSlide && m_milli <= MaxMilliPerSlide){
			seek.setProgress((int) (m_milli / MinimalMilliPerSlide));
		}
		
		if (m_milli > MaxMilliPerSlide){
			seek.setProgress(MaxProgress);
		}
		
		updateTextView();

		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Uses m_count from setController, not a fresh count from the controller.
				int len = (int)(m_count * m_milli/1000);
				updateActivatedButton(len);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0, the bar's start, is the minimum, as the start label shows.
				m_milli = Math.max(progress, 1) * MinimalMilliPerSlide;
				updateTextView();
			}
		});

		View cmd = view.findViewById(R.id.preview_speed_sc_music);
		cmd.setOnClickListener(this);
		view.findViewById(R.id.preview_speed_sc_instagram).setOnClickListener(this);
		view.findViewById(R.id.preview_speed_sc_vine).setOnClickListener(this);
		
		
		view.findViewById(R.id.preview_play).setOnClickListener(this);
		view.findViewById(R.id.preview_done).setOnClickListener(this);
	}
	
	protected void updateTextView(){
		if (getView() == null || getActivity() == null){
			return;
		}
		if (m_controller == null){
			return;
		}
		TextView tvLength = (TextView) getView().findViewById(R.id.preview_speed_tx_length);
		// integer division keeps two decimals of seconds
		double sec = m_milli * 
				 	m_controller.getSelectedFileCount()/10*1.0/100.0;
		String format = getString(R.string.format_video_len);
		tvLength.setText(String.format(format, sec));		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (m_controller == null){
			return;
		}
		if (id == R.id.preview_done){
			// Only this button commits the chosen time to the controller; the seek bar and the
			// length buttons change only this fragment's copy.
			m_controller.setMilliPerSlide(m_milli);
			finish();
		}else if (id == R.id.preview_play){
			if (m_controller.isSlideShowPlaying()){
				stopPlaying();
			}else{
				play(m_controller.getMusicStartTime(), m_milli);
			}
		}else if(id == R.id.preview_speed_sc_music){
			updateTotalLength(Length_MusicPix);
		}else if(id == R.id.preview_speed_sc_instagram){
			updateTotalLength(Length_Instagram);			
		}else if(id == R.id.preview_speed_sc_vine){
			updateTotalLength(Length_Vine);
		}
	}

	private void updateTotalLength(int length){
		// Per-slide time that makes the total equal length; Instagram's 15 s over 4 files gives
		// 3.75 s, so 3750 ms and step 15, while Vine's 6 s over 30 files gives 200 ms, which is
		// below the minimum and puts the bar at 0.
		double secPerSlide = length*1.0/m_controller.getSelectedFileCount();
		m_milli = (long) (secPerSlide*1000);
		
		View view = getView();
		if (view == null || getActivity() == null){
			return;
		}
		updateActivatedButton(length);
		SeekBar seek = (SeekBar) view.findViewById(R.id.preview_speed_seek);
		if (m_milli >= MinimalMilliPerSlide && m_milli <= MaxMilliPerSlide){
			seek.setProgress((int) (m_milli / MinimalMilliPerSlide));
		}
		
		if (m_milli < MinimalMilliPerSlide){
			seek.setProgress(0);
		}
		
		if (m_milli > MaxMilliPerSlide){
			seek.setProgress(MaxProgress);
		}

		// setProgress fires the listener, which overwrites m_milli
		m_milli =  (long) (secPerSlide*1000);
		updateTextView();
	}
	
	/**
	 * Compares whole seconds exactly, so a total of 15.9 s still truncates to 15 and highlights
	 * the Instagram button.
	 */
	private void updateActivatedButton(int length){
		if (getActivity() == null || getView() == null){
			return;
		}
		View view = getView();
		
		View pix = view.findViewById(R.id.preview_speed_sc_music);
		View instagram = view.findViewById(R.id.preview_speed_sc_instagram);
		View vine = view.findViewById(R.id.preview_speed_sc_vine);
		pix.setActivated(length == Length_MusicPix);
		instagram.setActivated(length == Length_Instagram);
		vine.setActivated(length == Length_Vine);		
	}
}
