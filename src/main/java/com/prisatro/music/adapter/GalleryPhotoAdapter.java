/*
 * Adapts a photo grid whose first cell is a camera tile and whose remaining cells are selectable
 * provider photos. Position 0 starts the camera through the controller and is never checked. Other
 * positions use the shared click listener, show the provider's bitmap or a placeholder, and
 * reflect the selection. The date groups behind the sticky headers leave out the camera cell.
 */
package com.prisatro.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prisatro.music.R;
import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.model.PhotoProvider;

import java.util.ArrayList;
import java.util.List;

public class GalleryPhotoAdapter extends ImageAdapter {

    /**
     * Number of leading cells that are not photos; with 1, grouping starts at position 1.
     */
    public static final int Extra_Item_Count  = 1;
    
    public GalleryPhotoAdapter(Context cont, int count, PhotoProvider provider, View.OnClickListener listener, SlideCreationController controller) {
        super(cont, count, provider, listener, controller);
    }

    
    @Override
    public int getCount() {
        // Matches the provider's count, with position 0 drawn as the camera tile rather than as a
        // photo.
        return m_provider.getCount();
    }

    @Override
    public View getView (int position, View view, ViewGroup parent) {
        if (view == null)
        {
            ViewHolder viewHolder = new ViewHolder();
            
            view = m_inflater.inflate(R.layout.list_item_gallery, null);
            viewHolder.view = view.findViewById(R.id.image_adapter_layout);
            viewHolder.checkbox = (CheckBox) view.findViewById(R.id.image_adapter_checkobx);
            viewHolder.imageview = (ImageView) view.findViewById(R.id.image_adapter_image);
            view.setTag(viewHolder);
        }
        
        final ViewHolder holder = (ViewHolder) view.getTag();
        
        // Both branches set the listener, check state and id, because a recycled view may move
        // between the camera cell and a photo cell.
        if (position == 0)
        {
            holder.imageview.setImageResource(R.drawable.gallery_camera);
            holder.view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            if (m_controller != null)
                                m_controller.startCameraActivity();
                        }
                    });
            holder.checkbox.setChecked(false);
            holder.id = position;
        }
        else 
        {
            // Replaces any camera listener left on a recycled view.
            holder.view.setOnClickListener(m_listener);
            Bitmap bitmap = m_provider.getPhoto(position);

            if (bitmap != null) {
                holder.imageview.setImageBitmap(bitmap);
            } else {
                // Placeholder when the provider has no bitmap yet; onPhotoLoaded redraws the grid
                // when it is notified.
                holder.imageview.setImageResource(R.drawable.picture);
            }

            holder.checkbox.setChecked(m_selection.contains(position));
            holder.id = position;
        }

        return view;
    }
    
    @Override
    protected void initGroups() {
        // Same grouping as the base class but starting at Extra_Item_Count, so the camera cell is
        // in no day group and select-all never touches it.
        if (m_provider != null && m_provider.getCount() >= Extra_Item_Count)
        {
            for (int i = Extra_Item_Count; i < m_provider.getCount(); i++)
            {
                Long id = getHeaderId(i);
                List<Integer> group = m_groups.get(id);
                
                if (group == null)
                {
                    group = new ArrayList<Integer>();
                    m_groups.put(id, group);
                }
                
                if (!group.contains(i))
                    group.add(i);
            }
        }
    }
}
