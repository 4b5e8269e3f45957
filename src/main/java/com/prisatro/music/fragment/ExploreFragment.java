/*
 * Fetches a JSON document from the URL given at creation and shows its items in a grid; tapping an
 * item opens a VideoDetailFragment with a back stack entry. The fragment is retained across
 * configuration changes, so its Volley queue and adapter survive rotation while the view is
 * rebuilt. onStart either sends the request or, when an adapter already exists, puts it on the new
 * grid; the response callback builds or updates the adapter and calls showItems. onDestroy stops
 * both this fragment's queue and the adapter's own queue.
 */
package com.prisatro.music.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.prisatro.music.R;
import com.prisatro.music.adapter.ExploreItemAdapter;

import org.json.JSONObject;

public class ExploreFragment extends BaseFragment {
    private static final String ARG_URL = "arg_url";
    private static final String DeepLink = "tango://deeplink/q?target=channel&channel_id=";
    private static final String TAG_FRAG_SLIDE_VIDEO = "frag_video_slide";

    private static final String TAG = ExploreFragment.class.getSimpleName();

    /**
     * Empty until onCreate reads the argument; populateListFromUrl does nothing while it is null
     * or empty.
     */
    private String m_url = "";
    ExploreItemAdapter m_adapter = null;
    private RequestQueue m_queue = null;

    public static ExploreFragment newInstance(String url) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle b = new Bundle();
        b.putString(ARG_URL, url);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            m_url = getArguments().getString(ARG_URL);
        }
        // With the instance retained, onCreate and onDestroy run once per instance rather than per
        // view, which keeps m_queue and m_adapter alive across rotation.
        setRetainInstance(true);
        // Each instance creates its own Volley queue, stopped in onDestroy.
        m_queue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches only while no response has produced an adapter, so a failed load is retried on
        // the next start. A retained adapter is put on the new grid a rotation brings.
        if (m_adapter == null) {
            populateListFromUrl(m_url);
        } else if (getView() != null) {
            showItems();
        }
    }

    /** Puts m_adapter on the grid, with the click that opens an item's video. */
    private void showItems() {
        // getView must be non-null here, and both callers check it before calling.
        GridView grid = (GridView) getView().findViewById(android.R.id.list);
        grid.setAdapter(m_adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter's count are ignored.
                if (position < m_adapter.getCount()) {
                    VideoDetailFragment frag = VideoDetailFragment.newInstance(m_adapter.getItem(position));
                    // Added on top of the explore grid rather than replacing it, with a back stack
                    // entry so back returns here.
                    addFragment(R.id.container, frag, TAG_FRAG_SLIDE_VIDEO, true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_queue.stop();
        if (m_adapter != null) {
            m_adapter.stopQueue();
        }
    }

    private void populateListFromUrl(final String url) {
        // Tests the field m_url rather than the url parameter; onStart passes the same value. With
        // no view no request is sent, and the next onStart tries again.
        if (m_url != null && m_url.length() >= 1 && getView() != null) {
            final ProgressBar prog = (ProgressBar)getView().findViewById(R.id.explore_progress);
            prog.setVisibility(View.VISIBLE);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // A response arriving after the view is gone is dropped and m_adapter stays
                    // null, so the next onStart fetches again.
                    if (getView() != null && getActivity() != null) {
                        prog.setVisibility(View.GONE);
                        if (m_adapter == null) {
                            m_adapter = new ExploreItemAdapter(getActivity(), jsonObject);
                        } else {
                            // Reached only when a second request was sent before the first
                            // response built the adapter, for example after two starts in quick
                            // succession.
                            m_adapter.update(jsonObject);
                        }
                        showItems();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // prog was captured when the request was made, so it is hidden even if the
                    // fragment's view has since changed.
                    prog.setVisibility(View.GONE);
                    Log.w(TAG, "Failed to load url " + url);
                    if (getActivity() != null) {
                        // The adapter stays null, so the load is retried on the next onStart.
                        Toast.makeText(getActivity(), R.string.error_load_explore, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            m_queue.add(request);
        }
    }
}
