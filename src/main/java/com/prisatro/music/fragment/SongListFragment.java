/*
 * Shows a music-pick screen: a sticky-header song list loaded from a server URL, with a header of
 * clickable tag chips above it. On the first start, setTopListFromUrl fetches the tags, then
 * populateTopList fetches the songs, and updateSongList creates or refreshes the SongAdapter and
 * adds the tag header. Later starts reuse the retained adapter without fetching again. Song
 * selection arrives from outside through musicSelected and musicUnSelected, which slide the select
 * button in or out; reset clears the selection on stop and before a tag's song screen opens. Skip,
 * select and song clicks go to the hosting activity, which must be a View.OnClickListener.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SongListFragment extends BaseFragment {
    private static final String TAG = SongListFragment.class.getSimpleName();

    /**
     * The hosting activity acting as click listener. It is set in onAttach, cleared in onDetach,
     * and handed to the skip button, the select button and the adapter.
     */
    private View.OnClickListener m_callback;
    private static final String ARG_URL = "server_url";

    /**
     * Set through addController by newInstance. While it is null, onStart shows the no-music text
     * and setTopListFromUrl does nothing.
     */
    private SlideCreationController m_controller = null;
    /**
     * Read from the arguments in onCreate. An empty or null value means no request queue is
     * created.
     */
    private String m_url = "";
    private String m_query = "";
    private StickyListHeadersListView m_list = null;
    private RequestQueue m_queue;
    private ProgressBar m_progressBar = null;
    private TextView m_no_music = null;
    private TextView m_btn_skip = null;
    private View m_btn_select = null;

    /**
     * The songs currently shown. getAllSongs returns this same list, and downloadCoverNPreview
     * looks up a song's position in it.
     */
    private List<SongObject> m_songs = new ArrayList<SongObject>();
    /**
     * The last fetched top list, kept with its headers and counts so that restoreToTopList can
     * show it again without a request.
     */
    private List<SongObject> m_topList = null;
    /**
     * The device's own songs, handed to the search screen. They are loaded at most once, and only
     * in an online onStart.
     */
    private List<SongObject> m_localList = null;
    private List<String> m_topListHeader = new ArrayList<String>();
    private List<Integer> m_topListHeaderCount = new ArrayList<Integer>();
    /**
     * Tags parsed from the tag response. createSongHeader returns null while this list is empty,
     * so the list then has no header.
     */
    private List<TagObject> m_tags = new ArrayList<TagObject>();

    /**
     * Kept across view rebuilds, so a non-null selection makes onCreateView show the select button
     * again.
     */
    private SongObject m_selectedSong = null;
    /**
     * Null until the first song response arrives. It survives view recreation because the instance
     * is retained.
     */
    private SongAdapter m_adapter = null;

    /**
     * Puts the URL in the arguments for onCreate to read back, and links the fragment and the
     * controller both ways. The controller is dereferenced here, so it must not be null.
     */
    public static SongListFragment newInstance(String url, SlideCreationController controller) {
        SongListFragment fragment = new SongListFragment();
        Bundle bdl = new Bundle();
        bdl.putString(ARG_URL, url);
        fragment.setArguments(bdl);

        fragment.addController(controller);
        controller.setSongListFragment(fragment);

        return fragment;
    }

    /**
     * The cast throws a ClassCastException when the activity is not a View.OnClickListener, which
     * stops the attach.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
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

        if (getArguments() != null) {
            m_url = getArguments().getString(ARG_URL);
            // The queue exists only for a non-empty URL. setTopListFromUrl tests the same
            // condition before adding a request, and onDestroy checks the queue for null.
            if (m_url != null && m_url.length() >= 1) {
                m_queue = Volley.newRequestQueue(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);

        m_list = (StickyListHeadersListView) view.findViewById(R.id.song_list);
        m_progressBar = (ProgressBar) view.findViewById(R.id.music_prog_load);
        m_no_music = (TextView) view.findViewById(R.id.music_no_results);
        m_btn_skip = (TextView) view.findViewById(R.id.custom_title_extra_text);
        // The skip button lives in the shared title bar and is switched on by this screen.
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
                getActivity().onBackPressed();
            }
        });

        // Retaining the instance keeps the adapter, the lists and the selection when the activity
        // is recreated. This is what lets onStart reuse the adapter instead of fetching again.
        setRetainInstance(true);

        ((TextView) view.findViewById(R.id.custom_title)).setText(R.string.title_pick_music);
        View search = view.findViewById(R.id.music_tv_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // m_localList is filled only by an online onStart, so it can still be null when
                // this runs.
                SearchMusicFragment frag = SearchMusicFragment.newInstance(m_localList);
                frag.setController(m_controller);
                m_controller.setSearchSongList(frag);
                m_controller.addFragment(R.id.container, frag, "frag_music_search");
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        View search = getView().findViewById(R.id.music_edt_search);
        // Needs both a controller and a connection. Otherwise search is disabled and a message
        // shows: the no-music text without a controller, the no-network text with one.
        if (m_controller != null && SystemUtil.isNetworkConnected(m_controller.getActivity())) {
            m_progressBar.setVisibility(View.VISIBLE);
            m_no_music.setVisibility(View.GONE);
            // Restores the no-music text in case an earlier offline start left the no-network text
            // in place.
            m_no_music.setText(R.string.no_music_avalable);

            search.setEnabled(true);

            // No adapter means the first load. Otherwise the retained adapter is attached to the
            // newly created list, with the tag header, without fetching again.
            if (m_adapter == null) {
                setTopListFromUrl(m_url);
            } else {
                if (m_adapter.getCount() > 0) {
                    // The header is added only when the list has none, because each addHeaderView
                    // call stacks another header.
                    View header = m_list.getHeaderViewsCount() < 1 ? createSongHeader(false) : null;
                    if (header != null) {
                        m_list.addHeaderView(header);
                    }
                    m_list.setAdapter(m_adapter);
                    m_list.setVisibility(View.VISIBLE);
                    m_no_music.setVisibility(View.GONE);
                } else {
                    m_no_music.setVisibility(View.VISIBLE);
                    m_list.setVisibility(View.GONE);
                }
                m_progressBar.setVisibility(View.GONE);
            }

            // The device's songs (the controller scans MediaStore once) are what the search screen
            // receives.
            if (m_localList == null) {
                m_localList = m_controller.getLocalMusicLibrary();
            }
        } else {
            m_progressBar.setVisibility(View.GONE);
            search.setEnabled(false);
            m_no_music.setVisibility(View.VISIBLE);
            if (m_controller == null) {
                m_no_music.setText(R.string.no_music_avalable);
            } else {
                m_no_music.setText(R.string.error_no_network);
            }
        }

    }

    /**
     * Builds a vertical stack of rows, each holding up to four tag chips. A row keeps taking tags
     * while the combined length of its titles stays below 25 characters. For example, titles of
     * 10, 12 and 8 characters give 10, then 22 (still under 25, so a third is taken), then 30,
     * which ends the row at three chips. Without loadAll only three rows are built. Returns null
     * when there is no activity, no view or no tags.
     */
    private View createSongHeader(boolean loadAll) {
        if (getActivity() != null && getView() != null && m_tags != null && m_tags.size() >= 1) {
            final LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            AbsListView.LayoutParams ptrllp = new AbsListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(ptrllp);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            int idx = 0;
            // i counts rows and idx counts tags used. The idx bound stops the loop once every tag
            // is placed, even when loadAll is true.
            for (int i = 0; (loadAll || i < 3) && idx < m_tags.size(); i++) {
                View v = inflater.inflate(R.layout.header_song, null);
                TagObject tag = m_tags.get(idx++);
                int len = tag.getTitle().length();
                TextView tv = (TextView) v.findViewById(R.id.header_song_text1);
                tv.setOnClickListener(m_listenerTag);
                tv.setTag(tag);
                tv.setText(tag.getTitle());

                // The length test uses the running total of the row so far. Each further chip view
                // is made visible only when a tag fills it.
                if (len < 25 && idx < m_tags.size()) {
                    TagObject tag2 = m_tags.get(idx++);
                    len += tag2.getTitle().length();
                    TextView tv2 = (TextView) v.findViewById(R.id.header_song_text2);
                    tv2.setOnClickListener(m_listenerTag);
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setTag(tag2);
                    tv2.setText(tag2.getTitle());
                }

                if (len < 25 && idx < m_tags.size()) {
                    TagObject tag2 = m_tags.get(idx++);
                    len += tag2.getTitle().length();
                    TextView tv2 = (TextView) v.findViewById(R.id.header_song_text3);
                    tv2.setOnClickListener(m_listenerTag);
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setTag(tag2);
                    tv2.setText(tag2.getTitle());
                }

                if (len < 25 && idx < m_tags.size()) {
                    TagObject tag2 = m_tags.get(idx++);
                    len += tag2.getTitle().length();
                    TextView tv2 = (TextView) v.findViewById(R.id.header_song_text4);
                    tv2.setOnClickListener(m_listenerTag);
                    tv2.setVisibility(View.VISIBLE);
                    tv2.setTag(tag2);
                    tv2.setText(tag2.getTitle());
                }

                ll.addView(v);
            }

            // More icon to trigger loading of more tags of top song section
            if (idx < m_tags.size()) {
                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(R.drawable.more_icon);
                LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                iv.setPadding(20, 40, 20, 40);
                ll_lp.setMargins(0, 10, 0, 10);
                iv.setLayoutParams(ll_lp);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replaces this header with one that shows every tag. The adapter is set
                        // again after the header swap.
                        View v = createSongHeader(true);
                        m_list.removeHeaderView(ll);
                        m_list.addHeaderView(v);
                        m_list.setAdapter(m_adapter);
                    }
                });
                ll.addView(iv);
            }

            return ll;
        }
        return null;
    }

    /**
     * Each chip carries its TagObject as its view tag. A click stops playback, clears the
     * selection and pushes a StyleSongFragment for that tag.
     */
    private View.OnClickListener m_listenerTag = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TagObject tag = (TagObject) view.getTag();
            m_controller.stopPlayMusic();
            reset();
            StyleSongFragment frag = StyleSongFragment.newInstance(tag);
            frag.setController(m_controller);
            m_controller.setStyleSongList(frag);
            addFragment(R.id.container, frag, "frag_song_styled", true);
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // Runs each time the fragment leaves the screen, so neither playback nor a selection
        // carries over to the next screen.
        if (m_controller != null) {
            m_controller.stopPlayMusic();
        }
        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The queue is null when no URL was given. The adapter's own queue is stopped as well.
        if (m_queue != null) {
            m_queue.stop();
        }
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
     * Loads in two steps: the tag list first, then, on success, populateTopList for the songs. If
     * the tag request fails, the error is logged, the progress bar is hidden and a toast is shown,
     * and the songs are never requested. It touches the progress bar and the list, so the view
     * must already exist.
     */
    public void setTopListFromUrl(final String url) {
        if (url != null && url.length() >= 1 && m_controller != null) {
            m_progressBar.setVisibility(View.VISIBLE);
            m_list.setVisibility(View.GONE);

            // first load the tags, then the songs
            JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.GET, MusicProvider.getInstance().getTagUrl(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json) {
                            if (json != null) {
                                m_tags = m_controller.parseTagJSon(json);
                                populateTopList(url);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Failed to download the list of tags, " + error.getMessage());
                    // The response can arrive after the fragment has detached, and then the UI is
                    // left alone.
                    if (getActivity() != null) {
                        m_progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.error_not_download, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            m_queue.add(jreq);
        }
    }

    /**
     * parseJSONTopList returns three lists: songs at index 0, header titles at 1 and header counts
     * at 2. All three are kept as the top list for restoreToTopList.
     */
    protected void populateTopList(final String url) {
        JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        if (json != null) {
                            List<List<? extends Object>> songAndHeaders = m_controller.parseJSONTopList(json);
                            m_topList = (List<SongObject>) songAndHeaders.get(0);
                            m_topListHeader = (List<String>) songAndHeaders.get(1);
                            m_topListHeaderCount = (List<Integer>) songAndHeaders.get(2);

                            updateSongList(m_topList, m_topListHeader, m_topListHeaderCount);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Failed to download top list of music, " + error.getMessage());
                if (getActivity() != null) {
                    m_progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.error_not_download, Toast.LENGTH_SHORT).show();
                }
            }
        });
        m_queue.add(jreq);
    }

    /**
     * The first call creates the adapter, and later calls pass new data to that same adapter.
     * Either way the header is added only if the list lacks one, and m_songs is replaced. An empty
     * adapter shows the no-music text instead of the list. Without an activity nothing changes,
     * and the progress bar also stays as it was.
     */
    private void updateSongList(List<SongObject> songs, List<String> headers, List<Integer> headerCount) {
        if (getActivity() != null) {
            if (m_adapter == null) {
                m_adapter = SongAdapter.newInstance(getActivity(), songs, headers, headerCount, m_controller, m_callback);
            } else {
                m_adapter.updateSongs(songs, headers, headerCount);
            }
            if (m_adapter != null) {
                // One tag header per list: a list that has it already keeps it.
                View view = m_list.getHeaderViewsCount() < 1 ? createSongHeader(false) : null;
                if (view != null) {
                    m_list.addHeaderView(view);
                }
                m_songs = songs;
                m_list.setAdapter(m_adapter);

                if (m_adapter.getCount() > 0) {
                    m_list.setVisibility(View.VISIBLE);
                    m_no_music.setVisibility(View.GONE);
                } else {
                    m_list.setVisibility(View.GONE);
                    m_no_music.setVisibility(View.VISIBLE);
                }
            }
            m_progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the shown list itself, so changes made by the caller affect this fragment's list.
     */
    public List<SongObject> getAllSongs() {
        return m_songs;
    }

    public void addController(SlideCreationController controller) {
        m_controller = controller;
    }

    /**
     * The select button slides in only on the first selection. Picking another song just replaces
     * the selection. adapterPos is a position in the adapter.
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
     * Hides the button without animation and clears the adapter's state. It dereferences
     * m_btn_select, so it needs the view to have been created.
     */
    public void reset() {
        m_selectedSong = null;
        m_btn_select.setVisibility(View.GONE);
        if (m_adapter != null) {
            m_adapter.reset();
            m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches embed info for the song's href and stores its "cover" and "preview" values. The list
     * is refreshed when indexOf gives less than 10: that covers the first ten songs, and also a
     * song missing from m_songs, which gives -1.
     */
    private void downloadCoverNPreview(final SongObject song) {
        String ogUrl = MusicProvider.getInstance().getEmbedTrackURL(song.getHref());
        JsonObjectRequest jreq = new JsonObjectRequest(ogUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        if (json != null && song != null) {
                            String cover = SongObject.getJsonString(json, "cover");
                            String preview = SongObject.getJsonString(json, "preview");
                            song.setCoverNPreview(cover, preview);

                            if (m_songs.indexOf(song) < 10) {
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Failed to get track info, " + error.getMessage());
            }
        });
        m_queue.add(jreq);
    }

    /**
     * Shows the cached top list again without a request. It does nothing before the first song
     * response.
     */
    public void restoreToTopList() {
        if (m_topList != null) {
            updateSongList(m_topList, m_topListHeader, m_topListHeaderCount);
        }
    }
}
