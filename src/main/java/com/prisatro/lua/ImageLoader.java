/*
 * Decodes the image file at the given path into a bitmap with alpha and 32-bit color, through an
 * instrumented wrapper of decodeFile that takes the same path and options.
 */
package com.prisatro.lua;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class ImageLoader {
	private static final String TAG = "ImageLoader";
	
	public static Bitmap load(String resource_name) {
		Log.v(TAG, "load "+resource_name);

		BitmapFactory.Options o = new BitmapFactory.Options();
	    // Requests 8 bits for each of alpha, red, green and blue in every decoded pixel.
	    o.inPreferredConfig = Bitmap.Config.ARGB_8888; 
		return BitmapFactoryInstrumentation.decodeFile(resource_name, o);
	}
}
