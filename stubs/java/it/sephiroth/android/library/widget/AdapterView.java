// Stand-in for the HListView library's AdapterView (not served): an adapter-backed horizontal scroller with item clicks.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener m_onItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        m_onItemClickListener = listener;
    }

    /** Returns true when a listener was called. */
    public boolean performItemClick(View view, int position, long id) {
        if (m_onItemClickListener == null)
            return false;
        m_onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
