/*
 * Reports screen metrics and prepares photos. decodeBitmapFromFile first reads only the image
 * bounds to pick a power-of-two sample size, then decodes at that size. It then passes the bitmap
 * and its EXIF orientation tag to rotateBitmap, and copies the result when a mutable bitmap was
 * asked for but not delivered. getDesiredPhotoSize builds on getScreenSizePx to give the square
 * target size, and saveBmpToFile writes a bitmap as PNG and always closes its stream. All methods
 * are static and share no state beyond the log tag.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screen sizes and bitmap helpers: decoding at a reduced size, rotating by EXIF orientation and
 * saving as PNG.
 */
public class DisplayUtil {
	private static final String TAG = DisplayUtil.class.getSimpleName();

	/**
	 * The screen size in pixels, x the width and y the height.
	 */
	public static Point getScreenSizePx(Context cont) {
		DisplayMetrics dm = cont.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Converts dp to pixels; dpToPx(cont, 1) is the number of pixels per dp.
	 */
	public static float dpToPx(Context cont, int dp) {
		return dp * cont.getResources().getDisplayMetrics().density;
	}

	/**
	 * The size photos are decoded to: slides are squares as wide as the screen's short side, so
	 * both x and y are that side.
	 */
	public static Point getDesiredPhotoSize(Context cont) {
		Point screen = getScreenSizePx(cont);
		// Taking the smaller side keeps the square inside the screen in either orientation; a
		// 1080x1920 screen gives 1080x1080.
		int side = screen.x < screen.y ? screen.x : screen.y;
		return new Point(side, side);
	}

	/**
	 * Decodes a photo file at the smallest power-of-two reduction that still covers reqWidth x
	 * reqHeight, turned upright by its EXIF orientation. Returns null when the file can't be
	 * decoded.
	 * 
	 * @param mutable whether the returned bitmap must be mutable (to draw on it)
	 */
	public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight, boolean mutable) {
		if (path == null || path.length() < 1)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// In this pass decodeFile allocates no pixels and only fills outWidth and outHeight, so
		// the size can be chosen without loading the full image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// For a 4000x3000 photo and a 1080x1080 request the sample size is 2 (2000x1500).
		int inSampleSize = 1;
		// A zero or negative request skips scaling, and the photo is decoded at full size.
		if (reqWidth > 0 && reqHeight > 0) {
			// The loop doubles only while the next halving still leaves both sides at least the
			// requested size, so the result is never smaller than asked; a 640x480 photo with a
			// 1080 request stays at 1 because 320 is already below 1080.
			while ((options.outWidth / (inSampleSize * 2)) >= reqWidth
					&& (options.outHeight / (inSampleSize * 2)) >= reqHeight) {
				inSampleSize *= 2;
			}
		}

		// This must be turned off again, or the second decodeFile would again return only the
		// bounds and no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		// inMutable is only a request to the decoder, which is why mutability is checked again
		// after rotation.
		options.inMutable = mutable;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		if (bmp == null)
			return null;

		// A missing or unreadable EXIF block only logs a warning and keeps the decoded bitmap
		// unrotated.
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			bmp = rotateBitmap(bmp, orientation);
		} catch (IOException e) {
			Log.w(TAG, "Failed to read the orientation of " + path + ": " + e.getMessage());
		}

		// The matrix form of createBitmap in rotateBitmap returns an immutable bitmap, so a
		// mutable request after a rotation ends in this ARGB_8888 copy, briefly holding two
		// bitmaps.
		if (mutable && !bmp.isMutable()) {
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		return bmp;
	}

	/**
	 * Turns a bitmap upright according to an EXIF orientation value (ExifInterface.ORIENTATION_*).
	 * A null bitmap gives null; normal or unknown orientations return the bitmap unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, int orientation) {
		if (bmp == null)
			return null;

		// setRotate and setScale replace the matrix and postScale is applied after it, so each
		// flip case is a rotation followed by a horizontal mirror.
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		// ORIENTATION_NORMAL, ORIENTATION_UNDEFINED and any other value land here and return the
		// same object without a copy.
		default:
			return bmp;
		}

		// For the 90 and 270 cases width and height swap in the result, so 640x480 becomes
		// 480x640; the final true smooths the resampled pixels.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap to the file as PNG. Returns false for a null bitmap or a write error.
	 */
	public static boolean saveBmpToFile(Bitmap bmp, File file) {
		if (bmp == null)
			return false;

		boolean saved = false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so compress ignores the quality of 100; saved keeps compress's own
			// false when writing fails.
			saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "Failed to save bitmap to " + file.getAbsolutePath() + ": " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					// A failed close is swallowed, so the returned value reflects only compress.
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return saved;
	}
}
