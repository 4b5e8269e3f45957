/*
 * Shows chat groups as a selectable list under one header, filtered by name, with checked rows
 * kept as positions. The constructor keeps both the full list and the visible list, and sets up an
 * image queue and cache for group pictures. updateSearch swaps the visible list and empties the
 * selection, because stored positions only make sense for the list they were taken from. getView
 * binds each recycled row, toggles its position in the selection on click, and reports the whole
 * selection set to the listener after each change.
 */
package com.prisatro.music.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.prisatro.music.R;
import com.prisatro.music.model.ContactObject;
import com.prisatro.music.model.GroupObject;
import com.prisatro.music.util.BitmapLruCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Group list adapter
 *
 */
public class TangoGroupAdapter extends TangoContactsAdapter {
	/**
	 * data of groups
	 */
	private List<GroupObject> m_data = null;
	
    /**
	 * record of all groups
	 */
	private List<GroupObject> m_allData = null;
	
	private LayoutInflater m_inflater = null;
	
	/**
	 * Adapter constructor
	 * @param data Groups to show
	 */
	public TangoGroupAdapter(Activity act, List<GroupObject> data) {
		// With a null activity nothing is set, so getCount returns 0 and getView returns null for
		// every row.
		if(act != null) {
			m_inflater = act.getLayoutInflater();
			// Both fields start as the same list; filtering replaces only m_data, so m_allData
			// always keeps every group.
			m_allData = data;
			m_data = data;
			m_queue = Volley.newRequestQueue(act);
			m_loader = new ImageLoader(m_queue, new BitmapLruCache());
			// m_queue, m_loader and m_selection are inherited fields; the selection holds
			// positions in m_data, not group ids.
			m_selection = new HashSet<Integer>();
		}
	}
	
	@Override
	public void updateSearch(String filter) {
		// A null or empty filter restores the full list; otherwise names are matched as
		// case-insensitive substrings, so a filter of ro keeps a group named Rock Fans.
		if(filter == null || filter.length() < 1) {
			m_data = m_allData; // show all values
		}
		else {
			// filter data
			m_data = new ArrayList<GroupObject>();
			for(GroupObject cur : m_allData) {
				if(cur.getName().toLowerCase().contains(filter.toLowerCase())) {
					m_data.add(cur);
				}
			}
		}
		
		// Positions refer to the list before filtering and would point at different groups
		// afterwards, so the selection is dropped; the listener is told only when something was
		// actually selected.
		if(m_selection.size() > 0) {
			m_selection.clear();
			if(m_listener != null) {
				m_listener.onSelectionChanged(m_selection);
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Always returns null for the group list
	 */
	@Override
	public List<ContactObject> getSelectedContacts() {
		return null;
	}

	@Override
	public int getCount() {
		return (m_data == null) ? 0 : m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return (m_data == null) ? null : m_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same group gets a different id after filtering.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View result = null;
		if(m_inflater != null) {
			// Hold objects for view
			final ViewHolderGroup holder;
			// Rows are recycled; a row is inflated and its child views cached in a holder only
			// when no old view is offered.
			if(convertView == null) {				
				holder = new ViewHolderGroup();
				
				// create view from inflater
				convertView = m_inflater.inflate(R.layout.list_item_tango_groups, null);

				holder.layout = convertView.findViewById(R.id.item_tango_group_layout);
				holder.checkbox = (CheckBox)convertView.findViewById(R.id.item_tango_group_checkbox);
				holder.profile = (NetworkImageView)convertView.findViewById(R.id.item_tango_group_picture);
				holder.count = (TextView)convertView.findViewById(R.id.item_tango_group_count);
				holder.groupName = (TextView)convertView.findViewById(R.id.item_tango_group_name);
	            holder.lastName = (TextView)convertView.findViewById(R.id.item_tango_group_last_name);
	            holder.lastConversation = (TextView)convertView.findViewById(R.id.item_tango_group_last_conv);

				//create a class represent this view				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolderGroup)convertView.getTag();
			}
			
			// retrieve data model
			final GroupObject item = m_data.get(position);
			
			holder.count.setText(""+item.getMemberCount());
			holder.groupName.setText(item.getName());
			holder.lastName.setText(item.getLastSender() + " :");
			holder.lastConversation.setText(item.getLastMessage());
			
			// The listener is replaced on every bind, so a click toggles the position the row
			// shows now, not the one it was created for.
			holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkbox.isChecked()) {
                        m_selection.remove(new Integer(position));
                        holder.checkbox.setChecked(false);
                    }
                    else {
                        holder.checkbox.setChecked(true);                        
                        m_selection.add(new Integer(position));
                    }
                    
                    if (m_listener != null) {
                        m_listener.onSelectionChanged(m_selection);
                    }
                }
			});
            // Checked state is rewritten from the selection set on every bind, because a recycled
            // row still shows the state of the row it last showed.
            holder.checkbox.setChecked(m_selection.contains(position) ? true : false);
			
			// load profile
			if(m_loader != null) {
				// The picture loads through the loader built in the constructor, which caches
				// bitmaps in memory.
				holder.profile.setImageUrl(item.getPhotoUrl(), m_loader);
			}
			result = convertView;
		}
		return result;
	}
	
	
	class ViewHolderGroup {
        View layout;
	    CheckBox checkbox;
	    NetworkImageView profile;
	    TextView count;
	    TextView groupName;
	    TextView lastName;
	    TextView lastConversation;
	} 

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A fresh header view is inflated on each call; convertView is not reused.
		return m_inflater.inflate(R.layout.list_item_contact_header, null);
	}

	@Override
	public long getHeaderId(int position) {
		// Every position reports the same header id, so all groups fall under one header.
		return 0; // group list only have one header
	}
}
