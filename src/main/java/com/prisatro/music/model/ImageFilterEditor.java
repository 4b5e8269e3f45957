/*
 * Applies one filter, chosen by index from the ImageFilterHelper, to a bitmap. Its priority of 20
 * sorts it after the crop editor's 10.
 */
package com.prisatro.music.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisatro.music.util.ImageFilterHelper;

public class ImageFilterEditor extends ImageEditors {
	
	private ImageFilterHelper m_filters = null;
	private int m_index = -1;
	
	public static ImageFilterEditor getInstance(Context cont, int index) {
		if (cont == null)
			return null;
		return new ImageFilterEditor(cont, index);
	}
	
	private ImageFilterEditor(Context cont, int index) {
		m_filters = ImageFilterHelper.getInstance(cont);
		// An index outside the helper's filter list is stored as -1, so apply returns the bitmap
		// unchanged.
		if (m_filters == null || index < 0 || index >= m_filters.getSize()) {
			m_index = -1;
		} else {
			m_index = index;
		}
		m_priority = 20;
	}
	
	@Override
	public Bitmap apply(Bitmap bmp) {
		// Index 0 also passes the bitmap through unchanged, and so does every index when no helper
		// was obtained.
		if (m_filters != null && m_index > 0) {
			return m_filters.applyFilter(bmp, m_index);
		}
		return bmp;
	}

	public String getName(int index) {
		if (index < 0 || m_filters == null || index >= m_filters.getSize())
			return "";
		return m_filters.getFilterNames().get(index);
	}
	
	public int getIndex() {
		return m_index;
	}
}
