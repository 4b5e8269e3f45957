/*
 * Builds request URLs for the music and tag services from two fixed bases plus country and
 * language query values. Country and language are static fields that take their values from the
 * default Locale when the class loads. setCountryAndLanguage changes them for every URL built
 * afterwards through the shared instance.
 */
package com.prisatro.music.model;

import java.util.Locale;

public class MusicProvider {
	
	private static final String m_base = "http://media-api.example";
	private static final String m_tagBase = "http://media-api.example";
	private static MusicProvider m_instance = null;
	
	protected static String m_country = Locale.getDefault().getCountry();
	protected static String m_language = Locale.getDefault().getLanguage();
	
	private MusicProvider() {
	}
	
	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static MusicProvider getInstance() {
		if (m_instance == null) {
			m_instance = new MusicProvider();
		}
		return m_instance;
	}
	
	public String getCountryString() {
		return "?country=" + m_country + "&lang=" + m_language;
	}
	
	public String getTopMusicURL() {
		return m_base + "/v3/toplist/toplist.json?country=" + m_country + "&lang=" + m_language;
	}
	
	public String getSearchURL(String key) {
		return m_base + "/searchbytrack?q=" + key + "&country=" + m_country + "&lang=" + m_language;
	}
	
	/**
	 * A relative id gets the base and "/stream/" in front, so "abc" becomes base + "/stream/abc".
	 * A value starting with "http" is returned as it is, and null or empty gives the bare
	 * "/stream/" URL.
	 */
	public String getMusicURL(String uri) {
		if (uri == null || uri.length() < 1) {
			uri = m_base + "/stream/";
		} else if (!uri.startsWith("http") && !uri.startsWith(("https"))){
			uri = m_base + "/stream/" + uri;
		}
		return uri;
	}
	
	/**
	 * Follows the same rule as getMusicURL, with "/cover/" as the path.
	 */
	public String getCoverURL(String uri) {
		if (uri == null || uri.length() < 1) {
			uri = m_base + "/cover/";
		} else if (!uri.startsWith("http") && !uri.startsWith(("https"))){
			uri = m_base + "/cover/" + uri;
		}
		return uri;
	}

    /**
     * Recommended tracks for the country and language; the answer is {"tracks":[song, ...]}.
     */
    public String getRecommendTrackUrl() {
        return m_base + "/recommend" + getCountryString();
    }

    public String getEmbedTrackURL(String key) {
        return m_base + "/track_embed/" + key;
    }
	
	public String getTagUrl() {
		return m_tagBase + "/tags?country=" + m_country + "&lang=" + m_language;
	}
	
	public String getTagUrlById(String id) {
		if (id == null || id.length() < 1)
			return "";
		return m_tagBase + "/listbytag/" + id + 
				"?country=" + m_country + "&lang=" + m_language;
	}
	
	public static void setCountryAndLanguage(String country, String language) {
		m_country = country;
		m_language = language;
	}
}
