// Stand-in for the HListView library's horizontal list (not served): the adapter's views side by side in one scrolling row.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * All items are built at once (no recycling) and rebuilt when the adapter reports a change. A tap
 * on item i calls the item-click listener with i and the adapter's item id. smoothScrollBy(int, int)
 * is the scroll view's own: it scrolls by the first value.
 */
public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout m_row;
    private ListAdapter m_adapter;

    private final DataSetObserver m_observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            m_row.removeAllViews();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        m_row = new LinearLayout(context);
        m_row.setOrientation(LinearLayout.HORIZONTAL);
        addView(m_row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return m_adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (m_adapter != null)
            m_adapter.unregisterDataSetObserver(m_observer);
        m_adapter = adapter;
        if (m_adapter != null)
            m_adapter.registerDataSetObserver(m_observer);
        fill();
    }

    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position < m_row.getChildCount())
            smoothScrollTo(m_row.getChildAt(position).getLeft(), 0);
    }

    private void fill() {
        m_row.removeAllViews();
        if (m_adapter == null)
            return;
        for (int i = 0; i < m_adapter.getCount(); i++) {
            final int position = i;
            View item = m_adapter.getView(i, null, m_row);
            if (item.getLayoutParams() == null)
                item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, m_adapter.getItemId(position));
                }
            });
            m_row.addView(item);
        }
    }
}
