/*
 * Shows a grid of thumbnails parsed from a JSON response, each paired with a video URL.
 * populateData fills two parallel lists from the "results" array, one for thumbnail URLs and one
 * for video URLs. getView loads each thumbnail over the network through a Volley image loader with
 * an in-memory cache, and getItem returns the video URL at the same position. update swaps in a
 * new response and refreshes the grid.
 */
package com.prisatro.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.prisatro.music.R;
import com.prisatro.music.util.BitmapLruCache;
import com.prisatro.music.util.SquareNetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreItemAdapter extends BaseAdapter {

    private static final String JSON_RESULTS       = "results";
    private static final String JSON_THUMBNAIL_URL = "thumbnail_url";
    private static final String JSON_VIDEO_URL     = "video_url";

    
    private LayoutInflater m_inflater   = null;
    /**
     * Parallel to m_video: index i of both lists comes from the same result entry.
     */
    private List<String>   m_thumbs     = null;
    private List<String>   m_video      = null;

    private ImageLoader    m_loader     = null;
    private RequestQueue   m_queue      = null;

    public ExploreItemAdapter (Context cont, JSONObject json) {
        if (cont != null && json != null)
        {
            m_inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each adapter gets its own request queue and in-memory bitmap cache; its owner calls
            // stopQueue when it is destroyed.
            m_queue    = Volley.newRequestQueue(cont);
            m_loader   = new ImageLoader(m_queue, new BitmapLruCache());
            m_thumbs = new ArrayList<String>();
            m_video  = new ArrayList<String>();
            // With a null context or JSON the lists stay null and getCount reports 0.
            populateData(json);
        }
    }

    public void stopQueue () {
        if (m_queue != null)
            m_queue.stop();
    }

    /**
     * A null JSON keeps the current items, though the views are still refreshed.
     */
    public void update (JSONObject json) {
        populateData(json);
        notifyDataSetChanged();
    }

    private void populateData (JSONObject json) {
        if (json != null)
        {
            // Clearing first makes each call replace the items rather than append to them.
            m_thumbs.clear();
            m_video.clear();
            
            try
            {
                // If "results" is missing or not an array, the empty catch leaves the lists empty;
                // a failure partway through keeps the entries read before it.
                JSONArray results = json.getJSONArray(JSON_RESULTS);
                for (int i = 0; i < results.length(); i++)
                {
                    JSONObject obj = results.getJSONObject(i);
                    String thumb = obj.optString(JSON_THUMBNAIL_URL, "");
                    String video = obj.optString(JSON_VIDEO_URL, "");
                    
                    // An entry missing either URL is skipped as a whole, so both lists keep the
                    // same length.
                    if (thumb != null && thumb.length() > 0
                            && video != null && video.length() > 0) {
                        m_thumbs.add(thumb);
                        m_video.add(video);
                    }
                }
            } catch (JSONException e)
            {
            }
        }
    }

    @Override
    public int getCount() {
        return m_thumbs == null ? 0 : m_thumbs.size();
    }

    @Override
    public String getItem (int position) {
        // The adapter item is the video URL, not the thumbnail that is shown.
        return m_video.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (final int position, View view, ViewGroup parent) {
        if (view == null)
        {
            view = m_inflater.inflate(R.layout.list_item_sqnetimage, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.root = view;
            viewHolder.image = (SquareNetworkImageView) view.findViewById(R.id.item_square_netimage);

            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // A recycled view gets the URL for its new position, and repeat URLs are served from the
        // loader's cache.
        holder.image.setImageUrl(m_thumbs.get(position), m_loader);

        return view;
    }

    class ViewHolder
    {
        View                   root;
        SquareNetworkImageView image;
    }
}
