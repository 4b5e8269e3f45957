/*
 * Cycles a list of images by alternating two stacked ImageViews: the foreground shows the current
 * image and the background holds the next one. play() posts m_runnable on the Handler every
 * m_duration ms, and each tick runs the transition for m_type. When that transition ends, or at
 * once for NONE, the background view is brought forward and updateImageViews swaps the two
 * references and loads the following image into the new background. Images come from file paths
 * (setImageSrc then initializeView, loaded through the shared TMImageCache) or from in-memory
 * bitmaps (setImageBitmap), and m_bmps wins when both are set.
 */
package com.prisatro.music.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;

import java.io.File;
import java.util.List;

/**
 * A custom RelativeLayout for slide show.
 *
 */
public class SlideShowView extends RelativeLayout {
	Context mCont;
	final Handler m_handle = new Handler();
	ImageView m_bgimg = null;	// the background ImageView
	ImageView m_fgimg = null;	// the foreground ImageView
	Bitmap m_bgInitBmp = null;
	Bitmap m_fgInitBmp = null;
	/**
	 * Index of the image currently loaded in the background view; -1 until images are shown.
	 */
	int m_curImg = -1;
	boolean m_playing = false;
	/**
	 * Milliseconds between transitions; setDuration ignores values below 200.
	 */
	int m_duration = 3000;
	/**
	 * 0 loops until stop(); otherwise the number of full passes over the images.
	 */
	int m_repeat = 0;
	/**
	 * init always overwrites this from the slideStyle attribute, which defaults to 0 (FADE), so
	 * ROTATE only applies until a constructor finishes.
	 */
	SlideType m_type = SlideType.ROTATE;
	TMImageCache m_cache;
	
	final Runnable m_runnable = new Runnable() {
		// Transitions run since play(); the repeat test divides it by the image count.
		private int count = 0;
		public void run() {
			++count;
			switch(m_type) {
			case SLIDE:
				slideOut();
				break;
			case SCALE:
				scaleOut();
				break;
			case FADE:
				fadeOut();
				break;
			case ROTATE:
				rotate();
				break;
			case NONE:
				plain();
				break;
			default:
				fadeOut();
				break;
			}
			// With m_repeat 0 it reposts for as long as m_playing is set. Otherwise it stops once
			// count/getImageCount() reaches m_repeat: with 4 images and a repeat of 2, the eighth
			// transition is the last. When it does not repost, count returns to 0 for the next
			// play(), and a show that ran out of repeats ends through stop().
			if(m_playing && (m_repeat == 0 || ((getImageCount() > 1) && (count/getImageCount() < m_repeat))))
				m_handle.postDelayed(this, m_duration);
			else {
				count = 0;
				if (m_playing)
					stop();
			}
		}
	};
	
	List<String> m_images = null;
	List<Bitmap> m_bmps = null;
	SlideShowListener m_listener = null;
	
	enum SlideType {
		FADE,
		SCALE,
		SLIDE,
		ROTATE,
		NONE,
		;
	
		/**
		 * Maps the XML slideStyle integer to a type: 3 gives ROTATE, while 0 and any unlisted
		 * value, such as 7 or -1, give FADE.
		 */
		public static SlideType getStyle(int which) {
			SlideType style;
			switch (which) {
			case 1:
				style = SCALE;
				break;
			case 2:
				style = SLIDE;
				break;
			case 3:
				style = ROTATE;
				break;
			case 4:
				style = NONE;
				break;
			case 0:
			default:
				style = FADE;
				break;
			}
			return style;
		}
		
	}
	
	/**
	 * Slide Show Semantics Listener
	 *
	 */
	public interface SlideShowListener {
		/**
		 * Called when Slide Show starts.
		 */
		public void onSlideShowStart();
		
		/**
		 * Called when Slide Show ends.
		 */
		public void onSlideShowEnd();
	}
	
	public SlideShowView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

	/**
	 * Shared by every constructor: reads the three slide attributes, then inflates the layout into
	 * this view and takes its two ImageViews.
	 */
	private void init(Context cont, AttributeSet attrs, int defStyle) {
		mCont = cont;
		m_cache = TMImageCache.getInstance(mCont);

		// Load attributes
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.SlideShowView, 0, defStyle);
        try {
			int duration = a.getInteger(R.styleable.SlideShowView_slideDuration, 3000);
			// Going through the setters drops out-of-range attribute values and keeps the field
			// defaults, so slideDuration 100 leaves 3000.
			setDuration(duration);
			int repeat = a.getInteger(R.styleable.SlideShowView_slideRepeat, 0);
			setSlideRepeat(repeat);
			int style = a.getInteger(R.styleable.SlideShowView_slideStyle, 0);	// Use Fade In/Out by default
			setSlideStyle(style);
		} finally {
			// Recycling in finally returns the TypedArray even if a setter throws.
			a.recycle();
		}
        
		// Inflate the view
		LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.slide_show_view, this, true);
        
        // image1 starts as the background and image2 as the foreground; updateImageViews later
        // swaps these references on every transition.
        m_bgimg = (ImageView)view.findViewById(R.id.slide_view_image1);
        m_fgimg = (ImageView)view.findViewById(R.id.slide_view_image2);
	}
	
	public void setSlideStyle(int which) {
		setSlideStyle(SlideType.getStyle(which));
	}
	
	public void setSlideStyle(SlideType type) {
		m_type = type;
	}
	
	public void setSlideRepeat(int repeat) {
		if(repeat >= 0)
			m_repeat = repeat;
	}
	
	public int getDuration() {
		return m_duration;
	}
	
	public void setDuration(int duration) {
		if(duration >= 200)
			m_duration = duration;
	}

	/**
	 * Decodes only the first two readable files, into the initial bitmaps that initializeView
	 * places; a null or empty list is stored but nothing is decoded.
	 */
	public void setImageSrc(List<String> images) {
		m_images = images;
		
		if(images == null || images.size() < 1)
			return;
		
		if(new File(images.get(0)).exists()
			&& new File(images.get(0)).canRead())
			m_fgInitBmp = BitmapFactoryInstrumentation.decodeFile(m_images.get(0));
		if(images.size() > 1
			&& new File(images.get(1)).exists()
			&& new File(images.get(1)).canRead())
			m_bgInitBmp = BitmapFactoryInstrumentation.decodeFile(m_images.get(1));
	}
	
	/**
	 * A null argument keeps the previous list. m_curImg ends at the last index shown, 1 with two
	 * or more bitmaps and 0 with one, so the next update loads index 2.
	 */
	public void setImageBitmap(List<Bitmap> bmps) {
		if(bmps != null)
			m_bmps = bmps;
		
		m_curImg = 0;
		if(m_bmps.size() > 0) {
			m_fgimg.setImageBitmap(m_bmps.get(0));
			if(m_bmps.size() > 1) {
				m_bgimg.setImageBitmap(m_bmps.get(1));
				m_curImg = 1;
			}
		}
	}
	
	/**
	 * Initialize the two ImageViews with the image sources.
	 */
	public void initializeView() {
		// Needs a non-empty path list from setImageSrc. It decodes only what setImageSrc did not,
		// and leaves m_curImg at 1 when the second image is shown.
		File initFile1 = new File(m_images.get(0)); 
		if(m_fgInitBmp == null
			&& initFile1.exists()
			&& initFile1.canRead())
			m_fgInitBmp = BitmapFactoryInstrumentation.decodeFile(initFile1.getAbsolutePath());
		
		if(m_fgInitBmp != null) {
			m_fgimg.setImageBitmap(m_fgInitBmp);
			m_curImg = 0;
		}
		
		if(m_images.size() > 1) {
			File initFile2 = new File(m_images.get(1)); 
			if(m_bgInitBmp == null
				&& initFile2.exists()
				&& initFile2.canRead())
				m_bgInitBmp = BitmapFactoryInstrumentation.decodeFile(initFile2.getAbsolutePath());
			
			if(m_bgInitBmp != null) {
				m_bgimg.setImageBitmap(m_bgInitBmp);
				m_curImg = 1;
			}
		}
	}

	private int getImageCount() {
		return m_images == null ? 0 : m_images.size();
	}
	
	public boolean isInitialized() {
		// True once the foreground has a drawable and, for two or more paths, the background has
		// one too.
		return m_fgimg.getDrawable() != null &&
				(m_images.size() < 2 || m_bgimg.getDrawable() != null);
	}
	
	public void setSlideShowListener(SlideShowListener lis) {
		if(lis != null)
			m_listener = lis;
	}
	
	public void play() {
		// Play more than one image
        if ((m_bmps != null) && (m_bmps.size() < 2))
        	return;

        if ((m_images == null) || (m_images.size() < 2))
        	return;
        
        if(m_listener != null)
        	m_listener.onSlideShowStart();
        
        m_playing = true;
        // Clears any pending tick, so calling play() twice does not run two timers; the first
        // transition comes after one full m_duration.
        m_handle.removeCallbacksAndMessages(null);
        m_handle.postDelayed(m_runnable, m_duration);
	}
	
	public void stop() {
		// Clearing the flag before removing callbacks stops a tick already running from reposting.
		// onSlideShowEnd fires on every call, even when not playing.
		m_playing = false;
		m_handle.removeCallbacks(m_runnable);
        if(m_listener != null)
        	m_listener.onSlideShowEnd();
	}
	
    private void updateImageViews() {
    	// Swap
    	ImageView tmp = m_bgimg;
    	// After the swap, m_fgimg names the view that was just brought forward and m_bgimg the
    	// hidden one, which is reused for the next image.
    	m_bgimg = m_fgimg;
    	m_fgimg = tmp;
    	
    	if(m_bmps != null) {
    		// Only lists longer than two reload the background. With exactly two, the views just
    		// alternate with the bitmaps they already hold.
    		if (m_bmps.size() > 2) {
    			m_curImg = (++m_curImg)%m_bmps.size();
    			m_bgimg.setImageBitmap(m_bmps.get(m_curImg));	// Update
    		}
    	} else if(m_images != null) {
    		if (m_images.size() > 2) {
    			// Advances and wraps: with 5 paths, index 1 becomes 2 and index 4 becomes 0.
    			m_curImg = (++m_curImg)%m_images.size();
    			Bitmap bmp = null;
    			BitmapDrawable bmpDra = m_cache.get(m_images.get(m_curImg));
    			if(bmpDra != null)
    				bmp = bmpDra.getBitmap();
    			if(bmp == null) {
    				bmp = BitmapFactoryInstrumentation.decodeFile(m_images.get(m_curImg));
    				// A cache miss decodes from disk and stores the result under the path, so
    				// later passes reuse the decoded bitmap.
    				m_cache.put(m_images.get(m_curImg), bmp);
    			}
    			m_bgimg.setImageBitmap(bmp);
    		}
    	}
    }
    
    private void rotate() {
    	// Only the foreground animates. The background is made visible beneath it at the start.
    	Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
	    animation.setAnimationListener(new Animation.AnimationListener() {
	    	@Override
	    	public void onAnimationEnd(Animation an){
	    		m_fgimg.setVisibility(View.GONE);
	    		// Raising the background must come before updateImageViews, because after the swap
	    		// the two names point to the opposite views.
	    		m_bgimg.bringToFront();	// Bring m_bgImg to front
		        updateImageViews();		// Update m_bgImg/m_fgImg
	    	}
	    	
	    	@Override
	    	public void onAnimationRepeat(Animation an){}
	    	@Override
	    	public void onAnimationStart(Animation an){
	    		m_bgimg.setVisibility(View.VISIBLE);
	    	}
	    });
	    m_fgimg.startAnimation(animation);    	
	}
    
	private void slideOut() {
		//get the animations
    	Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
    	// The outgoing foreground uses slide_out_right and the incoming background uses
    	// slide_in_left. Only the foreground's end triggers the swap.
    	Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
	    animationIn.setAnimationListener(new Animation.AnimationListener() {
	    	@Override
	    	public void onAnimationEnd(Animation an){
	    		m_fgimg.setVisibility(View.GONE);
	    		m_bgimg.bringToFront();
		        updateImageViews();
	    	}
	    	
	    	@Override
	    	public void onAnimationRepeat(Animation an){}
	    	@Override
	    	public void onAnimationStart(Animation an){
	    		m_bgimg.setVisibility(View.VISIBLE);
	    	}
	    });
	    m_fgimg.startAnimation(animationIn);    	
	    m_bgimg.startAnimation(animationOut);    	
	}
	
	private void fadeOut() {
	    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.fade_out);
	    // The animator set targets the foreground, which start brings to the top so it covers the
	    // background while it fades.
	    set.setTarget(m_fgimg);
	    set.addListener(new Animator.AnimatorListener() {
	    	@Override
	    	public void onAnimationEnd(Animator an){
	    		// Resets both alphas to 1 so the hidden view is opaque when it becomes the next
	    		// background.
	    		m_bgimg.setAlpha(1);
	    		m_fgimg.setVisibility(View.GONE);
	    		m_fgimg.setAlpha(1);
		        updateImageViews();
	    	}
	    	@Override
	    	public void onAnimationCancel(Animator an){}
	    	@Override
	    	public void onAnimationRepeat(Animator an){}
	    	@Override
	    	public void onAnimationStart(Animator an){
	    		m_fgimg.bringToFront();
	    		m_bgimg.setVisibility(View.VISIBLE);
	    	}
	    });
	    set.start();
	}

	private void scaleOut() {
		// Shrinks the foreground to nothing about its center. The pivot uses the view's size when
		// the transition starts, and the 500 ms run does not depend on m_duration.
		Animation anim = new ScaleAnimation(
                1f, 0f, // Start and end values for the X axis scaling
                1f, 0f, // Start and end values for the Y axis scaling
                m_fgimg.getWidth()/2, m_fgimg.getHeight()/2); // Pivoted about its own center
		anim.setDuration(500);
	    anim.setAnimationListener(new Animation.AnimationListener() {
	    	@Override
	    	public void onAnimationEnd(Animation an){
	    		m_fgimg.setVisibility(View.GONE);
		        updateImageViews();
	    	}
	    	@Override
	    	public void onAnimationRepeat(Animation an){}
	    	@Override
	    	public void onAnimationStart(Animation an){
	    		m_fgimg.bringToFront();
	    		m_bgimg.setVisibility(View.VISIBLE);
	    	}
	    });
	    m_fgimg.startAnimation(anim);    	
	}
	
	private void plain() {
		// No animation: the background comes forward at once and the swap follows. The old
		// foreground is not hidden, only covered.
		m_bgimg.bringToFront();
		updateImageViews();
	}
	
}
