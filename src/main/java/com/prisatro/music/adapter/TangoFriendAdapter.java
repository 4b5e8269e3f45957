/*
 * Shows a selectable list of groups, recent friends and friends under two sticky headers. The
 * constructor concatenates the three lists in that order into m_data and keeps the same list as
 * m_allData; updateSearch swaps m_data for a name-filtered copy or restores it. Row taps toggle a
 * checkbox, add or remove the row's position in m_selection and report the set to the listener;
 * getSelectedContacts maps those positions back through m_data. Because positions shift with each
 * search, a non-empty selection is cleared whenever the filter changes.
 */
package com.prisatro.music.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.prisatro.music.R;
import com.prisatro.music.model.ContactObject;
import com.prisatro.music.model.FriendsObject;
import com.prisatro.music.model.GroupObject;
import com.prisatro.music.util.BitmapLruCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TangoFriendAdapter extends TangoContactsAdapter {

    /**
     * These are the two view types, matching getViewTypeCount, so the list never hands a recycled
     * group row to the friend builder or the reverse.
     */
    private static final int Type_Group     = 0;
    private static final int Type_Friends   = 1;

    /**
     * Header ids returned by getHeaderId and read by getHeaderView.
     */
    private static final int SectionRecent =    0;
    private static final int SectionFriend =    1;

    List<GroupObject>   m_group     = null;
    List<FriendsObject> m_contacts  = null;
    List<FriendsObject> m_recents   = null;
    List<ContactObject> m_data      = null;
    List<ContactObject> m_allData   = null;


    public TangoFriendAdapter(Activity act, List<FriendsObject> contacts, List<FriendsObject> recents, List<GroupObject> groups) {

        // A null activity leaves every field null; getCount then reports 0 and getView returns
        // null.
        if(act == null) return;

        m_inflater = act.getLayoutInflater();

        m_queue = Volley.newRequestQueue(act);
        m_loader = new ImageLoader(m_queue, new BitmapLruCache());

        m_contacts = contacts;
        m_recents = recents;
        m_group = groups;

        m_data = new ArrayList<ContactObject>();
        if(m_group != null && m_group.size() > 0) {
            m_data.addAll(m_group);
        }
        if(m_recents != null && m_recents.size() > 0) {
            m_data.addAll(m_recents);
        }
        if(m_contacts != null && m_contacts.size() > 0)
            m_data.addAll(m_contacts);

        // The same list, not a copy; an empty keyword restores it.
        m_allData = m_data;

        m_selection = new HashSet<Integer>();
    }

    @Override
    public int getItemViewType(int position) {
        ContactObject obj = m_data.get(position);
        if(obj instanceof GroupObject)
            return Type_Group;
        return Type_Friends;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return m_data == null ? 0 : m_data.size();
    }

    @Override
    public ContactObject getItem(int i) {
        return m_data == null ? null : m_data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if(m_inflater == null) return null;

        if(getItemViewType(position) == Type_Friends)
            return getFriendsView(position, view);
        return getGroupView(position, view);
    }

    private View getGroupView(final int position, View view) {
        if(view == null) {
            final ViewHolderGroup holder = new ViewHolderGroup();

            view = m_inflater.inflate(R.layout.list_item_tango_groups, null);
            holder.layout = view.findViewById(R.id.item_tango_group_layout);
            holder.checkbox = (CheckBox) view.findViewById(R.id.item_tango_group_checkbox);
            holder.profile = (NetworkImageView) view.findViewById(R.id.item_tango_group_picture);
            holder.count = (TextView)view.findViewById(R.id.item_tango_group_count);
            holder.groupName = (TextView)view.findViewById(R.id.item_tango_group_name);
            holder.lastName = (TextView)view.findViewById(R.id.item_tango_group_last_name);
            holder.lastConversation = (TextView)view.findViewById(R.id.item_tango_group_last_conv);


            view.setTag(holder);
        }

        final ViewHolderGroup holder = (ViewHolderGroup) view.getTag();
        // getView routes only GroupObject rows here, so this cast holds.
        holder.group = (GroupObject) m_data.get(position);

        if(holder.group != null) {

            holder.count.setText("" + holder.group.getMemberCount());
            holder.groupName.setText(holder.group.getName());
            holder.lastName.setText(holder.group.getLastSender() + " :");
            holder.lastConversation.setText(holder.group.getLastMessage());

            // The checkbox and the set are toggled together to keep them in step; the listener
            // receives the live set, not a copy.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.checkbox.isChecked()) {
                        m_selection.remove(new Integer(position));
                        holder.checkbox.setChecked(false);
                    }
                    else {
                        holder.checkbox.setChecked(true);
                        m_selection.add(new Integer(position));
                    }

                    if(m_listener != null)
                        m_listener.onSelectionChanged(m_selection);
                }
            });

            // The check is restored from the set on each bind, since a recycled checkbox may show
            // another row's state.
            holder.checkbox.setChecked(m_selection.contains(position));

            if(m_loader != null) {
                holder.profile.setImageUrl(holder.group.getPhotoUrl(), m_loader);
            }
        }
        return view;
    }

    protected View getFriendsView(final int position, View view) {
        if(view == null) {
            final ViewHolderFriends holder = new ViewHolderFriends();

            view = m_inflater.inflate(R.layout.list_item_friends, null);
            holder.layout = view.findViewById(R.id.item_friend_layout);
            holder.picture = (NetworkImageView) view.findViewById(R.id.item_friend_picture);
            holder.name = (TextView) view.findViewById(R.id.item_friend_name);
            holder.selected = (CheckBox) view.findViewById(R.id.item_friend_checkbox);
            view.setTag(holder);
        }

        final ViewHolderFriends holder = (ViewHolderFriends) view.getTag();
        holder.contact = m_data.get(position);
        holder.name.setText(holder.contact.getName());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(holder.selected.isChecked()) {
                    m_selection.remove(new Integer(position));
                    holder.selected.setChecked(false);
                }
                else {
                    holder.selected.setChecked(true);
                    m_selection.add(new Integer(position));
                }

                if(m_listener != null)
                    m_listener.onSelectionChanged(m_selection);
            }
        });

        holder.selected.setChecked(m_selection.contains(position));

        if(m_loader != null) {
            holder.picture.setImageUrl(holder.contact.getPhotoUrl(), m_loader);
        }
        return view;
    }

    /**
     * Filters m_allData by case-insensitive substring of the name, so a keyword "an" keeps a name
     * containing "AN". A null or empty keyword restores the full list.
     */
    public void updateSearch(String keyword) {

        if( keyword == null || keyword.length() < 1) {
            m_data = m_allData;
        }
        else {
            m_data = new ArrayList<ContactObject>();
            for(ContactObject friend:m_allData) {
                if(friend.getName().toLowerCase().contains(keyword.toLowerCase())) {
                    m_data.add(friend);
                }
            }
        }

        // Selected positions would point at other contacts in the new list, so a non-empty
        // selection is dropped and the listener is told.
        if(m_selection.size() > 0) {
            m_selection.clear();
            if(m_listener != null)
                m_listener.onSelectionChanged(m_selection);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, when nothing is selected. Positions outside the current
     * list are skipped, and the order follows the HashSet, not the list.
     */
    public List<ContactObject> getSelectedContacts() {

        List<ContactObject> data = null;
        if(m_selection != null && m_selection.size() >= 1 && m_data != null && m_data.size() >= 1) {
            data = new ArrayList<ContactObject>();
            for(int index : m_selection) {
                if(index >= 0 && index < m_data.size())
                    data.add(m_data.get(index));
            }
        }

        return data;
    }

    class ViewHolderGroup {
        CheckBox checkbox;
        NetworkImageView profile;
        TextView count;
        TextView groupName;
        TextView lastName;
        TextView lastConversation;
        GroupObject group;
        View layout;
    }

    class ViewHolderFriends {
        CheckBox selected;
        NetworkImageView picture;
        ContactObject contact;
        TextView name;
        View layout;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {

        if(view == null) {
            view = m_inflater.inflate(R.layout.list_item_contact_header, null);
            TextView tv = (TextView) view.findViewById(R.id.item_friend_header_text);
            view.setTag(tv);
        }

        TextView tv = (TextView)view.getTag();

        // Row 0 and row 1 get the Recent and Friends titles by id; the id comes from getHeaderId
        // for this row.
        if(getHeaderId(i) == SectionRecent) {
            tv.setText(R.string.recent);
        }
        else if(getHeaderId(i) == SectionFriend) {
            tv.setText(R.string.friends);
        }

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // return 0 for groups and recent
        // return 1 for all
        ContactObject obj = m_data.get(i);
        // Groups always fall under Recent. A recent friend falls under Recent only when an equal
        // object appears again later in m_data, as when it is also in the contacts list. With
        // recents [A] and contacts [A, B], row 0 (A) is Recent, while row 1 (A) and row 2 (B) are
        // Friends. A recent friend that appears once counts as a friend.
        if((obj instanceof GroupObject) || (m_recents != null && m_recents.contains(obj) &&
            m_data.lastIndexOf(obj) != i)) {
            return SectionRecent;
        }
        return SectionFriend;
    }
}
