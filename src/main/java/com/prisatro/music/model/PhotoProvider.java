/*
 * Base contract for photo sources: a count, a date and a bitmap for each position, and quit to
 * release data. It keeps the Activity and an OnPhotoLoaded listener for subclasses to use.
 */
package com.prisatro.music.model;

import android.app.Activity;
import android.graphics.Bitmap;

public abstract class PhotoProvider {
	public interface OnPhotoLoaded {
		public void onPhotoLoaded();
	};
	
	protected Activity m_act = null;
	protected OnPhotoLoaded m_callback = null;
	
	protected PhotoProvider() {	
	}
	
	public PhotoProvider(Activity act) {
		m_act = act;
	}
	
	public void setOnPhotoLoadedListener(OnPhotoLoaded callback) {
		m_callback = callback;
	}
	
	public abstract int getCount();
	
	public abstract long getDateModified(int position);
	
	public abstract Bitmap getPhoto(int position);

	public abstract void quit();
}
