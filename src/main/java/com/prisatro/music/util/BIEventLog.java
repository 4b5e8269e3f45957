/*
 * Turns usage events into log lines under one tag. InitSession writes a session marker, BILog
 * builds the comma-joined event line, and AmazonLog adds a fixed prefix to a free-form name.
 */
package com.prisatro.music.util;

import android.util.Log;

/**
 * Logs usage events. Each event is one log line: the event name followed by its arguments,
 * joined by ",", e.g. "CLICK_SHARE,1400000000000,twitter".
 */
public class BIEventLog {
	private static final String TAG = "BIEventLog";

	/**
	 * Each event is logged by name(), so renaming a constant changes the logged text.
	 */
	public enum BIEvent {
		ADD_TITLE,
		AUTHENTICATION,
		CHAT_TANGO_USER,
		CHOOOSE_PHOTO,
		CHOOSE_MUSIC,
		CLICK_CREATE_VIDEO,
		CLICK_SHARE,
		CREATE_SLIDE,
		PLAY_SLIDE,
		POST_SLIDE,
		PREVIEW,
		SHARE,
		SHARE_LATER,
		SKIP_MUSIC,
		SLIDE_PREVIEW,
		SUBMIT_PHOTO,
		TO_TANGO
	}

	/**
	 * Starts a new session, logged with its start time in milliseconds; called once when the app
	 * starts.
	 */
	public static void InitSession() {
		Log.i(TAG, "session," + System.currentTimeMillis());
	}

	/**
	 * Logs an event with its arguments. A null argument is written as "".
	 */
	public static void BILog(BIEvent event, String... args) {
		StringBuilder line = new StringBuilder(event.name());
		// With no arguments, only the event name is logged.
		for (String arg : args) {
			// Arguments are not escaped, so an argument that contains "," reads as two fields.
			line.append(',').append(arg == null ? "" : arg);
		}
		Log.i(TAG, line.toString());
	}

	/**
	 * Logs an event of an Amazon recording (BaseController.submitEventAmazon), as
	 * "Amazon,<event>".
	 */
	public static void AmazonLog(String event) {
		Log.i(TAG, "Amazon," + event);
	}
}
