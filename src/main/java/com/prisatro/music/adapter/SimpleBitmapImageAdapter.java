/*
 * Lists bitmaps with optional captions and highlights one row by activating its view. Bitmaps and
 * names are parallel lists indexed by position. update swaps the bitmaps and invalidates the list,
 * and setActive picks the row to highlight on the next binding.
 */
package com.prisatro.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisatro.music.R;

import java.util.List;

public class SimpleBitmapImageAdapter extends BaseAdapter {
    LayoutInflater m_inflater = null;
    List<Bitmap> m_data = null;
    List<String> m_names = null;
    int m_layoutId = -1;
    /**
     * Row drawn activated; -1 matches no position.
     */
    int m_active = -1;
    Context m_cont;

    class ViewHolder {
        ImageView image;
        TextView text;
    }

    /**
     * With a null context nothing is stored, so getCount reports 0 and update does nothing.
     */
    public SimpleBitmapImageAdapter(Context cont, List<Bitmap> bmps, List<String> names, int layoutId) {
        if (cont != null) {
            m_cont = cont;
            m_inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            m_data = bmps;
            m_names = names;
            m_layoutId = layoutId;
        }
    }

    public SimpleBitmapImageAdapter(Context cont, List<Bitmap> bmps, List<String> names) {
        this(cont, bmps, names, R.layout.list_item_image_text);
    }

    public List<Bitmap> getData() {
        return m_data;
    }

    @Override
    public int getCount() {
        return m_data == null ? 0 : m_data.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return m_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = m_inflater.inflate(m_layoutId, null);
            ViewHolder vtag = new ViewHolder();

            vtag.image = (ImageView) v.findViewById(R.id.list_simple_item_image);
            vtag.text = (TextView) v.findViewById(R.id.list_simple_item_text);
            // The caption view is made visible only when names were supplied; otherwise its layout
            // visibility is left as is.
            if (m_names != null)
                vtag.text.setVisibility(View.VISIBLE);
            v.setTag(vtag);
        }

        if (m_active == position) {
            v.setActivated(true);
        } else {
            v.setActivated(false);
        }

        ViewHolder tag = (ViewHolder) v.getTag();
        tag.image.setImageBitmap(getItem(position));

        if (m_names != null) {
            // A names list shorter than the bitmaps leaves later rows blank: with 3 bitmaps and 2
            // names, position 2 gets an empty caption.
            if (m_names.size() > position)
                tag.text.setText(m_names.get(position));
            else
                tag.text.setText("");
        }

        v.setTag(tag);

        return v;
    }

    /**
     * Ignored unless the constructor received a context.
     */
    public void update (List<Bitmap> bitmaps) {
        if (m_inflater != null) {
            m_data = bitmaps;
            notifyDataSetInvalidated();
        }
    }

    /**
     * No redraw is requested here; the highlight appears when rows are next bound.
     */
    public void setActive(int row) {
        m_active = row;
    }
}
