/*
 * Applies one of five per-pixel colour filters. The bitmap's pixels are copied into an int array,
 * red, green and blue are recomputed with the chosen formula while alpha is kept, and each channel
 * is clamped to 0..255. The result goes into a new ARGB_8888 bitmap, and the singleton holds no
 * state of its own.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The photo filters, by index: 0 Original (no filter), 1 Mono, 2 Sepia, 3 Invert, 4 Warm, 5 Cool.
 * Each name N also names the sample image assets/filters/N.png.
 */
public class ImageFilterHelper {
	private static final List<String> FILTERS = Collections.unmodifiableList(
			Arrays.asList("Original", "Mono", "Sepia", "Invert", "Warm", "Cool"));
	private static final int ORIGINAL = 0;
	private static final int MONO = 1;
	private static final int SEPIA = 2;
	private static final int INVERT = 3;
	private static final int WARM = 4;
	private static final int COOL = 5;

	/**
	 * How much Warm and Cool shift the red and blue channels.
	 */
	private static final int SHIFT = 30;

	static private ImageFilterHelper m_instance = null;

	private ImageFilterHelper() {
	}

	/**
	 * Returns null when called first with a null context.
	 */
	public static ImageFilterHelper getInstance(Context cont) {
		if (m_instance == null && cont != null)
			m_instance = new ImageFilterHelper();
		return m_instance;
	}

	public int getSize() {
		return FILTERS.size();
	}

	/**
	 * The filter names, index-aligned with applyFilter.
	 */
	public List<String> getFilterNames() {
		return FILTERS;
	}

	/**
	 * Returns a new filtered bitmap and leaves the given one untouched. Index 0 (Original), an
	 * index out of range or a null bitmap return the given bitmap itself.
	 */
	public Bitmap applyFilter(Bitmap bmp, int index) {
		// index <= ORIGINAL also lets negative indices through unchanged.
		if (bmp == null || index <= ORIGINAL || index >= FILTERS.size())
			return bmp;

		final int width = bmp.getWidth();
		final int height = bmp.getHeight();
		// One int per pixel, so a 1080x1080 photo needs about 4.7 MB for this array, on top of the
		// new bitmap.
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixels.length; i++) {
			final int c = pixels[i];
			// The unsigned shift keeps alpha in 0..255 even when the top bit of the colour is set,
			// as it is for opaque pixels.
			final int a = (c >>> 24);
			final int r = (c >> 16) & 0xff;
			final int g = (c >> 8) & 0xff;
			final int b = c & 0xff;
			int nr, ng, nb;
			switch (index) {
			case MONO: {
				// luma, Rec. 601 weights
				int y = (r * 77 + g * 150 + b * 29) >> 8;
				nr = ng = nb = y;
				break;
			}
			case SEPIA:
				// Each row of weights sums to more than 1000, so bright colours go past 255 and
				// are capped by clamp; white's red becomes 255*1351/1000 = 344, then 255.
				nr = (r * 393 + g * 769 + b * 189) / 1000;
				ng = (r * 349 + g * 686 + b * 168) / 1000;
				nb = (r * 272 + g * 534 + b * 131) / 1000;
				break;
			case INVERT:
				nr = 255 - r;
				ng = 255 - g;
				nb = 255 - b;
				break;
			case WARM:
				nr = r + SHIFT;
				// Integer division makes the green lift 10 when SHIFT is 30.
				ng = g + SHIFT / 3;
				nb = b - SHIFT;
				break;
			case COOL:
			// The default branch makes nr, ng and nb definitely assigned; the range check above
			// means only COOL reaches it in practice.
			default:
				nr = r - SHIFT;
				ng = g;
				nb = b + SHIFT;
				break;
			}
			pixels[i] = (a << 24) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
		}

		Bitmap filtered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		filtered.setPixels(pixels, 0, width, 0, 0, width, height);
		return filtered;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
