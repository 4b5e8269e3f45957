package com.prisatro.music.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisatro.music.util.FontHelper;

public class ImageAddTextEditor extends ImageEditors {
	private String m_text = "";
	private float m_size = 0.0f;
	private int m_color = 0;
	private int m_leftMargin = 0;
	private int m_topMargin = 0;
	private int m_height = 0;
	private String m_font = "";
	private float m_ratio = 1.0f;
	private FontHelper m_fontUtil = null;
	
	private ImageAddTextEditor() {
		m_priority = 30;
	}
	
	/**
	 * Leaves the font helper null, so apply and adjustText need the Context overload.
	 */
	public static ImageAddTextEditor getInstance() {
		return new ImageAddTextEditor();
	}
	
	public static ImageAddTextEditor getInstance(Context cont, String text, float size, int color, int left, int top, int height, String font) {
		ImageAddTextEditor editor = new ImageAddTextEditor();
		editor.m_fontUtil = FontHelper.getInstance(cont);
		editor.m_text = text;
		editor.m_size = size;
		editor.m_color = color;
		editor.m_leftMargin = left;
		editor.m_topMargin = top;
		editor.m_height = height;
		editor.m_font = font;
		return editor;
	}
	
	@Override
	public Bitmap apply(Bitmap bmp) {
		Bitmap mutable = null;
		Canvas canvas = null;
		if ( bmp.isMutable() ) {
			mutable = bmp;
			canvas = new Canvas(bmp);
		} else {
			mutable = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(mutable);
			canvas.drawBitmap(bmp, 0, 0, null);
		}
		Paint p = new Paint();
		p.setColor(m_color);
		p.setTextSize(m_size);
		p.setTextAlign(Paint.Align.LEFT);
		Typeface tf = m_fontUtil.getTypeface(m_font);
		if ( tf != null ) {
			p.setTypeface(tf);			
		}
		// drawText takes the baseline as y, so the text sits m_height below the top margin; top 40
		// and height 30 give a baseline at 70.
		canvas.drawText(m_text, m_leftMargin, m_topMargin + m_height, p);
		return mutable;
	}

	// the "ratio" maps the size of textview to the "real" font size
	// as the view is smaller than the size of the image.
	public void adjustText(TextView tv, float ratio) {
		if ( tv != null ) {
			final ViewGroup.LayoutParams vlp = tv.getLayoutParams();
			if ( vlp instanceof ViewGroup.MarginLayoutParams ) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)vlp;
				tv.setText(m_text);
				// setTextSize uses sp here; size 60 with ratio 2 shows as 30. The ratio is kept so
				// that update maps the view's size back.
				m_ratio = ratio;
				tv.setTextSize(m_size/ratio);
				tv.setTextColor(m_color);
				Typeface tf = m_fontUtil.getTypeface(m_font);
				if ( tf != null ) {
					tv.setTypeface(tf);			
				}

				params.setMargins(m_leftMargin, m_topMargin, -250, -250);
				tv.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Reads the view's text, size, color and position back; the size is mapped back through the
	 * ratio of the last adjustText (1 before any). Height and font are left unchanged.
	 */
	public void update(TextView tv) {
		if ( tv != null ) {
			ViewGroup.LayoutParams vlp = tv.getLayoutParams();
			if ( vlp instanceof ViewGroup.MarginLayoutParams ) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)vlp;
				m_text = "" + tv.getText();
				m_size = tv.getTextSize() / tv.getResources().getDisplayMetrics().scaledDensity * m_ratio;
				m_color = tv.getCurrentTextColor();
				m_leftMargin = params.leftMargin;
				m_topMargin = params.topMargin;
			}
		}
	}
	
	/**
	 * Height and font are left unchanged.
	 */
	public void update(String text, float size, int color, int left, int top) {
		m_text = text;
		m_size = size;
		m_color = color;
		m_leftMargin = left;
		m_topMargin = top;
	}
	
	public String getFont() {
		return m_font;
	}
}
