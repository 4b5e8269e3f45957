/*
 * Base for photo grids whose selectable photos sit under sticky per-day headers. It turns each
 * provider position's modified time into a day number, builds the list of positions for each day
 * once at construction, and keeps the selected positions in m_selection. A click on a photo
 * toggles it through onViewClicked, and each header's select-all control toggles its whole day.
 * Both paths stop adding once the controller's selected file count reaches the maximum, and
 * subclasses draw the items and may change the grouping.
 */
package com.prisatro.music.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.PhotoProvider;
import com.prisatro.music.util.Constants;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public abstract class ImageAdapter extends BaseAdapter implements PhotoProvider.OnPhotoLoaded, StickyGridHeadersSimpleAdapter {
    /**
     * Day number from getHeaderId mapped to the positions on that day, in ascending order.
     */
    protected HashMap<Long, List<Integer>> m_groups        = new HashMap<Long, List<Integer>>();
    protected int                          m_count         = 0;
    protected PhotoProvider                m_provider      = null;
    protected LayoutInflater               m_inflater      = null;
    protected View.OnClickListener         m_listener      = null;
    protected SlideCreationController      m_controller    = null;
    /**
     * Created only when the constructor gets a context and a positive count; otherwise it stays
     * null.
     */
    protected ArrayList<Integer>           m_selection;

    /**
     * Leaves every field at its default, including a null selection list.
     */
    public ImageAdapter () {}
    
    public ImageAdapter (Context cont, int count, PhotoProvider provider, View.OnClickListener listener, SlideCreationController controller) {
        if (cont != null)
        {
            m_inflater  = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m_listener  = listener;
            m_provider  = provider;
            m_controller = controller;
            m_count     = count;
            
            if (m_count > 0)
            {
                m_selection = new ArrayList<Integer>();
                // Groups are built once, here, from the provider's contents at construction.
                initGroups();
            }
        }
    }
    
    protected void initGroups () {
        if (m_provider != null && m_provider.getCount() >= 1)
        {
            for (int i = 0; i < m_provider.getCount(); i++)
            {
                Long id = getHeaderId(i);
                List<Integer> group = m_groups.get(id);
                
                if (group == null)
                {
                    group = new ArrayList<Integer>();
                    m_groups.put(id, group);
                }
                
                // The contains check keeps a position from entering its group twice if grouping
                // runs again.
                if (!group.contains(i))
                    group.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        return m_provider.getCount();
    }

    @Override
    public Object getItem (int position) {
        return position;
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    /**
     * Returns false only when adding would go past the limit; removing a photo always succeeds.
     * The limit check uses the controller's selected file count, not this adapter's list size.
     */
    public boolean onViewClicked (final View v) {
        ViewHolder holder = (ViewHolder)v.getTag();
        notifyDataSetChanged();

        int id = holder.id;
        if (m_selection.contains(id))
        {
            // Boxing makes this remove the value id rather than the element at index id.
            m_selection.remove(new Integer(id));
        }
        else
        {
            if (m_controller != null && m_controller.getSelectedFileCount() >= Constants.getMaxPhotos())
                return false;
            
            m_selection.add(new Integer(id));
        }
        
        return true;
    }

    public ArrayList<Integer> getSelection () {
        return m_selection;
    }

    class ViewHolder {
        View             view;
        NetworkImageView netImageView;
        CheckBox         checkbox;
        ImageView        imageview;
        int              id;
    }

    @Override
    public void onPhotoLoaded () {
        notifyDataSetChanged();
    }

    public void setSelection (List<Integer> aSel) {
        // A null or empty list leaves the current selection as it is, so this cannot clear it.
        if (aSel != null && aSel.size() > 0) {
            m_selection.clear();
            m_selection.addAll(aSel);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getHeaderId (int position) {
        // Modified times are seconds since the epoch, as the header's multiplication by 1000
        // shows.
        long sec = m_provider.getDateModified(position);
        // Shifts to local standard time and divides by the seconds in a day, so photos on the same
        // local day share an id. Example: 90000 s with an offset of 3600 s gives 93600 / 86400 =
        // 1. The raw offset leaves out daylight saving time.
        return (sec + TimeZone.getDefault().getRawOffset()/1000) / 86400;
    }

    @Override
    public View getHeaderView (final int position, View view, ViewGroup parent) {
        if (view == null)
        {
            view = m_inflater.inflate(R.layout.list_item_photo_header, null);
            HeaderViewHolder tag = new HeaderViewHolder();
            tag.header = (TextView) view.findViewById(R.id.photo_item_header);
            tag.select = (TextView) view.findViewById(R.id.photo_item_header_select);
            view.setTag(tag);
        }
        
        // Without the controller's activity there is no context for the date format, so the header
        // text is not updated.
        if (m_controller != null && m_controller.getActivity() != null)
        {
            final HeaderViewHolder holder = (HeaderViewHolder) view.getTag();
            holder.gid = getHeaderId(position);
            Date d = new Date(m_provider.getDateModified(position) * 1000L);
            String text = DateFormat.getMediumDateFormat(m_controller.getActivity()).format(d);
            holder.header.setText(text);
            holder.id = position;
            
            // The label follows whether every position on this day is selected.
            if (isAllPhotoSelected(holder.gid))
                holder.select.setText(R.string.unselect_all);
            else 
                holder.select.setText(R.string.select_all);
            
            holder.select.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick (View v) {
                            List<Integer> group = m_groups.get(holder.gid);
                            
                            if (group != null && group.size() >= 1)
                            {
                                // A fully selected day is cleared. Otherwise unselected photos are
                                // added in order, with the controller's limit checked before each
                                // one.
                                if (isAllPhotoSelected(holder.gid))
                                {
                                    for (int i = 0; i < group.size(); i ++)
                                    {
                                        Integer id = group.get(i);
                                        m_selection.remove(id);
                                    }
                                }
                                else 
                                {
                                    for (int i = 0; i < group.size(); i ++)
                                    {
                                        if (m_controller != null && m_controller.getSelectedFileCount() >= Constants.getMaxPhotos())
                                            break;
                                        
                                        Integer id = group.get(i);
                                        if (!m_selection.contains(id))
                                            m_selection.add(id);
                                    }
                                }
                            
                                // The controller is told of the change before the grid redraws.
                                m_controller.onSelectionChanged();
                                notifyDataSetChanged();
                            }
                        }
                    });
            
            view.setTag(holder);
        }

        return view;
    }
    
    private boolean isAllPhotoSelected (long gid) { 
        // A day with no group in m_groups counts as not fully selected.
        if (gid >= 0 && m_selection.size() >= 0)
        {
            List<Integer> group = m_groups.get(gid);
            
            if (group != null)
            {
                for (int i = 0; i < group.size(); i++)
                {
                    Integer id = group.get(i);
                    if (!m_selection.contains(id))
                        return false;
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Day id and provider position of the photo the header was drawn for.
     */
    class HeaderViewHolder {
        long        gid;
        TextView    header;
        TextView    select;
        int         id;
    }
}
