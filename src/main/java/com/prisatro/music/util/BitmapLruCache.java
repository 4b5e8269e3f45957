/*
 * Adapts LruCache to Volley's ImageCache, so ImageLoader stores decoded bitmaps under their URL
 * and evicts the least recently used ones once the byte limit is passed.
 */
package com.prisatro.music.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * A memory cache of bitmaps for Volley's ImageLoader, limited to an eighth of the heap in bytes.
 * LruCache is thread-safe, so it may be filled from any thread.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

	public BitmapLruCache() {
		// min keeps the limit inside int range; e.g. a 256 MB heap gives a 32 MB cache.
		super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Counted in bytes to match the budget above; a single bitmap larger than the limit is
		// evicted right after it is put.
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
