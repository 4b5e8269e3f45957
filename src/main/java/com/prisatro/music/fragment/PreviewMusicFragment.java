/*
 * Lets the user choose where the slide show's music starts, on a seek bar in whole seconds, and
 * shows the track's cover, name, artist and call-to-action text. The start comes from the factory
 * argument or from saved state, is kept in m_start in milliseconds, and is written to the shared
 * controller only when Done is tapped. When the controller does not yet know the track length,
 * onStart opens the track in a MediaPlayer only to read its duration, then enables the seek bar
 * and stores the length in the controller, so a later instance skips this step. Play toggles the
 * preview through the controller.
 */
package com.prisatro.music.fragment;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.BitmapLruCache;
import com.prisatro.music.util.Constants;

import java.io.File;
import java.io.IOException;

public class PreviewMusicFragment extends PreviewBaseFragment {
    private static final String TAG = PreviewMusicFragment.class.getSimpleName();

    /**
     * Key used both for the factory argument and for saved state.
     */
    private static final String ARG_START = "arg_music_start";

    private SlideObject m_slide = null;
    /**
     * Track length in whole seconds; -1 means unknown and makes onStart probe the track with a
     * MediaPlayer.
     */
    private int m_musicDuration = -1;
    /**
     * Chosen start in milliseconds; values set from the seek bar are whole multiples of 1000.
     */
    private long m_start = 0;
    /**
     * Volley queue for the network cover, created on first use and stopped in onDestroy.
     */
    private RequestQueue m_queue = null;

    public static PreviewMusicFragment newInstance(long start) {
        PreviewMusicFragment fragment = new PreviewMusicFragment();
        Bundle b = new Bundle();
        b.putLong(ARG_START, start);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void setController(SlideCreationController controller) {
        super.setController(controller);
        // Reads the slide and any length an earlier instance already measured.
        if (m_controller != null) {
            m_slide = SlideObject.newInstance(m_controller.getSlides());
            m_musicDuration = m_controller.getMusicDuration();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only on a fresh create; a recreated fragment takes the saved start.
        if (savedInstanceState == null) {
            Bundle b = getArguments();
            if (b != null) {
                m_start = b.getLong(ARG_START);
            }
        } else {
            m_start = savedInstanceState.getLong(ARG_START, m_start);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_START, m_start);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_music, container, false);
        // A fragment restored without its controller has no slide, and its view stays empty.
        if (m_slide == null) {
            return view;
        }
        if (m_queue == null) {
            m_queue = Volley.newRequestQueue(getActivity());
        }
        // A new loader with its own LRU cache is made for each view; only the network cover uses
        // it.
        ImageLoader loader = new ImageLoader(m_queue, new BitmapLruCache());
        // Local tracks decode their cover from a file path and any other source loads it by URL;
        // compareTo needs a non-null track_source.
        if ("Local Music".compareTo(m_slide.track_source) == 0) {
            ImageView local_cover = (ImageView)view.findViewById(R.id.music_item_cover_local);
            local_cover.setVisibility(View.VISIBLE);
            if (m_slide.track_cover != null && m_slide.track_cover.length() > 0) {
                Bitmap bCover = BitmapFactoryInstrumentation.decodeFile(m_slide.track_cover);
                local_cover.setImageBitmap(bCover);
            }
        } else if (m_slide.track_cover != null && m_slide.track_cover.length() > 0) {
            NetworkImageView song_thumbnail = (NetworkImageView)view.findViewById(R.id.music_item_cover);
            song_thumbnail.setVisibility(View.VISIBLE);
            song_thumbnail.setImageUrl(m_slide.track_cover, loader);
        }
        if (m_slide.track_name != null && m_slide.track_name.length() > 0){
            TextView subject = (TextView)view.findViewById(R.id.music_item_subject);
            subject.setVisibility(View.VISIBLE);
            subject.setText(m_slide.track_name);
        }
        if (m_slide.track_artist != null && m_slide.track_artist.length() > 0){
            TextView artists = (TextView)view.findViewById(R.id.music_item_artists);
            artists.setVisibility(View.VISIBLE);
            artists.setText(getString(R.string.song_by_artists) + m_slide.track_artist);
        }

        // The separator and the CTA text are shown only when the slide has a non-empty CTA.
        final String trackCta = m_slide.getCta();
        if(trackCta != null && trackCta.length() > 0) {
            view.findViewById(R.id.music_item_separator).setVisibility(View.VISIBLE);
            TextView cta = (TextView)view.findViewById(R.id.music_item_cta);
            cta.setText(trackCta);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_queue != null) {
            m_queue.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final View view = getView();
        // All wiring happens here rather than in onCreateView, and only for a view with a slide;
        // the listeners are set again each time the fragment starts.
        if (getActivity() != null && view != null && m_slide != null) {
            final SeekBar seek = (SeekBar)view.findViewById(R.id.preview_music_seekbar);
            final TextView tv = (TextView)view.findViewById(R.id.preview_music_start_time_text);
            View play = view.findViewById(R.id.preview_play);
            // background wave
            if (m_slide.track_waveform != null && m_slide.track_waveform.length() > 0) {
                final ImageView wave = (ImageView)view.findViewById(R.id.preview_music_seekbar_bg);
                // The waveform is looked up under the controller's file dir, in javascript/<slide
                // folder>, by the constant wave file name; a missing or unreadable file leaves the
                // background as it is.
                File wfile = new File(m_controller.getFileDir() + File.separator + "javascript"+File.separator+m_slide.getFolder(), Constants.SoundWaveFileName);
                if (wfile.exists() && wfile.canRead()) {
                    Bitmap wbitmap = BitmapFactoryInstrumentation.decodeFile(wfile.getAbsolutePath());
                    wave.setImageBitmap(wbitmap);
                }
            }

            // Unknown length: the seek bar stays disabled until the duration arrives.
            if (m_musicDuration < 0) {
                seek.setEnabled(false);
                MediaPlayer player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // On error the player is reset and released here, and the seek bar stays
                        // disabled.
                        mp.reset();
                        mp.release();
                        Log.w(TAG, "Mediaplayer error: " + what + " | " + extra);
                        return true;
                    }
                });
                // A track that cannot be opened is not prepared, and the seek bar stays disabled.
                // The prepared callback comes later on this thread, after the listener below is set.
                try {
                    player.setDataSource(m_slide.track_url);
                    player.prepareAsync();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to set data source for media player: "+ e.getMessage());
                    player.release();
                }
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        seek.setEnabled(true);
                        // getDuration is in milliseconds, so 215400 becomes a 215-step seek bar,
                        // one step per second.
                        m_musicDuration = mp.getDuration() / 1000;
                        seek.setMax(m_musicDuration);
                        m_controller.setMusicDuration(m_musicDuration);
                        // the player is only used to read the duration
                        mp.release();
                    }
                });
            } else {
                // Known length: the bar is restored from m_start, so 75000 ms puts the thumb at
                // 75. The progress is set before the change listener is attached, so m_start is
                // not rounded down to whole seconds.
                seek.setEnabled(true);
                seek.setMax(m_musicDuration);
                seek.setProgress((int) (m_start / 1000));

                String start = m_controller.getFormattedTime(m_start);
                String format = getString(R.string.format_music_start_at);
                String text = String.format(format, start);
                tv.setText(text);
            }
            seek.setThumbOffset(0);

            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (getActivity() != null && getView() != null) {
                        // Every change, from the user or from code, sets m_start to the progress
                        // in seconds times 1000.
                        m_start = progress * 1000;
                        // show minute
                        String start = progress + "";
                        // Below a minute the bare seconds are shown; 75 becomes 1:15 and 605
                        // becomes 10:05.
                        if (progress >= 60) {
                            start = progress / 60 + ":" + String.format("%02d", progress % 60);
                        }

                        String format = getString(R.string.format_music_start_at);
                        String text = String.format(format, start);
                        TextView tv = (TextView) getView().findViewById(R.id.preview_music_start_time_text);
                        tv.setText(text);
                    }
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_controller != null) {
                        // The controller's playing state decides between stopping and playing from
                        // m_start at the controller's slide speed.
                        if (m_controller.isSlideShowPlaying()) {
                            stopPlaying();
                        } else {
                            play(m_start, m_controller.getMilliPerSlide());
                        }
                    }
                }
            });

            View done = view.findViewById(R.id.preview_done);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done is the only place here that writes the chosen start to the controller.
                    m_controller.setMusicStartTime(m_start);
                    finish();
                }
            });
        }
    }
}
