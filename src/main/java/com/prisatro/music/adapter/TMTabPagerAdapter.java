/*
 * Serves a fixed list of ViewPagerBaseFragment pages to a ViewPager and names each tab from its
 * fragment's getTitle.
 */
package com.prisatro.music.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prisatro.music.fragment.BaseFragment;
import com.prisatro.music.fragment.ViewPagerBaseFragment;

import java.util.List;

public class TMTabPagerAdapter extends FragmentPagerAdapter {
    List<? extends ViewPagerBaseFragment> m_fragments = null;

    public TMTabPagerAdapter(FragmentManager fm)     {
        super(fm);
    }

    public TMTabPagerAdapter(List<? extends ViewPagerBaseFragment> list, FragmentManager fm) {
        super(fm);
        m_fragments = list;
    }

    @Override
    public BaseFragment getItem(int i) {
        return m_fragments == null ? null : m_fragments.get(i);
    }

    @Override
    public int getCount() {
        return m_fragments == null ? 0 : m_fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the position, so position 5 on a 3-page list gives page 2's title.
        return m_fragments.get(position % m_fragments.size()).getTitle();
    }
}
