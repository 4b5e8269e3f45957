/*
 * Compile-time names shared by activities, fragments and preference code, plus one mutable static:
 * the photo limit, read through getMaxPhotos and set through setMaxPhotos.
 */
package com.prisatro.music.util;

/**
 * Names and values shared across the app: file names inside a slide folder, intent extra and
 * preference keys, deep link parts, MIME types, and the photo selection limit.
 */
public class Constants {
	// Files inside a slide folder (files/javascript/<folder>/)
	public static final String VideoFileName = "video.mp4";
	public static final String AudioFileName = "audio";
	public static final String SoundWaveFileName = "wave.png";
	/**
	 * Sub-folder of the public Movies folder that slides are saved to.
	 */
	public static final String ExternalVideoFolder = "MusicPix";
	/**
	 * Asset folder holding the fonts (<Name>.ttf) and their previews (<Name>.png).
	 */
	public static final String FontFolder = "fonts";

	public static final String Image_Mime_Type = "image/jpeg";
	public static final String Video_Mime_Type = "video/mp4";

	public static final String MusicPix_Start_Url = "http://app.example/start";
	public static final String NewRelicAppToken = "NEWRELIC_APP_TOKEN";

	// Deep links: <scheme>://<function>?...
	public static final String Deeplink_Scheme_Tango_Music = "musicpix";
	public static final String Deeplink_Function_Create = "create";
	public static final String Deeplink_Function_SetCountry = "setcountry";

	// Intent extras
	public static final String Extra_Text = "extra_text";
	public static final String Extra_Size = "extra_size";
	public static final String Extra_Color = "extra_color";
	public static final String Extra_Font = "extra_font";
	public static final String Extra_Feed_Title = "extra_feed_title";
	public static final String Extra_Recipient = "extra_recipient";
	public static final String Extra_Selected_Photos = "extra_selected_photos";
	public static final String Extra_Share_Type = "extra_share_type";
	public static final String Extra_ShowSkip = "extra_show_skip";
	public static final String Extra_Slide = "extra_slide";
	public static final String Extra_Slide_Path = "extra_slide_path";
	public static final String Extra_Slide_Audio = "extra_slide_audio";
	public static final String Extra_Slide_Repeat = "extra_slide_repeat";
	public static final String Extra_Slide_Music_Start = "extra_slide_music_start";
	public static final String Extra_Slide_Time_PerSlide = "extra_slide_time_per_slide";

	// Preference keys (file "TM_Preference")
	public static final String Pref_First_Time_User = "pref_first_time_user";
	/**
	 * These keys live in the same "TM_Preference" file as InstagramLoginFragment's token.
	 */
	public static final String Pref_Last_Slide_Created = "pref_last_slide_created";
	public static final String Pref_Search_History = "pref_search_history";

	/**
	 * How many photos one slide may hold. SlideListActivity sets it from the available memory;
	 * activities started another way see the default.
	 */
	private static int m_maxPhotos = 20;

	public static int getMaxPhotos() {
		return m_maxPhotos;
	}

	/**
	 * The value is used as given with no bounds check, and as a plain static it goes back to 20
	 * whenever the process restarts.
	 */
	public static void setMaxPhotos(int max) {
		m_maxPhotos = max;
	}
}
