/*
 * A Volley NetworkImageView whose measured height is forced to its measured width, so it forms a
 * square at any cell width.
 */
package com.prisatro.music.util;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that is as tall as it is wide, for grid cells.
 */
public class SquareNetworkImageView extends NetworkImageView {

	public SquareNetworkImageView(Context context) {
		super(context);
	}

	public SquareNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This runs after super, so the width already reflects the parent's limits; the height
		// spec is overridden, and a 360 px wide cell gives a 360x360 view.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
