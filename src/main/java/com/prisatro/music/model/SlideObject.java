/*
 * Models one slide show: its photo paths, the track that plays with it, server-side URLs and
 * playback timing. It converts a slide to and from flat JSON under the JSON_ keys. toJSonObject
 * leaves out empty strings and negative numbers, and fromJSon reads those back as "" or as the
 * field defaults. setServerJson parses a separate server reply for the slide, video and thumbnail
 * URLs, and those fields and their getters lock on the object. created_time holds epoch
 * milliseconds as a string.
 */
package com.prisatro.music.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideObject {
    /**
     * These are the JSON keys shared by fromJSon and toJSonObject. "meta" is read only from the
     * server reply in setServerJson.
     */
    public static final String JSON_Slide_Thumbnail = "slide_thumbnail";
    public static final String JSON_TC_Thumbnail = "tc_thumbnail";
    public static final String JSON_Title = "title";
    public static final String JSON_Created_Time = "created_time";
    public static final String JSON_Images = "images";
    public static final String JSON_Track_Name = "track_name";
    public static final String JSON_Track_Url = "track_url";
    public static final String JSON_Track_Cover = "track_cover";
    public static final String JSON_Track_Cta = "track_cta";
    public static final String JSON_Track_Artist = "track_artist";
    public static final String JSON_Track_Thumbnail = "thumbnail";
    public static final String JSON_Meta_Data = "meta";
    public static final String JSON_Track_Source = "track_source";
    public static final String JSON_Track_Href = "track_href";
    public static final String JSON_Track_Link = "track_link";
    public static final String JSON_Track_Waveform = "track_waveform";
    public static final String JSON_Track_Duration = "track_duration";
    public static final String JSON_Slide_ID = "slide_id";
    public static final String JSON_Url = "url";
    public static final String JSON_Video_Url = "video_url";
    public static final String JSON_Thumbnail_Url = "thumb_url";
    public static final String JSON_TC_Thumbnail_Url = "tc_thumb_url";
    public static final String JSON_Slide_Repeat = "slide_repeat";
    public static final String JSON_Music_Start = "music_start";
    public static final String JSON_Time_Per_Slide = "time_per_slide";
    public static final String JSON_Folder_Name = "folder_name";

    private static final String TAG = SlideObject.class.getName();
    
    private String slide_id = "";
    private String m_folder = "";
    public String slide_thumbnail = "";
    public String track_thumbnail = "";
    public String title = "Tango Music";
    /**
     * Epoch milliseconds as a decimal string, set to the current time by both constructors;
     * getCurrentTimeString parses it back.
     */
    public String created_time = "";
    /**
     * Photo paths. The list is null until addPhotos, a JSON images array or newInstance creates
     * it.
     */
    public ArrayList<String> images = null;
    public String tc_thumbnail = "";
    public String track_name = "";
    public String track_cover = "";
    public String track_source = "";
    public String track_href = "";
    public String track_link = "";
    public String track_cta = "";
    public String track_artist = "";
    public String track_url = "";
    public String track_waveform = "";
    /**
     * -1 means unknown. addSongWaveAndDuration replaces it only with a positive value, and
     * toJSonObject omits it while it is negative.
     */
    public int track_duration = -1;
    
    /**
     * Raw server reply kept by setServerJson. The URL fields after it are read from it and guarded
     * by the object's lock.
     */
    private String server_json = "";
    private String video_url = "";
    private String slide_url = "";
	private String thumbnail_url = "";
	private List<String> image_urls = new ArrayList<String>();
	private String tc_thumbnail_url = "";
	/**
	 * repeat stays 0 until setPlayParameter sets it to 1. music_start and milli_per_slide default
	 * to 0 and 3000 and are stored under music_start and time_per_slide.
	 */
	private int repeat = 0;
	private long music_start = 0;
	private long milli_per_slide = 3000;
	
	public SlideObject() {
		created_time = getCurrentTime();
	}
	
	/**
	 * Sets the five main track fields and stamps created_time; every other field keeps its
	 * default.
	 */
	public SlideObject(String track_name, String tUrl, String tArtist, String tCover, String tCta) {
		this.track_name = track_name;
		track_url = tUrl;
		track_artist = tArtist;
		track_cover = tCover;
		track_cta = tCta;
		created_time = getCurrentTime();
	}
	
	/**
	 * Copies every field into a new slide. images gets a fresh list, so adding photos to the copy
	 * leaves the original alone, but image_urls points at the same list object.
	 */
	public static SlideObject newInstance(SlideObject slideObject) {
		SlideObject retObj = null;
		if (slideObject == null)
			return retObj;
		retObj = new SlideObject(slideObject.track_name, slideObject.track_url, slideObject.track_artist, 
									slideObject.track_cover, slideObject.track_cta);
		retObj.slide_id = slideObject.slide_id;
		retObj.m_folder = slideObject.m_folder;
		retObj.slide_thumbnail = slideObject.slide_thumbnail;
		retObj.tc_thumbnail = slideObject.tc_thumbnail;
		retObj.title = slideObject.title;
		retObj.created_time = slideObject.created_time;
		retObj.images = new ArrayList<String>();
		if (slideObject.images != null) {
			for (String im : slideObject.images)
				retObj.images.add(im);
		}
		retObj.track_thumbnail = slideObject.track_thumbnail;
		retObj.track_source = slideObject.track_source;
		retObj.track_href = slideObject.track_href;
		retObj.track_link = slideObject.track_link;
		retObj.track_waveform = slideObject.track_waveform;
		retObj.track_duration = slideObject.track_duration;
		retObj.server_json = slideObject.server_json;
		retObj.slide_url = slideObject.slide_url;
		retObj.video_url = slideObject.video_url;
		retObj.thumbnail_url = slideObject.thumbnail_url;
		retObj.tc_thumbnail_url = slideObject.tc_thumbnail_url;
		retObj.image_urls = slideObject.image_urls;
		retObj.repeat = slideObject.repeat;
		retObj.music_start = slideObject.music_start;
		retObj.milli_per_slide = slideObject.milli_per_slide;
		return retObj;
	}
	
	/**
	 * Creates the list on first use, then appends in order, keeping duplicates.
	 */
	public void addPhotos(List<String> photos) {
		if (images == null)
			images = new ArrayList<String>();
		images.addAll(photos);
	}
	
	public ArrayList<String> getPhotos() {
		return images;
	}
	
	/**
	 * Overwrites the five track fields as given, unlike addSongWaveAndDuration, which ignores
	 * empty values.
	 */
	public void addSongInfo(String track_name, String tUrl, String tArtist, String tCover, String cta) {
		this.track_name = track_name;
		track_url = tUrl;
		track_artist = tArtist;
		track_cover = tCover;
		track_cta = cta;
	}
	
	public void addExtraSongDetails(String track_source, String track_href, String track_link) {
		this.track_source = track_source;
		this.track_href = track_href;
		this.track_link = track_link;
	}
	
	/**
	 * Returns null for null or empty input, or when parsing throws a JSONException before the
	 * slide is built. Missing strings read as "", a missing duration as -1, and the play values as
	 * 0, 0 and 3000. A JSONException after the slide exists, such as a failing images entry,
	 * returns the slide filled only up to that point.
	 */
	public static SlideObject fromJSon(String json) {
		SlideObject slide = null;
		if (json == null || json.length() < 1)
			return slide;
		try {
			JSONObject obj = JSONObjectInstrumentation.init(json);
			
			String track_name = getJSonString(obj, JSON_Track_Name);
			String tUrl = getJSonString(obj, JSON_Track_Url);
			String tArtist = getJSonString(obj, JSON_Track_Artist);
			String tCover = getJSonString(obj, JSON_Track_Cover);
			String tCta = getJSonString(obj, JSON_Track_Cta);
			String tSource = getJSonString(obj, JSON_Track_Source);
			String tHref = getJSonString(obj, JSON_Track_Href);
			String tLink = getJSonString(obj, JSON_Track_Link);
			String tWave = getJSonString(obj, JSON_Track_Waveform);
			int tDuration = getJSonInt(obj, JSON_Track_Duration);
			// The constructor stamps created_time with the current time, but setCreatedTime below
			// overwrites it, with "" when the key is absent.
			slide = new SlideObject(track_name, tUrl, tArtist, tCover, tCta);
			slide.addExtraSongDetails(tSource, tHref, tLink);
			// The waveform and duration replace the defaults only when non-empty and positive, so
			// a missing duration leaves -1.
			slide.addSongWaveAndDuration(tWave, tDuration);
			
			// "images" is left out for a slide without photos, whose images then stay null.
			JSONArray imgs = obj.optJSONArray(JSON_Images);
			if (imgs != null)
				slide.images = new ArrayList<String>();
			for (int i = 0; imgs != null && i < imgs.length(); i++) {
				slide.images.add(imgs.getString(i));
			}
			slide.slide_thumbnail = getJSonString(obj, JSON_Slide_Thumbnail);
			slide.tc_thumbnail = getJSonString(obj, JSON_TC_Thumbnail);
			String title = getJSonString(obj, JSON_Title);
			// A missing or empty title keeps the default title instead of becoming empty.
			if (title != null && title.length() > 0)
				slide.title = title;
			slide.setTrackThumbnail(getJSonString(obj, JSON_Track_Thumbnail));
			slide.setCreatedTime(getJSonString(obj, JSON_Created_Time));
			
			slide.setId(getJSonString(obj, JSON_Slide_ID));
			slide.setFolder(getJSonString(obj, JSON_Folder_Name));
			slide.slide_url = getJSonString(obj, JSON_Url);
			slide.video_url = getJSonString(obj, JSON_Video_Url);
			
			slide.thumbnail_url = getJSonString(obj, JSON_Thumbnail_Url);
			slide.tc_thumbnail_url = getJSonString(obj, JSON_TC_Thumbnail_Url);
			
			slide.repeat = obj.optInt(JSON_Slide_Repeat, 0);
			slide.music_start = obj.optLong(JSON_Music_Start, 0);
			slide.milli_per_slide = obj.optLong(JSON_Time_Per_Slide, 3000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return slide;
	}
	
	/**
	 * Writes only non-empty strings and non-negative numbers, and writes images only when the list
	 * has entries. A fresh slide's -1 duration and empty URLs are therefore left out. Returns null
	 * if any put throws.
	 */
	public JSONObject toJSonObject() {
		JSONObject obj = new JSONObject();
		try {
			addJSonValue(obj, SlideObject.JSON_Track_Thumbnail, track_thumbnail);
			addJSonValue(obj, SlideObject.JSON_Created_Time, created_time);
			if (images != null && images.size() > 0) {
				JSONArray imgs = new JSONArray();
				for (String s: images)
					imgs.put(s);
				obj.put(JSON_Images, imgs);
			}
			addJSonValue(obj, SlideObject.JSON_Slide_Thumbnail, slide_thumbnail);
			addJSonValue(obj, SlideObject.JSON_TC_Thumbnail, tc_thumbnail);
			addJSonValue(obj, SlideObject.JSON_Title, title);
			addJSonValue(obj, SlideObject.JSON_Track_Name, track_name);
			addJSonValue(obj, SlideObject.JSON_Track_Url, track_url);
			addJSonValue(obj, SlideObject.JSON_Track_Artist, track_artist);
			addJSonValue(obj, SlideObject.JSON_Track_Cover, track_cover);
			addJSonValue(obj, SlideObject.JSON_Track_Cta, track_cta);
			addJSonValue(obj, SlideObject.JSON_Track_Source, track_source);
			addJSonValue(obj, SlideObject.JSON_Track_Href, track_href);
			addJSonValue(obj, SlideObject.JSON_Track_Link, track_link);
			addJSonValue(obj, SlideObject.JSON_Track_Duration, track_duration);
			addJSonValue(obj, SlideObject.JSON_Track_Waveform, track_waveform);
			addJSonValue(obj, SlideObject.JSON_Slide_ID, slide_id);
			addJSonValue(obj, SlideObject.JSON_Folder_Name, m_folder);
			addJSonValue(obj, SlideObject.JSON_Url, slide_url);
			addJSonValue(obj, SlideObject.JSON_Video_Url, video_url);
			addJSonValue(obj, SlideObject.JSON_Thumbnail_Url, thumbnail_url);
			addJSonValue(obj, SlideObject.JSON_TC_Thumbnail_Url, tc_thumbnail_url);
			addJSonValue(obj, JSON_Slide_Repeat, repeat);
			addJSonValue(obj, JSON_Music_Start, music_start);
			addJSonValue(obj, JSON_Time_Per_Slide, milli_per_slide);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}
	
	public String toJSonString() {
		JSONObject obj = toJSonObject();
		return (obj == null ? "" : JSONObjectInstrumentation.toString(obj));
	}
	
	/**
	 * Any JSONException, such as a missing key, yields "".
	 */
	private static String getJSonString(JSONObject obj, String key) {
		String ret = "";
		if (obj == null)
			return ret;
		try {
			ret = obj.getString(key);
		} catch (JSONException e) {	} 
		return ret;
	}
	
	/**
	 * Missing or non-numeric values give -1.
	 */
	private static int getJSonInt(JSONObject obj, String key) {
		int ret = -1;
		if (obj == null)
			return ret;
		ret = obj.optInt(key, -1);
		return ret;
	}
	
	/**
	 * The int and long overloads skip negative values, so -1 markers never reach the JSON; the
	 * String overload skips null and empty values.
	 */
	private static void addJSonValue(JSONObject obj, String key, int value) throws JSONException {
		if (obj == null || key == null || key.length() < 1) {
			return;
		}
		if (value >= 0) {
			obj.put(key, value);
		}
	}
	
	private static void addJSonValue(JSONObject obj, String key, String value) throws JSONException{
		if (obj == null || key == null || value == null || key.length() < 1 || value.length() < 1) {
			return;
		}
		obj.put(key, value);
	}
	
	private static void addJSonValue(JSONObject obj, String key, long value) throws JSONException {
		if (obj == null || key == null || key.length() < 1) {
			return;
		}
		if (value >= 0) {
			obj.put(key, value);
		}
	}
	
	private String getCurrentTime() {
		return "" + System.currentTimeMillis();
	}
	
	/**
	 * Formats created_time with the context's medium date format. Text that is not a number, such
	 * as "" from JSON without created_time, or a value of 0 or less, falls back to the current
	 * time.
	 */
	public String getCurrentTimeString(Context cont) {
		if (cont == null)
			return "";
		long millis = 0;
		try {
			millis = Long.parseLong(created_time);
		} catch (NumberFormatException e) {
			millis = System.currentTimeMillis();
		}
		if (millis <= 0)
			millis = System.currentTimeMillis();
		Date date = new Date(millis);
		return DateFormat.getMediumDateFormat(cont).format(date);
	}
	
	public void setId(String id) {
		slide_id = id;
	}
	
	public void setTrackThumbnail(String thumbnail) {
		track_thumbnail = thumbnail;
	}
	
	public void setCreatedTime(String ctime) {
		created_time = ctime;
	}
	
	public String getServerJson() {
		synchronized (this) {
			return server_json;
		}
	}
	
	/**
	 * Keeps the raw reply and reads its top-level url plus meta.thumb_url and meta.video_url; null
	 * or empty input changes nothing. If meta is missing, slide_url is already updated but the
	 * other two keep their old values.
	 */
	public void setServerJson(String json) {
		synchronized (this) {
			if (json == null || json.length() < 1)
				return;
			server_json = json;
			try {
				JSONObject obj = JSONObjectInstrumentation.init(server_json);
				slide_url = getJSonString(obj, JSON_Url);
				JSONObject meta_data = obj.getJSONObject(JSON_Meta_Data);
				thumbnail_url = getJSonString(meta_data, JSON_Thumbnail_Url);
				video_url = getJSonString(meta_data, JSON_Video_Url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * These getters take the same lock as setServerJson, so a reader sees the URLs from before or
	 * after a whole update, never a mix.
	 */
	public String getSlideUrl() {
		synchronized (this) {
			return slide_url;
		}
	}
	
	public String getVideoUrl() {
		synchronized (this) {
			return this.video_url;
		}
	}
	
	public String getThumbnailUrl() {
		synchronized (this) {
			return thumbnail_url;
		}
	}
	
	public String getTCThumbnailUrl() {
		synchronized (this) {
			return tc_thumbnail_url;
		}
	}

	public String getFolder() {
		return m_folder;
	}

	public void setFolder(String folder) {
		this.m_folder = folder;
	}
	
	public String getId() {
		return slide_id;
	}
	
	public String getCta(){
		return track_cta;
	}
	
	public void addSongWaveAndDuration(String track_waveform, int track_duration) {
		if (track_waveform != null && track_waveform.length() > 0) {
			this.track_waveform = track_waveform;
		}
		if (track_duration > 0) {
			this.track_duration = track_duration;
		}
	}
	
	/**
	 * Always sets repeat to 1. A negative start or a non-positive time per slide keeps the
	 * previous value, so (-1, 4000) changes only the time per slide.
	 */
	public void setPlayParameter(long music_start, long time_per_slide) {
		this.repeat = 1;
		if (music_start >= 0)
			this.music_start = music_start;
		if (time_per_slide > 0)
			this.milli_per_slide = time_per_slide;
	}
	
	public int getRepeat() {
		return repeat;
	}
	
	public long getMusicStart() {
		return music_start;
	}
	
	public long getTimePerSlide() {
		return milli_per_slide;
	}
}
