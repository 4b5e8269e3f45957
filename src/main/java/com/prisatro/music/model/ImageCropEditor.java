/*
 * Applies a Matrix to a bitmap, then cuts a square from the result whose corner is the matrix
 * translation. Priority 10 sorts it before editors with higher priority values.
 */
package com.prisatro.music.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageCropEditor extends ImageEditors {
	private Matrix m_matrix = null;
	private Matrix m_ivMatrix = null;
	private int m_width = 360;
	
	private ImageCropEditor(Matrix matrix, int width) {
		m_priority = 10;
		m_matrix = matrix;
		m_width = width;
	}
	
	public static ImageCropEditor getInstance(Matrix matrix, int width) {
		return new ImageCropEditor(matrix, width);
	}
	
	public void setViewMatrix(Matrix ivMatrix) {
		m_ivMatrix = ivMatrix;
	}
	
	@Override
	public Bitmap apply(Bitmap bmp) {
		return apply(bmp, m_matrix);
	}
	
	public Bitmap apply(Bitmap bmp, Matrix matrix) {
		if (bmp == null || matrix == null)
			return bmp;
		
		float [] v = new float[9];
		matrix.getValues(v);
		// The corner uses the absolute translation, so a pan of -200 on X starts the crop at
		// column 200 of the transformed image.
		int x = (int)v[Matrix.MTRANS_X];
		if (x < 0)
			x *= -1;
		int y = (int)v[Matrix.MTRANS_Y];
		if (y < 0)
			y *= -1;
		
		Bitmap newBMP = Bitmap.createBitmap(bmp, 
											0, 
											0, 
											bmp.getWidth(), 
											bmp.getHeight(), 
											matrix, 
											true);
		
		// The side shrinks to fit the right edge, then the bottom edge. For a 500x400 result at
		// x=200, y=100 with width 360, it becomes 300, and 100+300 then fits the height.
		int nWidth = m_width;
		if (x + nWidth > newBMP.getWidth()) {
			nWidth = newBMP.getWidth() - x;
		}
		if (y + nWidth > newBMP.getHeight()) {
			nWidth = newBMP.getHeight() - y;
		}
		newBMP = Bitmap.createBitmap(newBMP, x, y, nWidth, nWidth);
		
		return newBMP;
	}
	
	public Matrix getMatrix() {
		return m_matrix;
	}
	
	public Matrix getViewMatrix() {
		return this.m_ivMatrix;
	}
}
