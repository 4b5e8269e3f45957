/*
 * Previews a slideshow built from a slide object parsed from the JSON argument, showing a cover
 * image until playback starts. The slide show view, cover, add-text label and a nested main panel
 * are wired only when newInstance supplied a controller. onStart starts a poll that re-checks the
 * slide image files every 500 ms and reports the photos ready once all exist. showSlides plays the
 * slides either timed by the controller's music or by a handler timer, and hideSlides restores the
 * cover and stops both. One Handler carries the poll, progress and stop runnables, and onStop
 * clears them all.
 */
package com.prisatro.music.fragment;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.controller.BaseController;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.ImageEditorHelper;
import com.prisatro.music.util.SlideShowView;

import java.io.File;

public class PreviewFragment extends BaseFragment {

	
    private static final String TAG = PreviewFragment.class.getSimpleName();
	private static final String ARG_JSON = "param_json";
	private static final String TAG_Frag_Add_Title = "frag_add_title";
	private final Handler m_handler = new Handler();
	private TextView m_addText;
	private ImageView m_cover;
	/**
	 * Set by showSlides; the progress runnable measures the controller's music position from
	 * m_musicStart against m_musicDuration, both in milliseconds.
	 */
	private long m_musicStart = 0, m_musicDuration = 0;
	private View m_loading;
	// Polls until every slide image file exists, then marks the photos as ready.
	private final Runnable m_runnable = new Runnable(){

		@Override
		public void run()
		{
			boolean ready = true;
			// The cover is first drawn here, because initializeCover returns early while getView()
			// is still null inside onCreateView.
			if(!m_coverInited)
				initializeCover();
			if(m_slideShow != null && !m_slideShow.isInitialized())
			{
				m_slideShow.initializeView();
			}
			
			for(String img: m_slide.images)
			{
				// A single missing file keeps ready false; an empty image list leaves it true.
				ready &= new File(img).exists();
			}
			
			if(m_controller != null && ready)
				m_controller.photoReady(true);

			if(!ready)
			{
				// Polling continues every 500 ms until all files exist, and onStop cancels it.
				m_handler.postDelayed(this, 500);
			}
			
		}
	};
	
	private final Runnable m_stopPlayRunnable = new Runnable(){

		@Override
		public void run()
		{
        	hideSlides();
		}
	};
	
	private final Runnable m_updatePlayingProgress = new Runnable(){

		@Override
		public void run()
		{
			// Example: start 10000, position 12500, duration 5000 gives t 2500 and a 50% bar; t is
			// clamped so the bar never passes 100.
			long t = m_controller.getMusicCurrentPosition() - m_musicStart;
			long duration = m_musicDuration;
			if( duration > 0)
			{
				if(t > duration) t = duration;
				m_playing_progress.setProgress((int)(t * 100 / duration));
				
				// Reposts every 100 ms only while the clip is unfinished and the bar is visible,
				// so hideSlides making the bar invisible ends the chain; a zero duration posts
				// nothing.
				if(t < duration &&  m_playing_progress.getVisibility() == View.VISIBLE)
					m_handler.postDelayed(this, 100);
			}
		}
	};
	
	private String m_json = "";
    /** Slide object */
    private SlideObject m_slide = null;
    
    private SlideShowView m_slideShow = null;
    private boolean m_coverInited = false;
	private SlideCreationController m_controller = null;
	private ProgressBar m_playing_progress = null;
	private PreviewMainFragment m_mainFrag = null;
	private boolean m_auto = false;

    public static PreviewFragment newInstance(String json, SlideCreationController controller)
    {
    	PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JSON, json);
        // The controller is kept in a field, not in the arguments Bundle, so it does not come back
        // with the saved arguments.
        fragment.m_controller = controller;
        
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Auto mode is the preview of the recommendation flow: its slide preview event also carries
     * the controller's creation time, like that flow's other events.
     */
    public static PreviewFragment newInstance(String json, SlideCreationController controller, boolean auto)
    {
    	PreviewFragment fragment = newInstance(json, controller);
    	fragment.m_auto = auto;
    	return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null)
        {
            m_json = getArguments().getString(ARG_JSON);
            // Without arguments m_slide stays null and onCreateView builds no preview views.
            m_slide = SlideObject.fromJSon(m_json);
        }
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        
        if(m_slide != null && m_controller != null)
        {
            BIEventLog.BILog(BIEventLog.BIEvent.PREVIEW);
            // Initialize slide show
       	
        	m_slideShow = (SlideShowView)view.findViewById(R.id.slide_show);
        	m_slideShow.setImageSrc(m_slide.images);

        	View cover = view.findViewById(R.id.preview_cover_layout);
        	m_addText = (TextView)view.findViewById(R.id.preview_add_text);
        	updateAddTextview(false);
        	m_addText.setOnClickListener(new View.OnClickListener()
			       	{
	
					@Override
					public void onClick(View v) {
						// Photos are still being copied until the poll reports them ready, so the
						// editor is not opened yet.
						if(!m_controller.isPhotoReady()) // still copy file
						{
							Toast.makeText(getActivity().getApplicationContext(), R.string.photo_unavailalbe, Toast.LENGTH_LONG).show();
						}
						else
						{
							ImageEditorFragment frag = ImageEditorFragment.newInstance(m_controller.getCurrentImageIndex(), true);
							frag.setController(m_controller);
							frag.setOnCompleteListener(new ImageEditorFragment.OnImageEditCompleteListener() {
								
								@Override
								public void onEditComplete() {
									// After editing, the controller redraws the cover from the
									// edited image.
									m_controller.updateCoverImage();
								}
							});
							m_controller.addFragment(R.id.container, frag, "frag_edit_image");
						}
					}
	    			});
	    	        	
        	m_cover = (ImageView)view.findViewById(R.id.preview_cover_image);
 
        	m_loading = view.findViewById(R.id.preview_play_loading);
        	m_playing_progress = (ProgressBar)view.findViewById(R.id.preview_play_progress);
        	
        	// Returns at once here since getView() is still null; the poll draws the cover later.
        	initializeCover();
        	
        	m_mainFrag = PreviewMainFragment.newInstance();
        	m_mainFrag.setController(m_controller);
        	m_controller.replaceFragment(R.id.preview_edit_frag, m_mainFrag, "frag_preview_main");

        	// showSlides multiplies the controller's music duration by 1000 before comparing it
        	// with millisecond times, so it is treated as seconds.
        	m_controller.setMusicDuration(m_slide.track_duration);
            setRetainInstance(true);
        }

        return view;
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    	m_handler.post(m_runnable); 
    	// A music source is only set when the slide has a non-empty track URL; otherwise
    	// showSlides plays silently.
    	if(m_controller!= null && m_slide.track_url != null && m_slide.track_url.length() > 0)
    		m_controller.setMusicSource(m_slide.track_url);
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	// A fragment restored without its controller set up no views and plays nothing.
    	if(m_controller != null)
    		hideSlides();
    	// Removes every pending runnable, including the poll, progress updates and the silent-play
    	// stop timer; onStart posts the poll again.
    	m_handler.removeCallbacksAndMessages(null);
    	if(m_controller != null)
    		m_controller.stopPlayMusic();
    }
    
    public void updateAddTextview(boolean forceToHide)
    {
    	if(m_addText != null && getActivity() != null && getView() != null && m_controller != null)
    	{
    		ImageEditorHelper util = m_controller.getImageUtil();
    		if(util != null)
			{
	    		// The prompt shows only on the first image when it has no text editor yet and
	    		// hiding isn't forced; otherwise the text is cleared and visibility is left
	    		// unchanged.
	    		if(!forceToHide && m_controller.getCurrentImageIndex() == 0 && !util.hasAddTextEditor(0))
	    			m_addText.setText(R.string.tap_to_add_text);
				else
	    			m_addText.setText("");
			}
    	}
    }

    public void showAddTextview()
    {
    	if(m_addText != null && getActivity() != null && getView() != null && m_controller != null)
    	{
    		m_addText.setVisibility(View.VISIBLE);
    	}
    }
    
    public void hideAddTextview()
    {
    	if(m_addText != null && getActivity() != null && getView() != null && m_controller != null)
    	{
    		m_addText.setVisibility(View.GONE);
    	}
    }
    
    private void initializeCover()
    {
        if(getActivity() == null || getView() == null || m_slide == null || m_controller == null)return;

		// If the image editor holds images, the controller draws the cover from them; otherwise
		// the first raw image file is decoded directly.
		if(m_controller.getImageUtil() != null && m_controller.getImageUtil().getSize() > 0)
		{
			m_controller.updateCoverImage();
		}
		else
		{// no image editor used, just set first image as cover directly.
	        // Requires at least one image path in the slide.
	        File fcover = new File(m_slide.images.get(0));
	        if(m_cover != null && fcover != null && fcover.exists() && fcover.canRead())
	        {
	        	Bitmap thumbnail = BitmapFactoryInstrumentation.decodeFile(m_slide.images.get(0));
	        	m_cover.setImageBitmap(thumbnail);
	        }
		}
		
		// Left false when the early return above is taken, so the poll retries; once set, an
		// unreadable file is not retried.
		m_coverInited = true;
    }
    
	public void showSlides()
    {
		// Uses the controller's music start time and per-slide time as the clip start and slide
		// length.
		showSlides(m_controller.getMusicStartTime(), m_controller.getMilliPerSlide());
    }
    
    public void showSlides(long start, long millisPerSlide)
    {
    	// Negative times or a missing controller leave the preview untouched.
    	if(start <0 || millisPerSlide < 0 || m_controller == null) return;

		if(!m_controller.isPhotoReady()) // still copy file
		{
			Toast.makeText(getActivity().getApplicationContext(), R.string.photo_unavailalbe, Toast.LENGTH_LONG).show();
		}
		else
		{
	        m_slideShow.setDuration((int)millisPerSlide);
	        
	        if (m_controller.getImageUtil() != null)
	        {
	        	m_slideShow.setImageBitmap(m_controller.getImageUtil().getBitmaps());
		        // Example: 3000 ms per slide with 5 files gives 15000; with 12 s of music and
		        // start 2000, 17000 exceeds 12000, so duration becomes 10000. A music duration of
		        // 0 skips the clamp.
		        long duration = millisPerSlide * m_controller.getSelectedFileCount();
		        if(m_controller.getMusicDuration() > 0 && (start + duration > m_controller.getMusicDuration() * 1000))
		        {
		        	duration = m_controller.getMusicDuration() * 1000 - start;
		        }
		        m_musicStart = start;
		        m_musicDuration = duration;
		        // A hidden cover is what isPlaying and the prepared listener take as playback
		        // being active.
		        m_cover.setVisibility(View.INVISIBLE);
		        m_addText.setVisibility(View.GONE);
		        if(m_auto)
		        	BIEventLog.BILog(BIEventLog.BIEvent.SLIDE_PREVIEW, m_controller.getCreationTime());
		        else
		        	BIEventLog.BILog(BIEventLog.BIEvent.SLIDE_PREVIEW);

		        
		        if( m_slide.track_url!= null && m_slide.track_url.length() > 0)
		        {
		        	// The loading view shows while the track prepares.
		        	m_controller.setBeforePrepareListener(new BaseController.MusicBeforePrepareListener() {
		
						@Override
						public void beforeMusicPrepared() {
							m_loading.setVisibility(View.VISIBLE);
						}
					});
					m_controller.setPreparedListener(new BaseController.MusicPreparedListener() {
						@Override
						public void onMusicPrepared(MediaPlayer mp) {
		
							// Slides start only if the cover is still hidden, so a hideSlides call
							// before preparation finishes keeps them stopped.
							if(m_cover.getVisibility() != View.VISIBLE)
							{
								m_loading.setVisibility(View.GONE);
								showProgress();
								m_slideShow.play();
							}
						}
		        	});
		        	
		        	m_controller.addCompleteListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// The end of the music clip ends the preview.
							hideSlides();
						}
		        	});

					File audioFile = new File(getActivity().getFilesDir() + File.separator + "javascript" + File.separator + m_slide.getFolder(), Constants.AudioFileName);
					// The controller plays the track from start for duration milliseconds; the
					// completion listener above handles the end.
					m_controller.playMusic(m_slide.track_url, start, duration);
				}
				else
		        {
					// no audio, just slideshow.
	        		m_slideShow.play();
	    			showProgress();
			
				// Without audio a timer ends the preview after duration; removing the old one
				// first leaves at most one pending.
				m_handler.removeCallbacks(m_stopPlayRunnable);
				m_handler.postDelayed(m_stopPlayRunnable, duration);
				}
	        }
		}
    }
    
    private void showProgress()
    {
		// Progress goes to the main panel while it is shown; otherwise this fragment's own bar is
		// shown and polled.
		if(m_mainFrag != null && m_mainFrag.isAdded() && m_mainFrag.isVisible())
		{
			m_mainFrag.showProgress();
		}
		else if( m_playing_progress != null)
		{
			m_playing_progress.setVisibility(View.VISIBLE);
			m_handler.post(m_updatePlayingProgress);
		}
    }
    
    public void hideSlides()
    {
    	// Undoes showSlides and needs the views from onCreateView and the controller; the visible
    	// cover also stops a later prepared callback from starting slides.
    	m_cover.setVisibility(View.VISIBLE);
    	m_addText.setVisibility(View.VISIBLE);
		m_loading.setVisibility(View.GONE);
		if(m_mainFrag != null && m_mainFrag.isAdded() && m_mainFrag.isVisible())
			m_mainFrag.hideProgress();
    	// Making the bar invisible stops the 100 ms progress chain.
    	m_playing_progress.setVisibility(View.INVISIBLE);
    	m_slideShow.stop();
		// Music is paused here; onStop is where it is stopped.
		m_controller.pausePlayMusic();
		m_handler.removeCallbacks(m_stopPlayRunnable);
    }
    
    public boolean isPlaying()
    {
    	// Playing means the photos are ready and the cover is hidden by showSlides.
    	return m_controller.isPhotoReady() && m_cover.getVisibility() != View.VISIBLE;
    }
    
    public void setPreviewImage(Bitmap bmp)
    {
        if(bmp != null)
        {
        	m_cover.setImageBitmap(bmp);
        	// The new cover may be the first image, so the add-text prompt is re-evaluated.
        	updateAddTextview(false);        	
        }
    }
    
	public Bitmap getWatermarkBitmap()
	{
		Bitmap bmp = null;
		if(getActivity() != null && getView() != null)
		{
			ImageView iv = (ImageView) getView().findViewById(R.id.preview_watermark);
			{
		    	// The watermark bitmap comes from the view's drawing cache; without an attached
		    	// view null is returned.
		    	iv.setDrawingCacheEnabled(true);
		        bmp = iv.getDrawingCache();
			}
		}
		return bmp;
	}
	
	public void hideMainPanel()
	{
		if(getActivity() != null && getView() != null && m_mainFrag != null && m_mainFrag.isAdded())
		{
			hideFragment(m_mainFrag);
			// Hiding the panel forces the add-text prompt to empty text; showMainPanel restores
			// it.
			updateAddTextview(true);
		}
	}
	
	public void showMainPanel()
	{
		if(getActivity() != null && getView() != null && m_mainFrag != null && m_mainFrag.isAdded())
		{
			showFragment(m_mainFrag);
			updateAddTextview(false);
		}
	}
}
