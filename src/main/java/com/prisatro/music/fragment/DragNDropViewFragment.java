/*
 * Shows a grid of bitmaps that the user reorders by long-press drag, plus a hint overlay shown
 * only on the first visit. The bitmaps arrive through newInstance's arguments, are read in
 * onCreate, and are handed to a DragNDropAdapter that onStart builds and attaches to the grid once
 * per instance. A long press starts a system drag that carries the pressed cell view. Whenever the
 * fragment stops, the adapter's index list goes to the listener given to setFinishListener, so the
 * caller gets the order however the screen was left.
 */
package com.prisatro.music.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prisatro.music.R;
import com.prisatro.music.adapter.DragNDropAdapter;

import java.util.ArrayList;
import java.util.List;

public class DragNDropViewFragment extends BaseFragment {
    private static final String ARG_BMPS = "arg_bmps";
    /**
     * Stays null when there are no arguments and is passed to the adapter as it is.
     */
    List<Bitmap> m_data = null;
    DragNDropAdapter m_adapter = null;

    interface OnFragmentFinishListener {
        /**
         * Receives the adapter's getIndices list each time the fragment stops.
         */
        void onFragmentFinish(List<Integer> updated);
    }

    public static DragNDropViewFragment newInstance(ArrayList<Bitmap> data) {
        DragNDropViewFragment fragment = new DragNDropViewFragment();
        Bundle b = new Bundle();
        // Bitmap is Parcelable, so the whole list travels in the arguments bundle.
        b.putParcelableArrayList(ARG_BMPS, data);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are kept across a recreation from saved state, so they are read on every
        // creation.
        Bundle b = getArguments();
        if (b != null) {
            m_data = b.getParcelableArrayList(ARG_BMPS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drag_drop_grid, container, false);

        View back = view.findViewById(R.id.action_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack; the new order is reported from onStop, not here.
                finish();
            }
        });

        SharedPreferences setting = getActivity().getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);
        // Defaults to true, so the hint shows on the very first visit; the flag is written false
        // straight away so it never shows again.
        boolean firstux = setting.getBoolean("pref_first_time_ux_drag_and_drop_gridview", true);
        if (firstux) {
            // commit writes synchronously, so the flag is stored before the user even dismisses
            // the hint.
            setting.edit().putBoolean("pref_first_time_ux_drag_and_drop_gridview", false).commit();
            View v = view.findViewById(R.id.dragdrop_first_ux);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides only the overlay; the preference was already cleared.
                    v.setVisibility(View.GONE);
                }
            });
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once per instance: later starts find m_adapter set and skip all of this.
        if (getActivity() != null && getView() != null && m_adapter == null) {
            m_adapter = new DragNDropAdapter(getActivity(), m_data);
            GridView grid = (GridView) getView().findViewById(R.id.gridview_simple);
            grid.setAdapter(m_adapter);
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The pressed view itself is passed as the drag's local state with no
                    // ClipData, so drop handlers can tell which cell is moving.
                    view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                    return true;
                }
            });
            ((TextView) getView().findViewById(R.id.custom_title)).setText(R.string.sort_photo);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nothing is reported if no listener is set or the adapter was never built; since onStop
        // runs on every stop, the listener may receive the order more than once.
        if (m_listener != null && m_adapter != null) {
            List<Integer> indices = m_adapter.getIndices();
            m_listener.onFragmentFinish(indices);
        }
    }

    public void setFinishListener(OnFragmentFinishListener listener) {
        m_listener = listener;
    }

    /**
     * A plain field, so it is not restored when the fragment is recreated from saved state and has
     * to be set again.
     */
    private OnFragmentFinishListener m_listener = null;
}
