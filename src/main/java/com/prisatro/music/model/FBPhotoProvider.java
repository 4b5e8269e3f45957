/*
 * Parses a JSON photo list into three index-aligned inherited lists: a thumbnail URL from each
 * photo's source, the image URL that best matches the desired display size, and a date in seconds.
 * Each initialize call with a non-null object replaces the earlier lists. getBestImage chooses
 * among each photo's image sizes and parseFBDate converts its updated time. getDateModified reads
 * the dates back by index.
 */
package com.prisatro.music.model;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;

import com.prisatro.music.util.DisplayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBPhotoProvider extends NetworkPhotoProvider {
	private static final String TAG = FBPhotoProvider.class.getSimpleName();
	private static final String JSon_Data ="data";
	private static final String JSon_Updated_Time ="updated_time";
	private static final String JSon_Images ="images";
	private static final String JSon_Width = "width";
	private static final String JSon_Height = "height";
	private static final String JSon_Source = "source";
	
	public FBPhotoProvider(Activity act) {
		super(act);
	}

	@Override
	public long getDateModified(int index) {
		// An index out of range, or no date list yet, yields the current time in seconds.
		return (index >= 0 && m_date != null && index < m_date.size()) ? m_date.get(index) : (System.currentTimeMillis()/1000L);
	}

	@Override
	public void initialize(JSONObject json) {
		if ( json != null ) {
			m_thumbnails = new ArrayList<String>();
			m_photos = new ArrayList<String>();
			m_date = new ArrayList<Long>();
			final Point size = DisplayUtil.getDesiredPhotoSize(m_act);
			final int reqWidth = size.x;
			final int reqHeight = size.y;
			
			// A JSONException anywhere in this block ends the loop: photos added so far are kept
			// and later ones are dropped, and a missing updated_time field does this too.
			try {
				JSONArray data = json.getJSONArray(JSon_Data);
				for (int i = 0; i < data.length(); i++ ) {
					JSONObject photo = data.getJSONObject(i);
					String source = getJSonString(photo, JSon_Source);
					if ( source != null && source.length() > 0 ) {
						String date = photo.getString(JSon_Updated_Time);
						// Dates are kept in seconds, like parseFBDate gives them.
						Long seconds = System.currentTimeMillis()/1000L;
						// Only a string longer than ten characters is parsed; anything shorter
						// keeps the current time.
						if ( date != null && date.length() > 10 ) {
							seconds = parseFBDate(date);
						}
						JSONArray images = photo.getJSONArray(JSon_Images);
						String imgUrl = getBestImage(images, reqWidth, reqHeight);
						// Thumbnail, photo and date are added together, so the three lists stay
						// index-aligned.
						if ( imgUrl != null && imgUrl.length() > 0 ) {
							m_thumbnails.add(source);
							m_photos.add(imgUrl);
							m_date.add(seconds);
						}
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "Failed to parse JSon string: " + e.getMessage() );
			}
		}
	}

	/**
	 * Reads the leading yyyy-MM-dd part as midnight in the default time zone and returns epoch
	 * seconds; short or unparseable input gives the current time.
	 */
	private Long parseFBDate(String date) {
		if ( date != null && date.length() >= 10 ) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String datestr = date.substring(0, 10);
			Date fbdate;
			try {
				fbdate = format.parse(date);
			} catch (ParseException e) {
				return System.currentTimeMillis()/1000L;
			}
			return fbdate.getTime()/1000L;
		}

		return System.currentTimeMillis()/1000L;
	}

	/**
	 * While the best so far falls short of the request in either dimension, any image larger in
	 * both replaces it; once it meets both, only images smaller in both that still meet the
	 * request do. For a request of 800x600 and images 400x300, 1600x1200 and 1000x750 in that
	 * order, each is taken in turn and 1000x750 wins. Returns an empty string when nothing
	 * qualifies.
	 */
	private String getBestImage(JSONArray images, int rWidth, int rHeight) {
		String bestImgUrl = "";
		if ( images != null && rWidth > 0 && rHeight > 0 ) {
			int bestWidth = -1;
			int bestHeight = -1;
			for ( int i = 0; i < images.length(); i++ ) {
				try {
					JSONObject img = images.getJSONObject(i);
					int width = getJSonInt(img, JSon_Width);
					int height = getJSonInt(img, JSon_Height);
					boolean bestFit = false;
					if ( bestWidth < rWidth || bestHeight < rHeight ) {
						if ( width > bestWidth && height > bestHeight ) {
							bestFit = true;
						}
					} else {
						if ( width < bestWidth && width >= rWidth && height < bestHeight && height >= rHeight ) {
							bestFit = true;
						}
					}
					if ( bestFit ) {
						bestWidth = width;
						bestHeight = height;
						bestImgUrl = getJSonString(img, JSon_Source);
					}
				} catch (JSONException e) {
					Log.w(TAG, "Failed to parse image json array!");
				}
			}
		}
		return bestImgUrl;
	}
}
