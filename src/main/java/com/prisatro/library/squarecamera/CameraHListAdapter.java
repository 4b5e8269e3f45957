/*
 * Backs a list of bitmaps in which each row shows an image and a close button. The caller's list
 * is held as given, so addImage, the close handler and getData all work on that same list. Closing
 * a row removes its bitmap from the list, recycles it, tells the optional listener and then
 * refreshes the list.
 */
package com.prisatro.library.squarecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prisatro.music.R;

import java.util.List;

public class CameraHListAdapter extends BaseAdapter {

    /**
     * With a null context nothing is stored, so the inflater and list stay null and getCount
     * reports 0.
     */
    public CameraHListAdapter(Context ctx, List<Bitmap> bmps) {
        if (ctx != null) {
            m_context = ctx;
            m_inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m_bmps = bmps;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (m_bmps == null ? 0 : m_bmps.size());
    }

    @Override
    public Object getItem(int position) {
        return m_bmps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and given a holder; a reused view already carries its
        // holder in its tag.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_item_hlist, null);
            ViewHolder vh = new ViewHolder();
            vh.src = (ImageView)convertView.findViewById(R.id.list_item_image);
            vh.close = convertView.findViewById(R.id.list_item_close);
            convertView.setTag(vh);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.src.setImageBitmap(m_bmps.get(position));
        // A new listener is set on every bind so that the button removes the position this row now
        // shows, not the one it showed when first inflated.
        holder.close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After recycle the bitmap's pixels are freed and it must not be drawn again; it
                // is taken out of the list first, so no row binds it later.
                Bitmap recycled = m_bmps.remove(position);
                recycled.recycle();
                if (m_listener != null) {
                    m_listener.onItemDeleted(v, position);
                }

                // Rebinding the rows gives the later rows close listeners with their shifted
                // positions; for example, after deleting position 1, the row that was 2 rebinds as
                // 1.
                notifyDataSetChanged();
            }
        });

        convertView.setTag(holder);

        return convertView;
    }

    public void addImage(Bitmap bmp) {
        if (bmp != null) {
            // Null bitmaps are ignored, and adding needs the list passed to the constructor to be
            // non-null.
            m_bmps.add(bmp);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's live list, so changes made through it show up in the adapter.
     */
    public List<Bitmap> getData() {
        return m_bmps;
    }

    public void setOnItemDeletionListener(OnItemDeletedListener listener) {
        m_listener = listener;
    }

    List<Bitmap> m_bmps = null;
    LayoutInflater m_inflater = null;
    Context m_context = null;
    OnItemDeletedListener m_listener;

    class ViewHolder {
        ImageView src;
        View close;
    }

    interface OnItemDeletedListener {
        void onItemDeleted(View view, int position);
    }
}
