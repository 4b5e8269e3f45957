/*
 * Base type for bitmap editors. compareTo orders them by ascending m_priority, and compareTo(null)
 * returns -1. The path overloads return null unless a subclass overrides them.
 */
package com.prisatro.music.model;

import android.graphics.Bitmap;

public abstract class ImageEditors implements Comparable<ImageEditors> {
	
	protected int m_priority = 0;
	
	public abstract Bitmap apply(Bitmap bmp);
	
	public Bitmap apply(String path) {
		return null;
	}
	
	public Bitmap apply(String path, boolean bKeep) {
		return null;
	}
	
	@Override
	public int compareTo(ImageEditors another) {
		if (another== null)
			return -1;
		return (m_priority - another.m_priority);
	}
}
