/*
 * Backs a sticky-header song list. Each row shows a song's name, artists and cover, plus a play
 * button that previews the song through the SlideCreationController. updateSongs swaps in the
 * songs, header titles and cumulative header boundaries together; getHeaderId maps a row to a
 * header index, and getHeaderView draws that title. Play state lives in m_selected and
 * m_lastPlayed and is shown by rebinding rows with notifyDataSetChanged, while a Handler loop
 * advances the selected row's progress bar. stopPlaying, reset and taps on a row's info area all
 * go through resetSelection, which clears the selection and cancels that loop.
 */
package com.prisatro.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.controller.BaseController;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.util.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SongAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    List<SongObject>    m_data = null;
    List<String>        m_headers = null;
    List<Integer>       m_headerCounts = null;
    LayoutInflater      m_inflater = null;
    ImageLoader         m_loader = null;
    RequestQueue        m_queue = null;
    /**
     * -1 means no row is selected; otherwise this is the position whose play button started
     * playback.
     */
    int                 m_selected = -1;
    /**
     * Position whose URL was last handed to the controller. It survives resetSelection and is
     * cleared only by reset.
     */
    int                 m_lastPlayed = -1;
    SlideCreationController      m_controller = null;
    View.OnClickListener         m_callback = null;
    /**
     * Created on the constructing thread, so it posts to that thread's Looper. It runs the
     * progress loop, and resetSelection cancels everything posted to it.
     */
    Handler             m_handler = null;

    private SongAdapter(Context context, List<SongObject> songs, List<String> header, List<Integer> headerCount
            , SlideCreationController controller, View.OnClickListener callback) {

        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_handler = new Handler();

        m_data = songs;
        // Null header lists become empty ones so that getHeaderView can call size() on m_headers
        // directly.
        m_headers = (header == null) ? new ArrayList<String>() : header;
        m_headerCounts = (headerCount == null) ? new ArrayList<Integer>() : headerCount;

        // Each adapter owns its own Volley queue and bitmap cache for covers; stopQueue halts the
        // queue.
        m_queue = Volley.newRequestQueue(context);
        m_loader = new ImageLoader(m_queue, new BitmapLruCache());
        m_controller = controller;
        m_callback = callback;
    }

    public static SongAdapter newInstance(Context context, List<SongObject> list, List<String> header, List<Integer> headerCount
            , SlideCreationController controller, View.OnClickListener callback) {
        // A null context yields null instead of an adapter, so callers must check the result.
        return (context == null) ? null : new SongAdapter(context, list, header, headerCount, controller, callback);
    }

    /**
     * Replaces the songs and both header lists as one set, because the header boundaries index
     * into the song list. A null song list leaves the old data in place.
     */
    public void updateSongs(List<SongObject> songs, List<String> header, List<Integer> headerCount) {
        if(m_inflater == null || songs == null || songs.size() < 0) return;
        m_data = songs;
        // Null header lists become empty ones here too, as in the constructor.
        m_headers = (header == null) ? new ArrayList<String>() : header;
        m_headerCounts = (headerCount == null) ? new ArrayList<Integer>() : headerCount;

        notifyDataSetInvalidated();
    }

    /**
     * A retained fragment keeps its adapter when its activity is recreated. It hands the adapter
     * the new activity and its click listener here, so rows are inflated for it and clicks reach it.
     */
    public void attach(Context context, View.OnClickListener callback) {
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_callback = callback;
    }

    /**
     * Stops the queue that loads the covers. The owner calls it when it is destroyed.
     */
    public void stopQueue() {
        m_queue.stop();
    }

    @Override
    public int getCount() {
        // Reports 0 while no list is set.
        return m_data == null ? 0 : m_data.size();
    }

    @Override
    public SongObject getItem(int i) {
        return m_data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids change whenever updateSongs reorders the
        // list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled row keeps its ViewHolder in the tag; only a fresh row looks up its child
        // views.
        if(view == null) {

            view = m_inflater.inflate(R.layout.list_item_song, null);

            ViewHolder holder = new ViewHolder();
            holder.view = view;
            holder.content = view.findViewById(R.id.music_item_content);
            holder.song = m_data.get(position);             // set it initial
            holder.cover = (NetworkImageView) view.findViewById(R.id.music_item_cover);
            holder.cover_local = (ImageView) view.findViewById(R.id.music_item_cover_local);
            holder.subject = (TextView) view.findViewById(R.id.music_item_subject);
            holder.artists = (TextView) view.findViewById(R.id.music_item_artists);
            holder.play = (ImageView) view.findViewById(R.id.music_btn_play);
            holder.layout = view.findViewById(R.id.music_lay_info);
            holder.loading = view.findViewById(R.id.music_play_loading);
            holder.playProgress = (ProgressBar) view.findViewById(R.id.music_play_progress);
            holder.additional = view.findViewById(R.id.music_item_additional);
            holder.powerBy = (TextView) view.findViewById(R.id.music_item_launch);
            holder.txSelect = view.findViewById(R.id.music_item_select);


            view.setTag(holder);
        }

        // setting
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.view = view;
        // The holder's song and every listener are rebound on each call, since a recycled row may
        // last have shown another position.
        holder.song = getItem(position);
        holder.content.setVisibility(View.VISIBLE);
        holder.subject.setText(holder.song.getName());
        holder.artists.setText(m_controller.getActivity().getResources().getString(R.string.song_by_artists) + holder.song.getArtists());

        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(m_controller == null) return;

                String url;
                // Local songs carry a playable path in getPreview; songs from other sources pass
                // the preview through MusicProvider to get the URL.
                if("Local Music".compareTo(holder.song.getSource()) == 0)
                    url = holder.song.getPreview();
                else
                    url = MusicProvider.getInstance().getMusicURL(holder.song.getPreview());

                // A tap on any row other than the selected one starts that row; a tap on the
                // selected row stops it.
                if(m_selected != position) {

                    // The player is stopped and given a new source only when this row is not the
                    // last one loaded, so tapping the same row again skips that step.
                    if(m_lastPlayed != position) {
                        m_controller.stopPlayMusic();
                        m_controller.setMusicSource(url);
                    }
                    // starting play here
                    holder.playProgress.setVisibility(View.VISIBLE);
                    // These listeners close over this row's holder, so this row's play button,
                    // loading view and progress bar follow the controller's prepare events.
                    m_controller.setBeforePrepareListener(new BaseController.MusicBeforePrepareListener() {
                        @Override
                        public void beforeMusicPrepared() {
                            holder.play.setVisibility(View.GONE);
                            holder.loading.setVisibility(View.VISIBLE);
                        }
                    });
                    m_controller.setPreparedListener(new BaseController.MusicPreparedListener() {
                        @Override
                        public void onMusicPrepared(MediaPlayer mp) {
                            holder.play.setVisibility(View.VISIBLE);
                            holder.loading.setVisibility(View.GONE);
                            // adding progress runable
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The position in milliseconds is clipped to 30000 and scaled
                                    // to a percentage: 15000 ms gives 50, and 45000 ms is clipped
                                    // and gives 100.
                                    long t = m_controller.getMusicCurrentPosition();
                                    if(t > 30000L)
                                        t = 30000L;
                                    holder.playProgress.setProgress((int)(t * 100 / 30000L));
                                    // The loop ends at the 30-second mark or once the bar is
                                    // hidden, which stopPlaying and unselected rows do; otherwise
                                    // it reschedules itself every 500 ms.
                                    if(t >= 30000L || holder.playProgress.getVisibility() != View.VISIBLE)
                                        return;
                                    m_handler.postDelayed(this, 500);
                                }
                            });
                        }
                    });

                    // When playback completes, this row is stopped the same way as a second tap.
                    m_controller.addCompleteListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            stopPlaying(holder);
                        }
                    });

                    m_controller.playMusic(url);
                    // Recorded so that the next tap on this row skips stopPlayMusic and
                    // setMusicSource.
                    m_lastPlayed = position;

                    // set
                    m_controller.onSongSelected(position);
                    m_selected = position;
                }
                else {
                    // auto stop playing
                    stopPlaying(holder);
                }
                // Rebinding all rows moves the activated state, progress bar and extra info to the
                // selected row and clears them from every other row.
                notifyDataSetChanged();
            }
        });

        // Tapping the info area picks the song without previewing it: playback stops, the
        // controller gets the position, and the callback receives the layout view.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSelection();
                m_controller.stopPlayMusic();
                m_controller.onSongSelected(position);
                if(m_callback != null) m_callback.onClick(holder.layout);
            }
        });


        // Remote covers load through Volley from the provider's cover URL. Local covers are
        // decoded from the file path in getCover on each bind, falling back to the bundled music
        // drawable when the path is null or empty.
        if(holder.song.getSource().compareTo("Local Music") != 0) {
            if(m_loader != null) {
                holder.cover.setVisibility(View.VISIBLE);
                holder.cover_local.setVisibility(View.GONE);
                holder.cover.setImageUrl(MusicProvider.getInstance().getCoverURL(holder.song.getCover()), m_loader);
            }
        }
        else {
            holder.cover.setVisibility(View.GONE);
            holder.cover_local.setVisibility(View.VISIBLE);

            if (holder.song.getCover() != null && holder.song.getCover().length() > 0) {
                Bitmap bCover = BitmapFactoryInstrumentation.decodeFile(holder.song.getCover());
                holder.cover_local.setImageBitmap(bCover);
            } else {
                holder.cover_local.setImageResource(R.drawable.music);
            }
        }

        view.setTag(holder);

        // reset all views
        if(position == m_selected) {
            // show play controller
            boolean playing = m_controller.isMusicPlaying();
            // In the selected row, the play button shows only while the controller reports
            // playing; until then, the loading view stands in for it.
            if(playing) {
                holder.play.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
            }
            else {
                holder.play.setVisibility(View.GONE);
                holder.loading.setVisibility(View.VISIBLE);
            }
            holder.view.setActivated(true);
            holder.playProgress.setVisibility(View.VISIBLE);
            updateAdditionalInfo(holder, position);
        }
        else {
            // hide play controller
            holder.play.setVisibility(View.VISIBLE);
            // Unselected rows are reset fully, because a recycled view may last have been the
            // selected row.
            holder.view.setActivated(false);
            holder.loading.setVisibility(View.GONE);
            holder.additional.setVisibility(View.GONE);
            holder.playProgress.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void updateAdditionalInfo(final ViewHolder holder, final int position) {

        // Only songs whose source matches this name, ignoring case, get the extra panel. Its label
        // shows the song's CTA and opens the store page for the song's bundle id, or for the fixed
        // id below when that is empty. The select label acts like a tap on the info area.
        if(holder != null && "anghami".equalsIgnoreCase(holder.song.getSource())) {
            holder.additional.setVisibility(View.VISIBLE);
            holder.powerBy.setText(holder.song.getCTA());
            holder.powerBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = holder.song.getBundleId();
                    if(id == null || id.length() < 1) id = "com.anghami";
                    m_controller.openPlayStoreWithAppId(id);
                }
            });

            holder.txSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetSelection();
                    m_controller.stopPlayMusic();
                    m_controller.onSongSelected(position);
                    if(m_callback != null) m_callback.onClick(holder.layout);
                }
            });
        }
    }

    /**
     * Clears the selection, which also ends the progress loop, tells the controller the song is
     * unselected and pauses rather than stops playback. It then resets this holder's views
     * directly; other rows change only when a caller follows with notifyDataSetChanged.
     */
    public void stopPlaying(ViewHolder holder) {
        resetSelection();
        m_controller.onSongUnselected();
        m_controller.pausePlayMusic();
        holder.view.setActivated(false);
        holder.playProgress.setVisibility(View.INVISIBLE);
        holder.play.setVisibility(View.VISIBLE);
        holder.loading.setVisibility(View.GONE);
        holder.additional.setVisibility(View.GONE);
    }

    public List<SongObject> getData() {
        return m_data;
    }

    /**
     * Also forgets m_lastPlayed, so the next tap on a row's play button stops the player and sets
     * that row's source first.
     */
    public void reset() {
        resetSelection();
        m_lastPlayed = -1;
    }

    public void resetSelection() {
        m_selected = -1;
        // Passing null removes every posted callback and message, which ends the progress
        // Runnable.
        m_handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shared by song rows and header views; a header holder fills only the header field.
     */
    class ViewHolder {
        View view;
        View content;
        SongObject song;
        TextView artists;
        TextView subject;
        ImageView play;
        ImageView cover_local;
        NetworkImageView cover;
        View layout;
        View loading;
        ProgressBar playProgress;
        TextView header;
        View additional;
        TextView powerBy;
        View txSelect;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if(view == null) {
            view = m_inflater.inflate(R.layout.list_item_song_header, null);
            ViewHolder holder = new ViewHolder();
            holder.header = (TextView) view.findViewById(R.id.music_item_header);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)view.getTag();

        // Index from getHeaderId. An index with no matching title hides the header text, as
        // happens whenever m_headers is empty.
        int index = (int) getHeaderId(position);
        m_controller.getString(R.string.music);
        if(index >= 0 && index < m_headers.size()) {
            String h = m_headers.get(index);
            holder.header.setText(h);
            holder.header.setVisibility(View.VISIBLE);
        }
        else {
            holder.header.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Entries of m_headerCounts are cumulative row boundaries. The index is how many
        // boundaries are at or below the position, and positions past the last boundary fold into
        // the last header. With counts [3, 7], rows 0-2 give 0 and rows 3-6 give 1; row 7 passes
        // both boundaries, reaches 2, and is returned as 1. Null or empty counts give 0.
        if(m_headerCounts == null || m_headerCounts.size() < 1) return 0;
        // calculate header count
        int index = 0;
        while(index < m_headerCounts.size() && m_headerCounts.get(index) <= position) {
            index ++;
        }
        return index >= m_headerCounts.size() ? index - 1 : index;
    }
}
