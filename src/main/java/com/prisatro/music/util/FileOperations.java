/*
 * Copies files by streaming them through an 8 KB buffer, and deletes folder trees depth first. The
 * path overload opens a FileInputStream and hands it to the stream overload, which from then on
 * owns the stream and closes it whether or not the copy succeeds. Errors are logged and reported
 * as false, never thrown.
 */
package com.prisatro.music.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete helpers.
 */
public class FileOperations {
	private static final String TAG = FileOperations.class.getSimpleName();

	/**
	 * Copies the file at srcPath to desPath, replacing it. The folder of desPath must exist.
	 * Returns false when the source can't be read or the target can't be written.
	 */
	public static boolean CopyTo(String srcPath, String desPath) {
		InputStream in = null;
		try {
			in = new FileInputStream(srcPath);
		} catch (IOException e) {
			Log.e(TAG, "Cannot read " + srcPath + ": " + e.getMessage());
			// Nothing is created at desPath when the source can't be opened.
			return false;
		}
		return CopyTo(in, desPath);
	}

	/**
	 * Writes everything read from the stream to desPath, then closes the stream.
	 */
	public static boolean CopyTo(InputStream in, String desPath) {
		boolean copied = false;
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing target, so a copy that fails midway leaves a
			// partial file behind.
			out = new FileOutputStream(desPath);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			copied = true;
		} catch (IOException e) {
			Log.e(TAG, "Failed to copy to " + desPath + ": " + e.getMessage());
		} finally {
			try {
				// The stream is closed here even when the caller opened it, so callers must not
				// use it after this call.
				in.close();
			} catch (IOException e) {
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close can mean buffered bytes never reached the file, so it turns a
					// finished copy into false.
					copied = false;
				}
			}
		}
		return copied;
	}

	/**
	 * Deletes a folder with everything in it (or a single file).
	 */
	public static void deleteFolder(File folder) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion. Children go first because File.delete fails on a non-empty folder, and its
		// result is ignored, so failures are silent.
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		folder.delete();
	}
}
