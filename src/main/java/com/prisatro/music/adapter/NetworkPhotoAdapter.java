/*
 * Shows network photos in a selectable grid, loading each cell's thumbnail through a Volley
 * ImageLoader backed by a bitmap LRU cache. The provider must be a NetworkPhotoProvider, because
 * every cell, thumbnail and photo lookup casts to it to get URLs. Thumbnails for the selection are
 * read from the same cache the grid fills, and a download thread is started for any that are
 * missing so a later call can find them.
 */
package com.prisatro.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.NetworkPhotoProvider;
import com.prisatro.music.model.PhotoProvider;
import com.prisatro.music.util.BitmapLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkPhotoAdapter extends ImageAdapter {

    /**
     * Shared by every cell; the loader writes fetched thumbnails into m_cache, which
     * getSelectedThumbnails then reads by URL.
     */
    ImageLoader m_loader = null;
    BitmapLruCache m_cache = null;

    public NetworkPhotoAdapter(Context cont, int count, PhotoProvider provider, View.OnClickListener listener, SlideCreationController controller) {
        super(cont, count, provider, listener, controller);

        // The queue is built from the controller's activity, so m_controller must already be set
        // by the superclass constructor.
        RequestQueue queue = Volley.newRequestQueue(m_controller.getActivity());
        m_cache = new BitmapLruCache();

        m_loader = new ImageLoader(queue, m_cache);

        // Registers this adapter for the provider's photo-loaded callbacks.
        m_provider.setOnPhotoLoadedListener(this);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only for a fresh cell; recycled cells reuse the holder stored
        // in their tag.
        if (convertView == null) {
            ViewHolder vtag = new ViewHolder();
            convertView = m_inflater.inflate(R.layout.list_item_fbphotos, null);
            vtag.view = convertView.findViewById(R.id.image_adapter_layout);
            vtag.checkbox = (CheckBox) convertView.findViewById(R.id.image_adapter_checkobx);
            vtag.netImageView = (NetworkImageView) convertView.findViewById(R.id.image_adapter_netimage);
            convertView.setTag(vtag);
        }

        ViewHolder tag = (ViewHolder) convertView.getTag();

        tag.view.setOnClickListener(m_listener);

        NetworkPhotoProvider provider = ((NetworkPhotoProvider)m_provider);
        // Hands the URL to the shared loader, which serves it from m_cache when present and
        // fetches it otherwise.
        tag.netImageView.setImageUrl(provider.getThumbUrl(position), m_loader);

        // Checkbox state is reset from the selection by position, so a recycled cell does not keep
        // the previous row's tick.
        tag.checkbox.setChecked(m_selection.contains(position));
        tag.id = position;

        return convertView;
    }

    /**
     * Returns one entry per selected position in the selection's iteration order. An entry is null
     * when its thumbnail was not cached yet, and the thread started for it only fills the cache
     * for later calls.
     */
    public List<Bitmap> getSelectedThumbnails() {
        List<Bitmap> thumbs = new ArrayList<Bitmap>();

        if (m_selection != null && m_selection.size() > 0) {
            Iterator<Integer> iter = m_selection.iterator();
            NetworkPhotoProvider provider = ((NetworkPhotoProvider)m_provider);
            while(iter.hasNext()) {
                final String url = provider.getThumbUrl(iter.next());
                Bitmap bmp = m_cache.getBitmap(url);
                if (bmp == null) {
                    // The bitmap may not have been downloaded yet
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = downloadUrlToBMP(url);
                            if (bitmap != null) {
                                m_cache.putBitmap(url, bitmap);
                            }
                        }
                    }).start();
                }

                thumbs.add(bmp);
            }
        }

        return thumbs;
    }

    /**
     * Returns null for a null or empty URL or when opening or reading the stream throws; once
     * opened, the stream is closed in the finally block.
     */
    private Bitmap downloadUrlToBMP(String url) {
        Bitmap result = null;
        if (url != null && url.length() >= 1) {
            try {
                URL newurl = new URL(url);
                InputStream is = newurl.openStream();
                try {
                    result = BitmapFactoryInstrumentation.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * Builds one Uri per selected position from the provider's full-size photo URL, without
     * downloading anything.
     */
    public List<Uri> getSelectedPhotos() {
        List<Uri> photos = new ArrayList<Uri>();

        if (m_selection != null && m_selection.size() > 0) {
            Iterator<Integer> iter = m_selection.iterator();
            NetworkPhotoProvider provider = ((NetworkPhotoProvider)m_provider);
            while(iter.hasNext()) {
                final String url = provider.getPhotoUrl(iter.next());
                Uri link = Uri.parse(url);
                photos.add(link);
            }
        }

        return photos;
    }
}
