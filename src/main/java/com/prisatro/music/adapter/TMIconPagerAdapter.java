/*
 * Serves a fixed list of ViewPagerBaseFragment pages to a ViewPager and gives a page indicator
 * each page's icon. Titles are always empty, so the indicator has only icons to show.
 */
package com.prisatro.music.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prisatro.music.fragment.BaseFragment;
import com.prisatro.music.fragment.ViewPagerBaseFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class TMIconPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    List<? extends ViewPagerBaseFragment> m_fragments = null;

    /**
     * Without a list, the pager has no pages: getCount returns 0 and getItem returns null.
     */
    public TMIconPagerAdapter(FragmentManager fm)     {
        super(fm);
    }

    public TMIconPagerAdapter(List<? extends ViewPagerBaseFragment> list, FragmentManager fm) {
        super(fm);
        m_fragments = list;
    }

    @Override
    public BaseFragment getItem(int i) {
        return m_fragments == null ? null : m_fragments.get(i);
    }

    @Override
    public int getIconResId(int index) {
        // The modulo wraps an index past the end back onto the list; with 3 pages, index 4 gives
        // page 1's icon.
        return m_fragments.get(index % m_fragments.size()).getIcon();
    }

    @Override
    public int getCount() {
        return m_fragments == null ? 0 : m_fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
