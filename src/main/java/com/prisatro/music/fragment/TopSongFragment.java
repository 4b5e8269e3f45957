/*
 * Lists the top songs for one tag, with an optional preselected song shown first under its own
 * header. newInstance stores the tag and the preselected song in fields inherited from
 * StyleSongFragment, and setRetainInstance keeps the instance and its adapter when the activity is
 * recreated. onStart fetches the tag's song list with a Volley GET the first time and reuses the
 * adapter afterwards. updateSongList rebuilds the sectioned adapter from the fetched songs and the
 * current selection. musicSelected, musicUnSelected and reset keep m_selectedSong in step with the
 * list.
 */
package com.prisatro.music.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prisatro.music.R;
import com.prisatro.music.adapter.SongAdapter;
import com.prisatro.music.model.MusicProvider;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.model.TagObject;
import com.prisatro.music.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TopSongFragment extends StyleSongFragment 
{
    private static final String TAG = TopSongFragment.class.getSimpleName();
    /**
     * The song passed to newInstance: reset restores the selection to it, and the select button is
     * shown only when it is set.
     */
    private SongObject m_preselSong = null;
    private TextView m_btn_mylib;
    
    public static TopSongFragment newInstance(TagObject tag, SongObject presel) {
        // Returns null when no tag is given, so callers must check the result. The fields are set
        // directly, not through the arguments bundle.
        TopSongFragment ret = null;
        
        if (tag != null) {
            ret = new TopSongFragment();
            ret.m_tag = tag;
            ret.m_preselSong = presel;
            ret.m_selectedSong = presel;        
        }
        return ret;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_style_song, container, false);
        m_list = (StickyListHeadersListView)view.findViewById(R.id.style_song_list);
        m_progress = (ProgressBar)view.findViewById(R.id.style_song_load);
        m_btn_select = view.findViewById(R.id.music_btn_select);
        // Position 0 is passed because updateSongList puts m_selectedSong first, and with a
        // preselected song the selection starts out set.
        if (m_preselSong != null) {
            m_btn_select.setVisibility(View.VISIBLE);
            m_btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_controller.onSongSelected(0);
                    if (m_callback != null) {
                        m_callback.onClick(v);                       
                    }
                }
            });
        } else {
            m_btn_select.setVisibility(View.GONE);
        }
        View back = view.findViewById(R.id.action_back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    finish();
            }
        });

        // Keeps this instance, with its adapter, songs and selection, when the activity is
        // recreated, so onStart can reuse m_adapter instead of downloading again.
        setRetainInstance(true);

        TextView tv = (TextView)view.findViewById(R.id.custom_title);
        tv.setText(R.string.title_pick_music);
        
        View v = view.findViewById(R.id.style_song_tag_layout);
        v.setVisibility(View.GONE);
        
         // Music local library
         if (m_controller.getLocalMusicLibrary() != null &&
             m_controller.getLocalMusicLibrary().size() > 0) {
             m_btn_mylib = (TextView)view.findViewById(R.id.custom_title_extra_text);
             m_btn_mylib.setVisibility(View.VISIBLE);
             m_btn_mylib.setText(R.string.my_library);
             m_btn_mylib.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     MyMusicLibraryFragment frag = MyMusicLibraryFragment.newInstance(m_controller.getLocalMusicLibrary());
                     frag.setController(m_controller);
                     m_controller.setLocalSongList(frag);
                     m_controller.addFragment(R.id.container, frag, "frag_local_music"); 
                 }
            });
         }
        
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();

        // Without a controller or a network connection the spinner is hidden and nothing is
        // loaded.
        if (m_controller == null || !SystemUtil.isNetworkConnected(m_controller.getActivity())){         
            m_progress.setVisibility(View.GONE);
            return;
        }
            
        // A retained adapter is reused, but it is attached only when it has items.
        if (m_adapter != null) {
            if(m_adapter.getCount() > 0) {
                m_list.setAdapter(m_adapter);
                m_list.setVisibility(View.VISIBLE);
            }
            m_progress.setVisibility(View.GONE);
        } else {
            String tag_url = MusicProvider.getInstance().getTagUrlById(m_tag.getId());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, tag_url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            m_list.setVisibility(View.VISIBLE);
                            m_progress.setVisibility(View.GONE);

                            if(jsonObject != null) {
                                // Only the first of the parsed lists, the songs, is used; the cast
                                // to List<SongObject> is unchecked.
                                List<List<? extends Object>> songAndHeaders = m_controller.parseJSONTopList(jsonObject);
                                if (songAndHeaders != null) {
                                    m_songs = (List<SongObject>)songAndHeaders.get(0);
                                    updateSongList(m_songs);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.e(TAG, "Failed to download styled songs with tag " + m_tag + " due to: " + volleyError.getMessage());
                            // The views are touched only while the fragment is attached; the log
                            // line runs in every case.
                            if (getActivity() != null) {
                                m_progress.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), R.string.error_not_download, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            // On StyleSongFragment's queue, which it stops when destroyed.
            m_queue.add(request);
        }
    }
    
    @Override
    public void musicSelected(int pos) {
        if (m_adapter != null) {
            m_selectedSong = m_adapter.getItem(pos);
        }
    }
    
    @Override
    public void musicUnSelected() {
        m_selectedSong = null;
    }

    @Override
    public void reset(){
        m_selectedSong = m_preselSong;
        if(m_adapter != null) {
            m_adapter.reset();
            m_adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void updateSongList(List<SongObject> raw) {
        // Skipped when the fragment is detached, so a late response does not touch views.
        if (getView() == null || getActivity() == null) {
            return;
        }
    
        if (raw == null) {
            raw = new ArrayList<SongObject>();
        }
        
        m_songs = new ArrayList<SongObject>();
        List<String> headers = new ArrayList<String>();
        List<Integer> cnts = new ArrayList<Integer>();
        // Example: with a selected song and 10 fetched songs, m_songs has 11 entries, the headers
        // are recommend_song then the tag title, and cnts are 1 then 11. With no selection there
        // is one header, the tag title, with count 10. A null raw list still adds the tag header,
        // with count 0, or 1 when a song is selected.
        if (m_selectedSong != null) {
            m_songs.add(m_selectedSong);
            headers.add(getString(R.string.recommend_song));
            cnts.add(1);
        }
        m_songs.addAll(raw);
        headers.add(m_tag.getTitle());
        cnts.add(m_selectedSong == null ? raw.size() : raw.size()+1);

        if (m_adapter != null) {
            // Stops the old adapter's queue before a new adapter takes over the list.
            m_adapter.stopQueue();
        }
        m_adapter = SongAdapter.newInstance(getActivity(), m_songs, headers, cnts, m_controller, m_callback);
        m_list.setAdapter(m_adapter);
    }
}
