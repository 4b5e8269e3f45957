/*
 * Holds three lists that a subclass's initialize fills in step, one entry per photo: thumbnail
 * URL, photo URL and date. It serves them by position. getCount follows the thumbnail list, so it
 * is 0 before initialize and after quit, and getPhoto returns null here.
 */
package com.prisatro.music.model;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkPhotoProvider extends PhotoProvider {

	protected List<String> m_thumbnails = null;
	protected List<String> m_photos = null;
	protected List<Long> m_date = null;
	
	
	protected NetworkPhotoProvider(Activity act) {
		super(act);
	}
	
	@Override
	public Bitmap getPhoto(int position) {
		return null;
	}
	
	/**
	 * Both JSON helpers return a fallback, -1 or "", when the object is null or the key is missing
	 * or unreadable.
	 */
	protected int getJSonInt(JSONObject obj, String key) {
		int nReturn = -1;
		if (obj == null)
			return nReturn;
		try {
			nReturn = obj.getInt(key);
		} catch (JSONException e) {
		}
		return nReturn;
	}
	
	protected static String getJSonString(JSONObject obj, String key) {
		String sReturn = "";
		if (obj == null)
			return sReturn;
		try {
			sReturn = obj.getString(key);
		} catch (JSONException e) {
		}
		return sReturn;
	}
	
	public abstract void initialize(JSONObject results);
	public String getThumbUrl(int position) {
		if (m_thumbnails != null && m_thumbnails.size() > position) {
			return m_thumbnails.get(position);
		}
		return null;
	}
	
	public String getPhotoUrl(int position) {
		if (m_photos != null && m_photos.size() > position) {
			return m_photos.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		if (m_thumbnails == null)
			return 0;
		return m_thumbnails.size();
	}
	
	@Override
	public void quit() {
		m_thumbnails = null;
		m_photos = null;
	}
}
