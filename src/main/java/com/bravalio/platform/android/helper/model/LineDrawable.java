/*
 * Draws a solid bar across the bottom of its bounds as a tab underline, in a colour chosen by
 * Constant.gameID when the drawable is built.
 */
package com.bravalio.platform.android.helper.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;

/**
 * Underline of a tab: a bar of the given thickness along the bottom edge, in the gameID's
 * selected-tab text colour. The rest of the bounds stays transparent.
 */
public class LineDrawable extends Drawable {
	private Paint mPaint = new Paint();
	private int mThickness;

	public LineDrawable(Activity activity, int thickness) {
		mThickness = thickness;
		mPaint.setStyle(Paint.Style.FILL);
		// Read once here, so a later change of Constant.gameID does not recolour a drawable that
		// already exists.
		mPaint.setColor(Constant.gameID == 132 ? 0xFF333333 : Color.rgb(108, 67, 50));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// For bounds (0, 0, 200, 60) and a thickness of 4, the rectangle fills x 0 to 200 and y 56
		// to 60.
		canvas.drawRect(b.left, b.bottom - mThickness, b.right, b.bottom, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because everything above the bar is left unpainted.
		return PixelFormat.TRANSLUCENT;
	}
}
