/*
 * Gives the app one shared memory-only bitmap cache keyed by path or URL, sized from the heap. If
 * it was built without a Context, get returns null and put and remove do nothing.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * A Wrapper Class of BitmapLruCache
 * 
 */
public class TMImageCache {
	static private TMImageCache m_instance = null;
	private BitmapLruCache m_cache = null;
	private Context m_con = null;
	
	private TMImageCache() {
	}

	private TMImageCache(Context cont) {
		if(cont != null)
			m_con = cont;
		if(m_con != null) {
			BitmapLruCache.Builder builder = new BitmapLruCache.Builder(m_con);
			builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();
			m_cache = builder.build();
		}
	}
	
	/**
	 * The first caller's Context builds the instance; later calls ignore their argument.
	 */
	public static TMImageCache getInstance(Context con) {
		if(m_instance == null)
			m_instance = new TMImageCache(con);
		return m_instance;
	}
	
	public BitmapDrawable get(String url) {
		// Null or empty keys return null without a lookup.
		if(m_cache != null 
			&& url != null && url.length()>=1)
			return m_cache.get(url);
		return null;
	}
	
	public void put(String url, Bitmap bmp) {
		// Null bitmaps and empty keys are not stored.
		if(m_cache != null
			&& bmp != null && url != null && url.length()>=1)
			m_cache.put(url, bmp);
	}
	
	public void remove(String url) {
		if(m_cache != null)
			m_cache.remove(url);
	}
	
}
