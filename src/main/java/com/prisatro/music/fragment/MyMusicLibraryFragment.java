/*
 * Lists the user's own songs so one can be picked for a slideshow, with a select button that
 * appears once a song is chosen. The host activity supplies the click listener that the adapter
 * and the select button use, and it receives the choice through getSelectedSong. The fragment is
 * retained, so its library, adapter and selection outlive a rebuilt view. Leaving the screen stops
 * the music and clears the selection.
 */
package com.prisatro.music.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisatro.music.R;
import com.prisatro.music.adapter.SongAdapter;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.SongObject;
import com.prisatro.music.util.AnimationUtil;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyMusicLibraryFragment extends BaseFragment {
    private OnClickListener m_listener = null;
    /**
     * Set directly by newInstance rather than through arguments; retention is what keeps it across
     * configuration changes.
     */
    private List<SongObject> m_library = null;

    // view
    private StickyListHeadersListView m_list = null;
    private SongAdapter m_adapter = null;
    private SlideCreationController m_controller = null;

    // selected song
    private SongObject m_selectedSong = null;

    /**
     * Select button; it is visible only while a song is selected.
     */
    private View m_btn_select = null;

    public static MyMusicLibraryFragment newInstance(List<SongObject> library) {
        MyMusicLibraryFragment instance = new MyMusicLibraryFragment();
        instance.m_library = library;

        return instance;
    }

    public void setController(SlideCreationController controller) {
        m_controller = controller;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            m_listener = (OnClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnClickListener");
        }
        // A retained adapter gets the activity it is attached to now.
        if (m_adapter != null) {
            m_adapter.attach(activity, m_listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps the adapter and selection, which is why onAttach re-attaches the
        // adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        m_list = (StickyListHeadersListView) view.findViewById(R.id.song_list);
        TextView extraText = (TextView) view.findViewById(R.id.custom_title_extra_text);
        extraText.setVisibility(View.VISIBLE);
        extraText.setText(R.string.music_pix);
        extraText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.custom_title);
        title.setText(R.string.my_library);
        View searchLayout = view.findViewById(R.id.music_lay_search);
        searchLayout.setVisibility(View.GONE);

        m_btn_select = view.findViewById(R.id.music_btn_select);
        // A view rebuilt with a retained selection shows the button at once, without the slide-in.
        if (m_selectedSong != null) {
            m_btn_select.setVisibility(View.VISIBLE);
        } else {
            m_btn_select.setVisibility(View.GONE);
        }
        // Select clicks go straight to the host activity, which reads getSelectedSong.
        m_btn_select.setOnClickListener(m_listener);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getView() == null || getActivity() == null) {
            return;
        }

        // The adapter is built once, and only after setController; later views reuse it.
        if (m_adapter == null && m_controller != null) {
            m_adapter = SongAdapter.newInstance(getActivity(), m_library, null, null, m_controller, m_listener);
        }

        getView().findViewById(R.id.music_prog_load).setVisibility(View.GONE);
        m_list.setAdapter(m_adapter);
        m_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (m_controller != null) {
            // Stops preview music and clears the selection whenever the screen leaves view.
            m_controller.stopPlayMusic();
        }

        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (m_adapter != null) {
            m_adapter.stopQueue();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        m_listener = null;
    }

    public SongObject getSelectedSong() {
        return m_selectedSong;
    }

    public void musicSelected(int position) {
        // Slides the button in only when moving from no selection to one, not when switching
        // songs.
        if (m_selectedSong == null) {
            AnimationUtil.slideInBottom(getActivity().getApplicationContext(), m_btn_select);
        }

        // The position indexes into the adapter's items.
        m_selectedSong = m_adapter.getItem(position);
    }

    public void musicUnSelected() {
        m_selectedSong = null;
        AnimationUtil.slideOutBottom(getActivity().getApplicationContext(), m_btn_select);
    }

    /**
     * Needs the view built, because it hides the select button unconditionally.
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
