/*
 * Value object for a song, built only through its static factories. fromJSon and fromJSonString
 * parse catalogue entries through getJsonString, and newInstanceLocal fills a device song.
 * setCoverNPreview is the only method that changes a song later. Every text field starts as "", so
 * getters return non-null unless null is passed as newInstanceLocal's path or to setCoverNPreview.
 */
package com.prisatro.music.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A song from the music catalogue or from the device's music library.
 * 
 * Catalogue songs come as JSON: {"href", "name", "artists", "cover", "preview", "duration"
 * (seconds), "waveform", "cta", "source", "link", "bundle_id"}; their cover and preview are URLs
 * or paths on the catalogue server. Device songs have the source "Local Music", the audio file
 * path as preview and the album art path (or "") as cover.
 */
public class SongObject {
	private static final String TAG = SongObject.class.getSimpleName();

	private static final String JSON_Href = "href";
	private static final String JSON_Name = "name";
	private static final String JSON_Artists = "artists";
	private static final String JSON_Cover = "cover";
	private static final String JSON_Preview = "preview";
	private static final String JSON_Duration = "duration";
	private static final String JSON_Waveform = "waveform";
	private static final String JSON_Cta = "cta";
	private static final String JSON_Source = "source";
	private static final String JSON_Link = "link";
	private static final String JSON_Bundle_Id = "bundle_id";

	private static final String Source_Local = "Local Music";

	private String m_href = "";
	private String m_name = "";
	private String m_artists = "";
	private String m_cover = "";
	private String m_preview = "";
	/**
	 * In seconds; -1 when unknown.
	 */
	private int m_duration = -1;
	private String m_waveform = "";
	private String m_cta = "";
	private String m_source = "";
	private String m_link = "";
	private String m_bundleId = "";

	/**
	 * Private, so songs come only from the factories, which apply the defaults and the
	 * required-field rule.
	 */
	private SongObject() {
	}

	/**
	 * Returns null for a null object or a missing or empty "href" or "name". Other missing text
	 * fields are "", a missing duration is -1.
	 */
	public static SongObject fromJSon(JSONObject json) {
		if (json == null)
			return null;

		SongObject song = new SongObject();
		song.m_href = getJsonString(json, JSON_Href);
		song.m_name = getJsonString(json, JSON_Name);
		// For example, {"href":"t1","name":""} gives an empty name and is rejected.
		if (song.m_href.length() < 1 || song.m_name.length() < 1)
			return null;

		song.m_artists = getJsonString(json, JSON_Artists);
		song.m_cover = getJsonString(json, JSON_Cover);
		song.m_preview = getJsonString(json, JSON_Preview);
		// optInt also converts a numeric string, so "duration":"180" gives 180; a non-numeric
		// value gives -1.
		song.m_duration = json.optInt(JSON_Duration, -1);
		song.m_waveform = getJsonString(json, JSON_Waveform);
		song.m_cta = getJsonString(json, JSON_Cta);
		song.m_source = getJsonString(json, JSON_Source);
		song.m_link = getJsonString(json, JSON_Link);
		song.m_bundleId = getJsonString(json, JSON_Bundle_Id);
		return song;
	}

	/**
	 * Parses a song JSON string; null when it is not valid JSON or fromJSon rejects it.
	 */
	public static SongObject fromJSonString(String json) {
		try {
			return fromJSon(new JSONObject(json));
		} catch (JSONException e) {
			// The error is logged and null returned, so callers treat bad JSON the same as a
			// rejected song.
			Log.w(TAG, "Failed to parse song: " + e.getMessage());
		}
		return null;
	}

	/**
	 * A song from the device's music library.
	 * 
	 * @param path      the audio file, played and copied as the preview
	 * @param thumbnail the album art file, or "" when there is none
	 */
	public static SongObject newInstanceLocal(String title, String artist, String path, String thumbnail) {
		SongObject song = new SongObject();
		song.m_name = title == null ? "" : title;
		song.m_artists = artist == null ? "" : artist;
		// Stored as given, even when null, unlike the other arguments.
		song.m_preview = path;
		song.m_cover = thumbnail == null ? "" : thumbnail;
		// href stays "", so the required-field rule of fromJSon does not apply to local songs.
		song.m_source = Source_Local;
		return song;
	}

	/**
	 * The value of key as text; "" when the object is null or the key is missing or null.
	 */
	public static String getJsonString(JSONObject json, String key) {
		// isNull catches both a missing key and an explicit JSON null; optString alone would turn
		// a JSON null into the text "null".
		if (json == null || json.isNull(key))
			return "";
		// Numbers and booleans come back as text, e.g. 42 gives "42".
		return json.optString(key, "");
	}

	public void setCoverNPreview(String cover, String preview) {
		// Neither value is checked, so passing null makes getCover or getPreview return null.
		m_cover = cover;
		m_preview = preview;
	}

	/**
	 * The catalogue's key of the track ("" for a local song).
	 */
	public String getHref() {
		return m_href;
	}

	public String getName() {
		return m_name;
	}

	public String getArtists() {
		return m_artists;
	}

	public String getCover() {
		return m_cover;
	}

	public String getPreview() {
		return m_preview;
	}

	/**
	 * The URL of the track's waveform image.
	 */
	public String getWaveform() {
		return m_waveform;
	}

	/**
	 * In seconds; -1 when unknown.
	 */
	public int getDuration() {
		return m_duration;
	}

	/**
	 * The call-to-action text of the music provider, may be "".
	 */
	public String getCTA() {
		return m_cta;
	}

	/**
	 * The name of the music provider, or "Local Music".
	 */
	public String getSource() {
		return m_source;
	}

	public String getLink() {
		return m_link;
	}

	/**
	 * The Android package of the music provider's app, may be "".
	 */
	public String getBundleId() {
		return m_bundleId;
	}
}
