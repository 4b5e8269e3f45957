package com.prisatro.music.fragment;

/**
 * Common base class of fragment that will be viewed in ViewPager
 * 
 */
abstract public class ViewPagerBaseFragment extends BaseFragment {
	/**
	 * Get the title of this page
	 */
	public abstract String getTitle();
	
	/**
	 * Get the icon resource of this page
	 */
	public abstract int getIcon();
    
}
