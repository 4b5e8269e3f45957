/*
 * Fills the inherited thumbnail, photo and date lists from a JSON response whose "data" array
 * holds items with created_time, images.thumbnail.url and images.standard_resolution.url.
 * initialize replaces all three lists before reading, and callers then read entries by position
 * through the base-class getters.
 */
package com.prisatro.music.model;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramPhotoProvider extends NetworkPhotoProvider {
	private static final String JSon_Data = "data";
	private static final String JSon_Images = "images";
	private static final String JSon_Thumbnail = "thumbnail";
	private static final String JSon_Standard_Resolution = "standard_resolution";
	private static final String JSon_Url = "url";
	private static final String JSon_Created_Time = "created_time";
	
	private static final String TAG = InstagramPhotoProvider.class.getSimpleName(); 
	
	public InstagramPhotoProvider(Activity act) {
		super(act);
	}


	@Override
	public long getDateModified(int index) {
		// Out-of-range positions, or a call before initialize, report the current time in seconds,
		// the same unit as created_time.
		long date = System.currentTimeMillis() / 1000;
		if (index < 0 || m_date == null || index >= m_date.size()) {
			return date;
		}
		return m_date.get(index);
	}


	@Override
	public void initialize(JSONObject results) {
		if (results == null)
			return;
		try {
			// A response without a data array throws here, so the earlier lists are left
			// untouched.
			JSONArray array = results.getJSONArray(JSon_Data);
			if (array != null) {
				m_thumbnails = new ArrayList<String>();
				m_photos = new ArrayList<String>();
				m_date = new ArrayList<Long>();
				JSONObject item = null;
				for (int i = 0 ; i < array.length(); i++) {
					item = array.getJSONObject(i);
					Long date = item.getLong(JSon_Created_Time);
					if (date <= 0) {
						date = System.currentTimeMillis() / 1000;
					}
					// A missing images, thumbnail or standard_resolution object throws and ends
					// the loop, but the items already added stay in the lists.
					JSONObject img = item.getJSONObject(JSon_Images);
					String turl = getJSonString(img.getJSONObject(JSon_Thumbnail), JSon_Url);
					String purl = getJSonString(img.getJSONObject(JSon_Standard_Resolution), JSon_Url);
					// Only items that have both URLs are kept, each with its date, so the three
					// lists stay index-aligned.
					if (turl != null && turl.length() > 0 &&
						purl != null && purl.length() > 0) {
						m_thumbnails.add(turl);
						m_photos.add(purl);
						m_date.add(date);
					}
				}
			}
		} catch (JSONException e) {
		}
	}

}
