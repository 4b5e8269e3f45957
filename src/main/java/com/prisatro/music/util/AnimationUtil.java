/*
 * Static helpers that pair a visibility change with a one-shot view animation lasting the
 * platform's short animation time. slideInBottom and expand set VISIBLE before starting, while
 * slideOutBottom starts the animation before setting GONE. getDuration reads the time from the
 * context's resources.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Show, hide and emphasis animations for a view. The visibility is set at once, so callers can
 * test it right after the call; the animation only plays on top of that.
 */
public class AnimationUtil {

	/**
	 * Makes the view VISIBLE, sliding it up from below its own bottom.
	 */
	public static void slideInBottom(Context cont, View view) {
		// Y moves from 1f, one own height down, to 0f, the laid-out position; X stays put.
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(getDuration(cont));
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	/**
	 * Makes the view GONE, sliding it down out of its own bottom.
	 */
	public static void slideOutBottom(Context cont, View view) {
		// Y moves from 0f to 1f, ending one own height below the laid-out position.
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(getDuration(cont));
		// A parent still draws a child that has an animation, so the slide is seen although the
		// view is already GONE.
		view.startAnimation(anim);
		view.setVisibility(View.GONE);
	}

	/**
	 * Briefly grows the (visible) view by 15% around its centre and back, to draw attention to a
	 * change in it.
	 */
	public static void expand(Context cont, View view) {
		Animation anim = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Half the time each way, so with one reversed repeat the whole pulse lasts the full short
		// time; e.g. 200 ms gives 100 ms out and 100 ms back.
		anim.setDuration(getDuration(cont) / 2);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	private static long getDuration(Context cont) {
		// The value is in milliseconds, widened from int to long for setDuration.
		return cont.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}
}
