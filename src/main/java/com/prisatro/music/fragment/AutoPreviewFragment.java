/*
 * Plays a one-time preview of the chosen photos as a slideshow, with the chosen song when there is
 * one, and offers share and edit actions. The photo paths and the song as a JSON string come in as
 * fragment arguments, and update() and addMusic() can replace them later. updateView decides
 * between a loading state and autoplay, and autoPlaySlide mutes the music stream, wires the
 * buttons and calls showSlides. showSlides starts the slides together with the controller's music,
 * or on their own with a timer. hideSlides is the single way a show ends, and it stops playback
 * and gives back the stream volume.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisatro.music.R;
import com.prisatro.music.controller.BaseController;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.util.BIEventLog;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.DisplayUtil;
import com.prisatro.music.util.SlideShowView;
import com.prisatro.music.util.SystemUtil;

import java.util.ArrayList;

/**
 * Previews the chosen photos as a slideshow with the chosen song. The music stream is muted at
 * start, and the saved level is written back on the first tap, when playback ends or when the
 * screen is left. The host activity must implement OnClickListener, and the edit button click is
 * forwarded to it.
 */
public class AutoPreviewFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PATHS = "arg_paths";
    private static final String ARG_SONG = "arg_song";
    /**
     * Milliseconds each photo is shown, kept at 3000 until update() asks the controller. The whole
     * show lasts the photo count times this value, so 5 photos at 3000 give 15000 ms.
     */
    private int m_defaultTimePerSlide = 3000;
    private ArrayList<String> m_paths = null;
    private String m_json_song = null;
    private SongObject m_song = null;
    private SlideCreationController m_controller = null;
    private Handler m_handler = null;
    private SlideShowView m_slideshow = null;
    /**
     * Music stream level saved before muting; hideSlides and the first tap write it back.
     */
    private int m_mediaVolume = 0;
    private OnClickListener m_callback = null;

    /**
     * The song argument is a JSON string, and it is stored only when it is non-empty, so the
     * fragment can open without music.
     */
    public static AutoPreviewFragment newInstance(ArrayList<String> paths, String song) {
        AutoPreviewFragment instance = new AutoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARG_PATHS, paths);
        if (song != null && song.length() > 0) {
            bundle.putString(ARG_SONG, song);
        }
        instance.setArguments(bundle);

        return instance;
    }

    public void setController(SlideCreationController controller) {
        m_controller = controller;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Must succeed before onCreateView runs, because the edit button forwards its clicks
            // to this listener.
            m_callback = (OnClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            m_paths = getArguments().getStringArrayList(ARG_PATHS);
            // A missing song gives "" here, so m_song stays null and nothing plays until addMusic
            // supplies one.
            m_json_song = getArguments().getString(ARG_SONG, "");
            if (m_json_song != null && m_json_song.length() > 0) {
                m_song = SongObject.fromJSonString(m_json_song);
            }
        }

        // All show timers and the progress poll run on this handler, so stopSlidePlay can clear
        // them in one call.
        m_handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_auto_preview, container, false);

        SharedPreferences prefs = getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
        // The first-time-user flag is cleared the first time this screen builds its view, and it
        // is never read here afterwards.
        if (prefs.getBoolean(Constants.Pref_First_Time_User, true)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(Constants.Pref_First_Time_User, false);
            edit.commit();

        }

        m_slideshow = (SlideShowView) view.findViewById(R.id.autopreview_slideshow);

        updateView(view);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the show as its end does, so a still muted stream gets its saved level back.
        hideSlides();
    }

    /**
     * Ignores empty lists and calls made before the view exists. The controller must already be
     * set, because it is used here without a check.
     */
    public void update(ArrayList<String> paths) {
        if (paths == null || paths.size() < 1) {
            return;
        }

        if (getView() == null) {
            return;
        }

        m_paths = paths;
        if (m_paths != null) {
            m_controller.initializeSetting();
            m_defaultTimePerSlide = m_controller.getDefaultTimePerSlide(m_paths.size());
        }

        updateView(getView());
    }

    private void updateView(View view) {
        if (view == null || getActivity() == null) {
            return;
        }

        View progress = view.findViewById(R.id.autopreview_load_slide);
        View play = view.findViewById(R.id.autopreview_play);
        View share = view.findViewById(R.id.autopreview_share);
        View edit = view.findViewById(R.id.autopreview_edit);

        // With no photos yet, the screen shows a spinner and disables share and edit until
        // update() delivers paths.
        if (m_paths == null || m_paths.size() < 1) {
            play.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            share.setEnabled(false);
            edit.setEnabled(false);
        } else {
            TextView welcomeTitle = (TextView) view.findViewById(R.id.autopreview_welcome_title);
            TextView welcomeText = (TextView) view.findViewById(R.id.autopreview_welcome_text);
            // The welcome text changes once a video has been made before or the controller reports
            // saved slides.
            if (getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE).getBoolean("pref_first_video_created", false) ||
                    m_controller.getSlideCountInDB() > 0) {
                int imageSize = m_paths.size();
                // The photo count fills the format string, so 4 photos put 4 into the message.
                String welText = String.format(getString(R.string.you_have_taken_photos_new_video), imageSize);
                welcomeTitle.setText(welText);
                welcomeText.setText(R.string.check_out_new_video);
            }

            if (m_song != null) {
                // Autoplay waits for a song; without one the view stays idle until addMusic.
                autoPlaySlide(view);
            }
        }
    }

    private void autoPlaySlide(final View view) {
        if (view == null || getActivity() == null || m_paths == null || m_paths.size() < 1) {
            return;
        }

        view.findViewById(R.id.autopreview_load_slide).setVisibility(View.INVISIBLE);
        final View share = view.findViewById(R.id.autopreview_share);
        final View edit = view.findViewById(R.id.autopreview_edit);
        final ImageView cover = (ImageView) view.findViewById(R.id.autopreview_cover);
        final View layout = view.findViewById(R.id.autopreview_layout);
        final ImageView mute = (ImageView) view.findViewById(R.id.autopreview_mute);
        // A show started again while still muted keeps the level saved before the first mute.
        boolean muted = mute.getVisibility() == View.VISIBLE;
        mute.setVisibility(View.VISIBLE);
        // The mute image's drawable must be an AnimationDrawable, otherwise this cast throws.
        AnimationDrawable icon = (AnimationDrawable) mute.getDrawable();
        icon.setCallback(mute);
        icon.setVisible(true, true);
        icon.start();

        Point size = DisplayUtil.getDesiredPhotoSize(getActivity());
        // The cover shows the first photo scaled to the display's photo size, and it stays visible
        // whenever the show is stopped.
        Bitmap bmp = DisplayUtil.decodeBitmapFromFile(m_paths.get(0), size.x, size.y, false);
        cover.setImageBitmap(bmp);

        share.setEnabled(true);
        edit.setEnabled(true);

        // Plays the photos once, at the current per-slide time.
        m_slideshow.setSlideRepeat(1);
        m_slideshow.setDuration(m_defaultTimePerSlide);

        // start muted; the original volume is restored on tap or when the slides end
        AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (!muted) {
            m_mediaVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        showSlides(view);

        // While the mute icon is shown, a tap only restores the sound. After that, each tap
        // toggles between playing and stopped.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

                View mute = view.findViewById(R.id.autopreview_mute);
                if (mute.getVisibility() == View.VISIBLE) {
                    // With no saved level, half the maximum is used with integer division, so a
                    // maximum of 15 gives 7.
                    if (m_mediaVolume == 0) {
                        m_mediaVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2;
                    }
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, m_mediaVolume, 0);
                    mute.setVisibility(View.GONE);
                } else {
                    // A visible cover means the show is stopped, so the tap starts it again.
                    if (cover.getVisibility() == View.VISIBLE) {
                        showSlides(getView());
                    } else {
                        hideSlides();
                    }
                }
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_controller != null) {
                    hideSlides();
                    BIEventLog.BILog(BIEventLog.BIEvent.CLICK_CREATE_VIDEO);
                    m_controller.recordEventAmazon("click_share");
                    // Stops the preview first, then asks the controller to build a slide from the
                    // same paths and song.
                    m_controller.autoCreateNewSlide(m_paths, m_song);
                }
            }
        });

        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview, then hands the edit click to the host activity.
                hideSlides();
                if (m_callback != null) {
                    m_callback.onClick(v);
                }
            }
        });
    }

    private void showSlides(View view) {
        if (view == null || m_controller == null) {
            return;
        }

        View cover = view.findViewById(R.id.autopreview_cover);
        cover.setVisibility(View.INVISIBLE);
        final View loading = view.findViewById(R.id.autopreview_load_slide);
        View play = view.findViewById(R.id.autopreview_play);
        play.setVisibility(View.INVISIBLE);
        final ProgressBar playProgress = (ProgressBar) view.findViewById(R.id.autopreview_play_progress);

        BIEventLog.BILog(BIEventLog.BIEvent.SLIDE_PREVIEW, m_controller.getCreationTime());

        m_slideshow.setImageSrc(m_paths);
        m_slideshow.initializeView();

        // play music
        String track_url = null;
        if (m_song != null) {
            // A local song's preview is used as given; any other source is resolved through
            // MusicProvider.
            if ("Local Music".compareTo(m_song.getSource()) == 0) {
                track_url = m_song.getPreview();
            } else {
                track_url = MusicProvider.getInstance().getMusicURL(m_song.getPreview());
            }
        }
        // Music plays only with a non-empty URL and a connected network, and this check covers
        // local songs too. Otherwise the slides play silently and a timer ends them.
        if (track_url != null && track_url.length() > 0 && SystemUtil.isNetworkConnected(m_controller.getActivity())) {
            // Both listeners are set before playMusic, so the loading spinner and the start of the
            // slides follow the player's preparation.
            m_controller.setBeforePrepareListener(new BaseController.MusicBeforePrepareListener() {
                @Override
                public void beforeMusicPrepared() {
                    loading.setVisibility(View.VISIBLE);
                }
            });
            m_controller.setPreparedListener(new BaseController.MusicPreparedListener() {
                @Override
                public void onMusicPrepared(MediaPlayer mp) {
                    loading.setVisibility(View.GONE);
                    // Slides start only once the music is prepared, so picture and sound begin
                    // together.
                    m_slideshow.play();

                    playProgress.setVisibility(View.VISIBLE);
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            long current = m_controller.getMusicCurrentPosition();
                            // Progress is measured against 30 seconds: 15000 ms gives 50, and
                            // anything past 30000 stays at 100.
                            if (current > 30000L) {
                                current = 30000L;
                            }
                            playProgress.setProgress((int) (current*100/30000L));

                            // Polling every 50 ms ends at 30 seconds or once hideSlides hides the
                            // bar.
                            if (current < 30000L &&
                                    playProgress.getVisibility() == View.VISIBLE) {
                                m_handler.postDelayed(this, 50);
                            }
                        }
                    });
                }
            });
            // Music plays from the start for the same length as the slides, for example 15000 ms
            // for 5 photos.
            m_controller.playMusic(track_url, 0L, m_paths.size() * m_defaultTimePerSlide);
            m_controller.addCompleteListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // when the music is over, just hide slides.
                    hideSlides();
                }
            });
        } else {
            m_slideshow.play();
            // Without music, this timer ends the show after the photo count times the per-slide
            // time.
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSlides();
                }
            }, m_paths.size() * m_defaultTimePerSlide);
        }

        BIEventLog.BILog(BIEventLog.BIEvent.PLAY_SLIDE);
    }

    private void hideSlides() {
        // Without a view nothing is reset, including the stream volume.
        if (getView() != null) {
            View view = getView();

            View cover = view.findViewById(R.id.autopreview_cover);
            cover.setVisibility(View.VISIBLE);
            View loading = view.findViewById(R.id.autopreview_load_slide);
            loading.setVisibility(View.INVISIBLE);
            View play = view.findViewById(R.id.autopreview_play);
            play.setVisibility(View.VISIBLE);
            ProgressBar playProgress = (ProgressBar) view.findViewById(R.id.autopreview_play_progress);
            playProgress.setVisibility(View.INVISIBLE);

            // stop slides and music
            stopSlidePlay();

            View mute = view.findViewById(R.id.autopreview_mute);
            mute.setVisibility(View.GONE);
            AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The saved level is written back only if the stream is still at zero, so a level the
            // user set meanwhile is kept.
            if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, m_mediaVolume, 0);
            }
        }
    }

    private void stopSlidePlay() {
        // Clearing every callback also ends the progress poll and any pending hide timer. onStop
        // relies on this, through hideSlides, so nothing keeps running after the fragment stops.
        m_handler.removeCallbacksAndMessages(null);
        m_slideshow.stop();
        if (m_controller != null) {
            m_controller.pausePlayMusic();
        }
    }

    public void addMusic(SongObject song) {
        m_song = song;
        // music has been selected, start play slide
        if (m_paths != null && m_paths.size() > 0) {
            autoPlaySlide(getView());
        }
    }

    public SongObject getMusic() {
        return m_song;
    }

    /**
     * Returns the watermark view's drawing cache, or null when the view is gone; the cache is
     * turned on first so there is a bitmap to return.
     */
    public Bitmap getWatermarkBitmap() {
        if(getView() == null)
            return null;
        
        View watermark = getView().findViewById(R.id.autopreview_watermark);
        watermark.setDrawingCacheEnabled(true);
        return watermark.getDrawingCache();
    }
}
