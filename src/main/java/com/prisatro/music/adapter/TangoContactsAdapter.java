/*
 * Base for selectable contact lists with sticky headers. It holds the selected positions, the
 * inflater, a Volley image loader with its queue, and one selection listener, and subclasses
 * create all of these. Subclasses also supply the row views, search filtering and the list of
 * selected contacts.
 */
package com.prisatro.music.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.prisatro.music.model.ContactObject;

import java.util.HashSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class TangoContactsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    public interface SelectionChangeListener {
        void onSelectionChanged(HashSet<Integer> selection);
    }

    /**
     * Holds row positions in the subclass's current list, not the contacts themselves.
     */
    protected HashSet<Integer> m_selection = null;
    protected LayoutInflater       m_inflater   = null;
    protected ImageLoader          m_loader     = null;
    protected RequestQueue         m_queue      = null;
    protected SelectionChangeListener m_listener = null;

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addListener(SelectionChangeListener listener) {
        m_listener = listener;
    }

    /**
     * Stops the queue behind m_loader; the owner calls it when it is destroyed or drops the adapter.
     */
    public void stopQueue() {
        if (m_queue != null)
            m_queue.stop();
    }

    abstract public List<ContactObject> getSelectedContacts();

    abstract public void updateSearch(String keyword);


}
