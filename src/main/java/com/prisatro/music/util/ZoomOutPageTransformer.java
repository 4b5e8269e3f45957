/*
 * The ViewPager calls transformPage for each page as it scrolls, with position the page's offset
 * from the centre in page widths: 0 centred, -1 one page to the left, 1 one page to the right.
 * Pages outside [-1,1] are made invisible, and the rest are scaled and faded by how far they are
 * from the centre.
 */
package com.prisatro.music.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they scroll away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) { // [-Infinity,-1): the page is off-screen to the left
			view.setAlpha(0);
		} else if (position <= 1) { // [-1,1]
			// Shrink the page, but not below MIN_SCALE
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			// From |position| 0.15 outwards the scale stays at 0.85. The margins are the space the
			// shrink frees on each side; a 1000 px wide page at 0.85 frees 75 px.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			// Keep the shrunk page next to its neighbour
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			// Fade the page relative to its size
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		} else { // (1,+Infinity]: the page is off-screen to the right
			view.setAlpha(0);
		}
	}
}
