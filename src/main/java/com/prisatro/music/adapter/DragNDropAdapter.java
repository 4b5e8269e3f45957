/*
 * Backs a grid of bitmaps that the user reorders by dragging. The bitmap list is never changed; a
 * parallel list of indices gives the display order, and a drag moves one index within it. During a
 * drag the dragged index is held aside and a -1 placeholder marks the empty slot. The placeholder
 * follows the item the drag enters and is replaced by the held index on drop or when the drag
 * ends, and callers read the final order through getIndices.
 */
package com.prisatro.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prisatro.music.R;

import java.util.ArrayList;
import java.util.List;

public class DragNDropAdapter extends BaseAdapter {

    LayoutInflater  m_inflater      = null;
    List<Bitmap>    m_data          = null;
    /**
     * Entry p is the position in m_data shown at grid slot p, or -1 for the slot left empty by the
     * dragged item.
     */
    List<Integer>   m_indices       = null;
    /**
     * Index of the bitmap being dragged, or -1 when no drag is in progress.
     */
    Integer         m_moved         = -1;
    
    /**
     * With a null context or a null or empty list the fields stay null and getCount reports 0.
     */
    public DragNDropAdapter(Context cont, List<Bitmap> bmps) {
        if (bmps != null && bmps.size() >= 1 && cont != null)
        {
            m_inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m_data = bmps;
            m_indices = new ArrayList<Integer>();
            
            // Starts in identity order: for three bitmaps, [0, 1, 2].
            for (int i = 0; i < bmps.size(); i++)
                m_indices.add(i);
        }
    }

    @Override
    public int getCount() {
        return (m_data == null)? 0 : m_data.size(); 
    }

    /**
     * Maps a grid slot through the index list; the placeholder slot and slots past the list give
     * null, shown as an empty image.
     */
    @Override
    public Bitmap getItem(int position) {
        // -1 marks the empty slot left by the item being dragged
        return (position < m_indices.size() && m_indices.get(position) != -1)? m_data.get(m_indices.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null)
        {
            convertView = m_inflater.inflate(R.layout.list_item_squareimageview, null);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageView)convertView.findViewById(R.id.list_simple_item_image);
            convertView.setTag(holder);
        }
        
        final ViewHolder holder = (ViewHolder)convertView.getTag();
        Bitmap bmp = getItem(position);
        // The reused holder records its current slot so the drag handlers can tell which grid
        // position a view stands for.
        holder.id = position;
        holder.img.setImageBitmap(bmp);
        
        convertView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag (View v, DragEvent event)
            {
                boolean ret = true;
                int action = event.getAction();
                // remove(Object) and indexOf compare with equals, so this boxed -1 matches the
                // placeholder in the list.
                Integer empty = new Integer(-1);
                
                switch (action)
                {
                case DragEvent.ACTION_DRAG_STARTED:
                    View view = (View) event.getLocalState();
                    int startLoc = ((ViewHolder)view.getTag()).id;
                    
                    // Every item view's listener receives DRAG_STARTED, so this guard lets only
                    // the first one lift the dragged index out. Example: order [0,1,2] dragged
                    // from slot 1 gives m_moved 1 and order [0,-1,2].
                    if (m_moved == -1)
                    {
                        // startLoc is a primitive int, so this removes by position, not by value.
                        m_moved = m_indices.remove(startLoc);
                        m_indices.add(startLoc, empty);
                        notifyDataSetChanged();
                    }
                    
                    break;
                    
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                    
                case DragEvent.ACTION_DROP:
                    // Example: [0,-1,2] becomes [0,2,-1] after entering slot 2; a drop there
                    // removes -1 to give [0,2], then inserts 1 at slot 2, giving [0,2,1].
                    m_indices.remove(empty);
                    int loc = ((ViewHolder)v.getTag()).id;
                    m_indices.add(loc, m_moved);
                    m_moved = -1;
                    notifyDataSetChanged();
                    break;
                    
                case DragEvent.ACTION_DRAG_ENDED:
                    // After a drop the placeholder is already gone, so this only matters for drags
                    // that end outside any item: the dragged index takes the empty slot.
                    if (m_moved != -1) {
                        // Example: a drag that left order [-1,0,2] with 1 held ends as [1,0,2].
                        m_indices.set(m_indices.indexOf(empty), m_moved);
                        m_moved = -1;
                    }
                    m_indices.remove(empty);
                    notifyDataSetChanged();
                    break;
                    
                case DragEvent.ACTION_DRAG_ENTERED:
                    // move the empty slot to the entered item
                    int imgloc = ((ViewHolder)v.getTag()).id;
                    // Example: with [0,-1,2], entering slot 0 removes -1 to give [0,2], then
                    // inserts it at 0, giving [-1,0,2].
                    m_indices.remove(empty);
                    m_indices.add(imgloc, empty);
                    notifyDataSetChanged();
                    break;
                    
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundColor(45055);
                    break;
                    
                default:
                    ret = false;
                    break;
                }
                
                return ret;
            }
        });
        
        return convertView;
    }
    
    /**
     * Returns the live list, so after a drag it holds the display order the user settled on.
     */
    public List<Integer> getIndices () { return m_indices; }
    
    class ViewHolder
    {
        int         id;
        ImageView   img;
    }
}
