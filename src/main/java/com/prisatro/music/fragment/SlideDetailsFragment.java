/*
 * Shows one slide on a detail screen. A cover image with a play button is shown first, and a tap
 * starts either a video of the slide or an image slideshow, which may have music streamed through
 * the controller. The slide arrives as JSON in the fragment arguments and is parsed in onCreate.
 * onCreateView gathers the layout's views into a ViewHolder, and updateView fills it from the
 * slide and the controller. showSlides and hideSlides switch between the cover and playback, and
 * they share one Handler whose pending callbacks hideSlides clears. setController must be called
 * before the view is created, or the views stay unbound.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.controller.BaseController;
import com.prisatro.music.controller.SlideShowController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.BitmapLruCache;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.SlideShowView;
import com.prisatro.music.util.SystemUtil;

import java.io.File;

public class SlideDetailsFragment extends BaseFragment {
    private static final String TAG = SlideDetailsFragment.class.getSimpleName();
    
    /**
     * Bundle key under which newInstance stores the slide JSON and onCreate reads it back.
     */
    private static final String ARG_SLIDE = "slide";
    
    /**
     * Parsed slide being shown; updateView(SlideObject) replaces it only when the new slide has a
     * different id.
     */
    private SlideObject m_slide = null;
    private SlideShowController m_controller = null;
    private ImageLoader m_loader = null;
    private RequestQueue m_queue = null;
    /**
     * Created in onAttach without a Looper, so it runs on the thread that attached the fragment.
     * It carries the progress polls, the delayed cover hide and the 30 s timeout, and hideSlides
     * removes all of them at once.
     */
    private Handler m_handler = null;
    /**
     * When true, onStart begins playback as soon as the fragment becomes visible.
     */
    private boolean m_autoPlay = false;
    /**
     * Views bound in onCreateView, kept for the lifecycle callbacks and updateView(SlideObject);
     * stays null when no slide existed at view creation, which turns those calls into no-ops.
     */
    private ViewHolder m_tag = null;
    
    /**
     * The slide travels as a JSON string in the arguments, so the framework can restore it when it
     * recreates the fragment.
     */
    public static SlideDetailsFragment newInstance(String json) {
        SlideDetailsFragment fragment = new SlideDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SLIDE, json);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * The controller is not stored in the arguments, so a recreated fragment needs this call again
     * before its view is created.
     */
    public void setController(SlideShowController control) {
        m_controller = control;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The queue made at each attach is stopped at the matching detach.
        m_queue = Volley.newRequestQueue(activity);
        m_loader = new ImageLoader(m_queue, new BitmapLruCache());
        
        m_handler = new Handler();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        m_queue.stop();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_SLIDE);
            m_slide = SlideObject.fromJSon(json);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied here; the
        // fragment manager adds the view itself.
        View v = inflater.inflate(R.layout.fragment_detail_slide, null);
        
        // With no slide the bare layout is returned and no listeners are set.
        if (m_slide != null) {
            ViewHolder tag = new ViewHolder();
            
            tag.slideshow = (SlideShowView)v.findViewById(R.id.slide_show);
            tag.slideshowvideo = (VideoView)v.findViewById(R.id.slide_show_video);
            
            tag.done = v.findViewById(R.id.slide_detail_done);
            
            tag.layout = v.findViewById(R.id.cover_layout);
            tag.cover = (ImageView)v.findViewById(R.id.cover_image);
            tag.playBtn = v.findViewById(R.id.cover_play_btn);
            tag.loading = v.findViewById(R.id.cover_play_loading);
            tag.playProgress = (ProgressBar)v.findViewById(R.id.cover_play_progress);
            tag.remove = v.findViewById(R.id.cover_remove);
            tag.share = v.findViewById(R.id.cover_share);
            
            tag.thumbnail = (NetworkImageView)v.findViewById(R.id.cover_thumbnail);
            tag.tvMusicArtists = (TextView)v.findViewById(R.id.cover_music_artists);
            tag.tvMusicSubject = (TextView)v.findViewById(R.id.cover_music_subject);
            tag.tvMusicSeparater = v.findViewById(R.id.cover_music_separater);
            tag.tvMusicCta = (TextView)v.findViewById(R.id.cover_music_cta);
            
            tag.tvLayout = v.findViewById(R.id.slide_detail_cover_layout);
            tag.tvTitle = (TextView)v.findViewById(R.id.cover_title);
            tag.tvDate = (TextView)v.findViewById(R.id.cover_date);
            
            m_tag = tag;
            updateView(tag);
        }
        
        return v;
    }
    
    public void updateView(SlideObject slideObj) {
        // Does nothing before the view exists. It rebinds only for a different id (compareTo
        // returns 0 for equal ids), so passing the same slide again does not reset listeners or
        // playback.
        if (slideObj != null && getView() != null) {
            if (m_slide == null || slideObj.getId().compareTo(m_slide.getId()) != 0) {
                m_slide = slideObj;
                updateView(m_tag);
            }
        }
    }
    
    private void updateView(final ViewHolder tag) {
        if (tag != null && m_controller != null) {
            // The path is <fileDir>/javascript/<folder>/<VideoFileName>. Whether that file exists
            // decides video mode or image mode for every later step of this bind.
            File videofile = new File(m_controller.getFileDir() + "/javascript/" 
                    + m_slide.getFolder(),Constants.VideoFileName);
            tag.videoFile = videofile.getAbsolutePath();
            tag.playVideo = videofile.exists();
            
            // Every bind starts from the cover state: cover and play button shown, loading and
            // progress hidden.
            setCoverBackground(tag, false);
            
            // Initialise first so the slideshow or error handler is ready; then hide both players
            // until a tap starts them.
            slideShowInit(tag);
            slideShowInvisible(tag);
            
            tag.done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
            // The cover is the first image path, decoded from local storage; with a null images
            // list the cover keeps its previous bitmap.
            String src = null;
            if (m_slide.images != null) {
                src = m_slide.images.get(0);
            }
            if (src != null) {
                Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(src);
                tag.cover.setImageBitmap(bmp);
            }
            
            tag.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible cover means nothing is playing, so a tap starts playback;
                    // otherwise the tap stops it.
                    if (tag.cover.getVisibility() == View.VISIBLE) {
                        showSlides(tag);
                    } else {
                        hideSlides(tag);
                    }
                }
            });
            
            tag.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is stopped before the confirmation dialog opens, so the dialog
                    // never covers a running show.
                    if (tag.cover.getVisibility() != View.VISIBLE) {
                        hideSlides(tag);
                    }
                    
                    // getActivity returns null once the fragment is detached, and then no dialog
                    // is shown.
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.delete_slide)
                        .setMessage(R.string.delete_confirm)
                        .setPositiveButton(R.string.delete, 
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The slide is removed through the controller before the screen
                                // closes.
                                m_controller.removeSlide(m_slide);
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel, 
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        
                        if (alert != null) {
                            alert.show();
                        }
                    }
                }
            });
            
            tag.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing always stops playback and pauses controller music, even when nothing
                    // was playing.
                    hideSlides(tag);
                    m_controller.shareSlide(m_slide);
                }
            });
            
            // The thumbnail shows only after onAttach has created the loader and when the cover
            // URL is non-empty; NetworkImageView then fetches it through the Volley queue and the
            // in-memory LRU cache.
            if (m_loader != null && 
                    m_slide.track_cover != null &&
                    m_slide.track_cover.length() > 0) {
                tag.thumbnail.setVisibility(View.VISIBLE);
                tag.thumbnail.setImageUrl(m_slide.track_cover, m_loader);
            } else {
                tag.thumbnail.setVisibility(View.GONE);
            }
            
            if (m_slide.track_artist != null && m_slide.track_artist.length() > 0) {
                tag.tvMusicArtists.setVisibility(View.VISIBLE);
                // The label is the localized prefix string followed directly by the artist text.
                tag.tvMusicArtists.setText(m_controller.getActivity().getResources()
                        .getString(R.string.song_by_artists)+m_slide.track_artist);
            } else {
                tag.tvMusicArtists.setVisibility(View.GONE);
            }
            
            if (m_slide.track_name != null && m_slide.track_name.length() > 0) {
                tag.tvMusicSubject.setVisibility(View.VISIBLE);
                tag.tvMusicSubject.setText(m_slide.track_name);
            } else {
                tag.tvMusicSubject.setVisibility(View.GONE);
            }
            
            String cta = m_slide.getCta();
            // The separator shows only with a call-to-action; without one the placeholder text is
            // set and the separator is removed.
            if (cta != null && cta.length() > 0) {
                tag.tvMusicSeparater.setVisibility(View.VISIBLE);
                tag.tvMusicCta.setText(cta);
            } else {
                tag.tvMusicCta.setText(R.string.no_music_selected);
                tag.tvMusicSeparater.setVisibility(View.GONE);
            }
            
            // The title and date block appears only in image mode with a non-empty title; video
            // mode always hides it.
            if (!tag.playVideo 
                    && m_slide.title != null && m_slide.title.length() > 0) {
                tag.tvLayout.setVisibility(View.VISIBLE);
                tag.tvDate.setText(m_slide.getCurrentTimeString(m_controller.getActivity()));
                tag.tvTitle.setText(m_slide.title);
            } else {
                tag.tvLayout.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null && getActivity() != null) {
            // Auto-play starts the show each time the fragment starts, not only the first time.
            if (m_autoPlay) {
                showSlides(m_tag);
            }
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (getView() != null && getActivity() != null) {
            // Playback always stops when the fragment stops, so the show and controller music do
            // not go on after the screen leaves view.
            hideSlides(m_tag);
        }
    }
    
    private void slideShowPlay(final ViewHolder tag) {
        if (tag != null) {
            // In video mode, prepare hides the play button, starts the video and hides the cover
            // after one slide's time; for example, with 3000 ms per slide the cover stays for 3 s
            // over the running video.
            final long delay = m_slide.getTimePerSlide();
            if (tag.playVideo) {
                final Uri uri = Uri.fromFile(new File(tag.videoFile));
                tag.slideshowvideo.setVideoURI(uri);
                tag.slideshowvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        tag.playBtn.setVisibility(View.INVISIBLE);
                        mp.start();
                        m_handler.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                tag.cover.setVisibility(View.INVISIBLE);
                            }
                        }, delay);
                    }
                    
                });
            } else {
                // In image mode the slideshow view runs its own timing.
                tag.slideshow.play();
            }
        }
    }
    
    private void slideShowVisible(ViewHolder tag) {
        if (tag != null) {
            // The idle player is INVISIBLE in video mode (it keeps its layout space) but GONE in
            // image mode.
            if (tag.playVideo) {
                tag.slideshowvideo.setVisibility(View.VISIBLE);
                tag.slideshow.setVisibility(View.INVISIBLE);
            } else {
                tag.slideshowvideo.setVisibility(View.GONE);
                tag.slideshow.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void slideShowInit(final ViewHolder tag) {
        if (tag != null) {
            // In video mode only an error handler is installed. On failure it switches this bind
            // to image mode in place, so later play, stop and visibility calls take the image
            // branches.
            if (tag.playVideo) {
                tag.slideshowvideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e(TAG, "Failed to play video pix! Error code ("+what+", "+extra+")");
                        tag.slideshowvideo.setVisibility(View.INVISIBLE);
                        setCoverBackground(tag, false);
                        // find other ways to show images
                        tag.playVideo = false;
                        tag.slideshow.setImageSrc(m_slide.images);
                        tag.slideshow.setSlideRepeat(m_slide.getRepeat());
                        tag.slideshow.setDuration((int) m_slide.getTimePerSlide());
                        tag.slideshow.initializeView();
                        
                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog and does not call the completion listener.
                        return true;
                    }
                });
            } else {
                tag.slideshow.setImageSrc(m_slide.images);
                tag.slideshow.setSlideRepeat(m_slide.getRepeat());
                tag.slideshow.setDuration((int) m_slide.getTimePerSlide());
                tag.slideshow.initializeView();
            }
        }
    }
    
    private void slideShowInvisible(ViewHolder tag) {
        if (tag != null) {
            // Both players are hidden, and the image slideshow keeps its space as INVISIBLE.
            tag.slideshowvideo.setVisibility(View.GONE);
            tag.slideshow.setVisibility(View.INVISIBLE);
        }
    }
    
    private void slideShowStop(ViewHolder tag) {
        if (tag != null) {
            // The branch follows the current playVideo, so after a video error the image slideshow
            // is stopped instead.
            if (tag.playVideo) {
                tag.slideshowvideo.stopPlayback();
            } else {
                tag.slideshow.stop();
            }
        }
    }
    
    // visible: hide the cover so the slide show shows through; otherwise restore the cover
    private void setCoverBackground(ViewHolder tag, boolean visible) {
        if (visible) {
            // In video mode the cover stays until the delayed runnable set up in onPrepared hides
            // it.
            if (!tag.playVideo) {
                tag.cover.setVisibility(View.INVISIBLE);
                tag.playBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            tag.cover.setVisibility(View.VISIBLE);
            tag.playBtn.setVisibility(View.VISIBLE);
            tag.loading.setVisibility(View.GONE);
            tag.playProgress.setVisibility(View.INVISIBLE);
        }
    }
    
    private void showSlides(final ViewHolder tag) {
        if (tag != null) {
            // The order is: hide the cover, show the right player, start it, then begin tracking
            // progress.
            setCoverBackground(tag, true);
            slideShowVisible(tag);
            slideShowPlay(tag);
            
            if (tag.playVideo) {
                tag.playProgress.setVisibility(View.VISIBLE);
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is position over duration, floored at 0, and the bar gets that
                        // fraction times 100. For example, 15000 of 60000 ms gives 0.25, shown as
                        // 25. It polls every 50 ms while the bar is visible; hideSlides hides the
                        // bar and removes the callback.
                        double progress = tag.slideshowvideo.getCurrentPosition()
                                * 1.0 / tag.slideshowvideo.getDuration();
                        progress = progress <= 0 ? 0 : progress;
                        tag.playProgress.setProgress((int)(progress * 100));
                        if (progress < 100 &&
                                tag.playProgress.getVisibility() 
                                == View.VISIBLE) {
                            m_handler.postDelayed(this, 50);
                        }
                    }
                });
                // When the video ends, the screen returns to the cover.
                tag.slideshowvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        hideSlides(tag);
                    }
                });
            } else {
                // Music plays only when the slide has a track URL and the device reports a network
                // connection.
                if (m_slide.track_url != null && m_slide.track_url.length() > 0
                        && SystemUtil.isNetworkConnected(m_controller.getActivity())) {
                    // Listeners are set before playMusic, so the loading indicator covers the time
                    // spent preparing.
                    m_controller.setBeforePrepareListener(new BaseController.MusicBeforePrepareListener() {
                        @Override
                        public void beforeMusicPrepared() {
                            tag.loading.setVisibility(View.VISIBLE);
                        }
                    });
                    m_controller.setPreparedListener(new BaseController.MusicPreparedListener() {
                        @Override
                        public void onMusicPrepared(MediaPlayer mp) {
                            tag.loading.setVisibility(View.GONE);
                            tag.playProgress.setVisibility(View.VISIBLE);
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Music progress uses a fixed 30 s scale: the position is
                                    // capped at 30000 ms, so 12000 ms shows as 40, and polling
                                    // ends once 30000 is reached.
                                    long progress = m_controller.getMusicCurrentPosition();
                                    progress = 
                                            progress > 30000L
                                            ? 30000L : progress;
                                    tag.playProgress.setProgress(
                                            (int)(progress * 100 / 30000L));
                                    if (progress < 30000L && 
                                            tag.playProgress.getVisibility() == View.VISIBLE) {
                                        m_handler.postDelayed(this, 50);
                                    }
                                }
                            });
                        }
                    });
                    m_controller.playMusic(m_slide.track_url);
                    // When the music ends, the screen also returns to the cover.
                    m_controller.addCompleteListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            hideSlides(tag);
                        }
                    });
                } else {
                    // The toast appears only when a track existed but there was no network; with
                    // no track the show runs silently with no message.
                    if (m_slide.track_url != null && m_slide.track_url.length() > 0) {
                        Toast.makeText(m_controller.getActivity(), 
                                R.string.error_no_network_slide_only, 
                                Toast.LENGTH_SHORT).show();
                    }
                    
                    // A silent slideshow returns to the cover after 30 s, the same length as the
                    // music progress scale.
                    m_handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            hideSlides(tag);
                        }
                    }, 30000L);
                }
            }
            
            // A play event is logged on every start, in any mode.
            BIEventLog.BILog(BIEventLog.BIEvent.PLAY_SLIDE);
        }
    }
    
    private void hideSlides(final ViewHolder tag) {
        // Also called when nothing is playing, as from onStop and share. It restores the cover,
        // clears every pending handler callback, stops and hides the players, hides progress, and
        // pauses the music.
        if (tag != null) {
            setCoverBackground(tag, false);
            m_handler.removeCallbacksAndMessages(null);
            slideShowStop(tag);
            slideShowInvisible(tag);
            tag.playProgress.setVisibility(View.INVISIBLE);
            stopPlaying();
        }
    }
    
    /**
     * Pauses the controller's music rather than releasing it; does nothing without a controller.
     */
    public void stopPlaying() {
        if (m_controller != null) {
            m_controller.pausePlayMusic();
        }
    }
    
    public void setAutoPlay(boolean auto) {
        m_autoPlay = auto;
    }
    
    /**
     * updateView sets playVideo and videoFile on each bind; playVideo can later turn false when
     * the video fails to play.
     */
    public class ViewHolder {
        private boolean playVideo = false;
        private String videoFile = "";
        
        public View layout;
        public ImageView cover;
        public View playBtn;
        public View loading;
        public ProgressBar playProgress;
        public View remove;
        public View share;
        public SlideShowView slideshow;
        public VideoView slideshowvideo;
        
        public NetworkImageView thumbnail;
        public TextView tvMusicArtists;
        public TextView tvMusicSubject;
        public View tvMusicSeparater;
        public TextView tvMusicCta;
        public View tvLayout;
        public TextView tvTitle;
        public TextView tvDate;
        
        public View done;
    }
}
