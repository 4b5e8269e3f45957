/*
 * Shows the songs for one tag chosen on the song list screen. newInstance stores the tag, and
 * setController has to be called before the fragment starts. On the first start onStart fetches
 * the tag's songs by id; on later starts it reattaches the retained adapter. Selection works
 * through musicSelected and musicUnSelected, which animate the select button, and reset clears it
 * on stop. Both the back button and the tag banner call finish.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.prisatro.music.R;
import com.prisatro.music.adapter.SongAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.model.TagObject;
import com.prisatro.music.util.AnimationUtil;
import com.prisatro.music.util.SystemUtil;

import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StyleSongFragment extends BaseFragment {
    private static final String TAG = StyleSongFragment.class.getSimpleName();

    /**
     * The hosting activity acting as click listener. It is set in onAttach, cleared in onDetach,
     * and passed to the buttons and to every adapter built here.
     */
    protected View.OnClickListener m_callback;

    /**
     * Set only by newInstance and not saved in arguments. onStart reads its id when it fetches, so
     * it must be non-null by then.
     */
    protected TagObject m_tag = null;
    protected StickyListHeadersListView m_list = null;
    protected ProgressBar m_progress = null;
    private TextView m_btn_skip = null;
    protected View m_btn_select = null;

    protected List<SongObject> m_songs = null;
    protected SongAdapter m_adapter = null;
    protected SongObject m_selectedSong = null;
    protected RequestQueue m_queue = null;

    protected SlideCreationController m_controller = null;

    /**
     * Returns null for a null tag, so a caller has to check the result before calling
     * setController on it.
     */
    public static StyleSongFragment newInstance(TagObject tag) {
        if (tag == null) {
            return null;
        } else {
            StyleSongFragment frag = new StyleSongFragment();
            frag.m_tag = tag;
            return frag;
        }
    }

    public void setController(SlideCreationController controller) {
        m_controller = controller;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast throws a ClassCastException when the activity is not a
            // View.OnClickListener.
            m_callback = (View.OnClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClickListener");
        }
        // A retained adapter gets the activity it is attached to now.
        if (m_adapter != null) {
            m_adapter.attach(activity, m_callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created unconditionally, which is why onDestroy stops it without a null
        // check.
        m_queue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_song, container, false);

        m_list = (StickyListHeadersListView) view.findViewById(R.id.style_song_list);
        m_progress = (ProgressBar) view.findViewById(R.id.style_song_load);
        m_btn_skip = (TextView) view.findViewById(R.id.custom_title_extra_text);
        m_btn_skip.setVisibility(View.VISIBLE);
        m_btn_skip.setText(R.string.skip);
        m_btn_skip.setOnClickListener(m_callback);
        m_btn_select = view.findViewById(R.id.music_btn_select);
        if (m_selectedSong != null) {
            m_btn_select.setVisibility(View.VISIBLE);
        } else {
            m_btn_select.setVisibility(View.GONE);
        }
        m_btn_select.setOnClickListener(m_callback);
        View back = view.findViewById(R.id.action_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Retaining the instance keeps m_tag, the adapter and the selection when the activity is
        // recreated, so onStart can skip the fetch.
        setRetainInstance(true);

        ((TextView) view.findViewById(R.id.custom_title)).setText(R.string.title_pick_music);

        View v = view.findViewById(R.id.style_song_tag_layout);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tag = (TextView) view.findViewById(R.id.style_song_tag);
        // A null tag leaves the banner text empty.
        tag.setText(m_tag == null ? "" : m_tag.getTitle());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Offline, or without a controller, only the progress bar is hidden and no message
        // appears. A retained adapter is shown again only when it holds songs.
        if (m_controller != null && SystemUtil.isNetworkConnected(m_controller.getActivity())) {
            if (m_adapter != null) {
                if (m_adapter.getCount() > 0) {
                    m_list.setAdapter(m_adapter);
                    m_list.setVisibility(View.VISIBLE);
                }
                m_progress.setVisibility(View.GONE);
            } else {
                // Songs are fetched by tag id, on the queue this fragment stops when destroyed.
                String url = MusicProvider.getInstance().getTagUrlById(m_tag.getId());
                JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                // The list is shown and the progress bar hidden on every response,
                                // even when the JSON or the parsed result is null.
                                m_list.setVisibility(View.VISIBLE);
                                m_progress.setVisibility(View.GONE);
                                if (json != null) {
                                    List<List<? extends Object>> songAndHeaders = m_controller.parseJSONTopList(json);
                                    if (songAndHeaders != null) {
                                        // Only the songs at index 0 are used. The adapter gets
                                        // null headers, so this list has no sections.
                                        m_songs = (List<SongObject>) songAndHeaders.get(0);
                                        updateSongList(m_songs);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Failed to download styled songs with tag " + m_tag + " due to: " + error.getMessage());
                        if (getActivity() != null) {
                            m_progress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.error_not_download, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                m_queue.add(jreq);
            }
        } else {
            m_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each stop halts playback and clears the selection, so leaving this screen never keeps a
        // pick.
        if (m_controller != null) {
            m_controller.stopPlayMusic();
        }
        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        m_queue.stop();
        if (m_adapter != null) {
            m_adapter.stopQueue();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        m_callback = null;
    }

    public SongObject getSelectedSong() {
        return m_selectedSong;
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, and stops the old one's
     * queue. A null list or a missing activity leaves the current list unchanged.
     */
    protected void updateSongList(List<SongObject> songs) {
        if (songs != null && getActivity() != null) {
            if (m_adapter != null) {
                // The old adapter's queue is stopped before that adapter is replaced and dropped.
                m_adapter.stopQueue();
            }
            m_adapter = SongAdapter.newInstance(getActivity(), songs, null, null, m_controller, m_callback);
            m_list.setAdapter(m_adapter);
        }
    }

    /**
     * Slides the select button in only when nothing was selected before, then stores the song at
     * that adapter position.
     */
    public void musicSelected(final int adapterPos) {
        if (m_selectedSong == null) {
            AnimationUtil.slideInBottom(getActivity().getApplicationContext(), m_btn_select);
        }
        m_selectedSong = m_adapter.getItem(adapterPos);
    }

    public void musicUnSelected() {
        m_selectedSong = null;
        AnimationUtil.slideOutBottom(getActivity().getApplicationContext(), m_btn_select);
    }

    /**
     * Dereferences m_btn_select, so the view must have been created. onStop calls this on every
     * stop.
     */
    public void reset() {
        m_selectedSong = null;
        m_btn_select.setVisibility(View.GONE);
        if (m_adapter != null) {
            m_adapter.reset();
            m_adapter.notifyDataSetChanged();
        }
    }

}
