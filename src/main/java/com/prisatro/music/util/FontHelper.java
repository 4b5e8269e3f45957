/*
 * Loads typefaces for a fixed list of three font names from the app's assets and caches them. A
 * process-wide singleton keeps the application context from the first getInstance call and a map
 * from name to loaded Typeface. getTypeface(int) turns a list position into a name, and
 * getTypeface(String) checks the name against the list, loads it on a cache miss and stores the
 * result. getFontImage derives preview file names from the same list without touching the assets.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts text can be written in. Each font <Name> is the asset
 * <Constants.FontFolder>/<Name>.ttf with the preview image <Name>.png beside it; typefaces are
 * loaded on first use and kept.
 */
public class FontHelper {
	private static final String TAG = FontHelper.class.getSimpleName();
	/**
	 * getTypeface(int) indexes this list, so positions callers hold depend on this order.
	 */
	private static final List<String> FONTS = Collections.unmodifiableList(Arrays.asList("Sans", "Serif", "Mono"));

	/**
	 * Being static, the instance and its context live for the rest of the process.
	 */
	static private FontHelper m_instance = null;
	private Context m_con = null;
	private final Map<String, Typeface> m_typefaces = new HashMap<String, Typeface>();

	private FontHelper(Context cont) {
		// Keeping the application context instead of the one passed in stops the static instance
		// from holding an Activity.
		if (cont != null)
			m_con = cont.getApplicationContext();
	}

	/**
	 * Only the first call's context is used. If that context is null, no typeface can be loaded.
	 */
	public static FontHelper getInstance(Context cont) {
		if (m_instance == null)
			m_instance = new FontHelper(cont);
		return m_instance;
	}

	/**
	 * The font names, in list order.
	 */
	public List<String> getFonts() {
		return FONTS;
	}

	/**
	 * The typeface of the font at the given list position, or null outside the list.
	 */
	public Typeface getTypeface(int position) {
		if (position < 0 || position >= FONTS.size())
			return null;
		return getTypeface(FONTS.get(position));
	}

	/**
	 * The typeface of the named font, or null for a null, empty or unknown name.
	 */
	public synchronized Typeface getTypeface(String name) {
		// No entry of FONTS is empty, so contains also rejects an empty name.
		if (name == null || !FONTS.contains(name) || m_con == null)
			return null;

		// The method holds the instance lock, so two threads asking for the same name load its
		// asset only once.
		Typeface tf = m_typefaces.get(name);
		if (tf == null) {
			try {
				// For "Serif" the asset path is Constants.FontFolder followed by the separator and
				// "Serif.ttf".
				tf = Typeface.createFromAsset(m_con.getAssets(), Constants.FontFolder + File.separator + name + ".ttf");
				m_typefaces.put(name, tf);
			} catch (RuntimeException e) {
				// A failed load is not cached, so this call returns null and the next call tries
				// again.
				Log.e(TAG, "Failed to load font " + name + ": " + e.getMessage());
			}
		}
		return tf;
	}

	/**
	 * The file name of the font's preview image inside the asset folder Constants.FontFolder, or
	 * null for an unknown font.
	 */
	public String getFontImage(String name) {
		if (name == null || !FONTS.contains(name))
			return null;
		return name + ".png";
	}
}
