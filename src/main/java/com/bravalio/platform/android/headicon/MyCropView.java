/*
 * A custom Android view that shows a bitmap with a movable, resizable crop frame over it and
 * returns the framed region as a new bitmap. setBitmap places the bitmap in view coordinates
 * (mBmpBound) and starts the frame (mBorderBound) as the largest centered square. onTouchEvent
 * picks a corner, edge or center zone on ACTION_DOWN; each move then shifts or resizes the frame
 * by the delta from the last point, clamped to the bitmap. onDraw paints the bitmap, frame, thirds
 * guidelines and a dim overlay outside the frame. setBitmap must run before touches or
 * getCropedImage, since the rectangles stay null until then.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MyCropView extends View {
	/**
	 * The default width of border rectangle
	 */
	private float default_border_rect_width = 0;
	/**
	 * setBitmap sets both default sizes to the bitmap's shorter side, so the starting frame is
	 * always square.
	 */
	private float default_border_rect_height = 0;

	/**
	 * Read once in init and used only to center the bitmap in setBitmap.
	 */
	private float screenWidth;
	private float screenHeight;

	/**
	 * Length of each corner touch zone along the frame, and half of the minimum frame size that
	 * the fixBorder methods enforce.
	 */
	private static float BORDER_CORNER_LENGTH = 200.0F;
	/**
	 * Tolerance on either side of a frame line that still counts as touching it; it also insets
	 * the frame to form the center zone.
	 */
	private static float TOUCH_FIELD = 60.0F;
	private static final float BORDER_LINE_WIDTH = 6.0F;

	/**
	 * Placement used when the bitmap is larger than the screen in either dimension.
	 */
	private static final float BMP_LEFT = 0.0F;
	private static final float BMP_TOP = 20.0F;

	/**
	 * Zone codes returned by detectTouchPosition; -1 means no zone, and onActionMove then changes
	 * nothing.
	 */
	private static final int POS_TOP_LEFT = 0;
	private static final int POS_TOP_RIGHT = 1;
	private static final int POS_BOTTOM_LEFT = 2;
	private static final int POS_BOTTOM_RIGHT = 3;
	private static final int POS_TOP = 4;
	private static final int POS_BOTTOM = 5;
	private static final int POS_LEFT = 6;
	private static final int POS_RIGHT = 7;
	private static final int POS_CENTER = 8;

	private Paint mBmpPaint;
	private Paint mBorderPaint;
	private Paint mGuidelinePaint;
	private Paint mBgPaint;

	/**
	 * Cached size of mBorderBound, refreshed after every edge change; a center drag relies on it
	 * to keep the frame size fixed while moving.
	 */
	private float mBorderWidth;
	private float mBorderHeight;

	/**
	 * Last touch position; each move event is applied as the difference from this point.
	 */
	private PointF mLastPoint = new PointF();

	private Bitmap mBmpToCrop;

	/**
	 * Bitmap placement in view coordinates. In both branches of setBitmap its size equals the
	 * bitmap's pixel size, so the bitmap is drawn unscaled and getCropedImage can convert frame
	 * coordinates to pixels by subtraction alone.
	 */
	private RectF mBmpBound;
	private RectF mBorderBound;
	private RectF mDefaultBorderBound;

	/**
	 * Zone chosen on ACTION_DOWN and kept for all following move events.
	 */
	private int touchPos;

	/**
	 * When true, edge zones are disabled, corner drags change both edges by one delta, and the
	 * cropped output is forced square.
	 */
	private boolean shouldBeSquare = true;

	public MyCropView(Activity activity, boolean shouldBeSquare) {
		super(activity);
		this.shouldBeSquare = shouldBeSquare;
		init(activity);
	}

	public MyCropView(Activity activity) {
		this(activity, true);
	}

	private void init(Activity activity) {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Activity.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		mBmpPaint = new Paint();
		mBmpPaint.setAntiAlias(true);
		mBmpPaint.setFilterBitmap(true);

		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
		mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);

		mGuidelinePaint = new Paint();
		mGuidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
		mGuidelinePaint.setStrokeWidth(1.0F);

		mBgPaint = new Paint();
		mBgPaint.setColor(Color.parseColor("#B0000000"));
		// setAlpha replaces the alpha parsed from the color string, so the overlay is drawn with
		// alpha 150.
		mBgPaint.setAlpha(150);
	}

	public Bitmap getCropedImage() {
		// The frame's offset from the bitmap origin is its pixel offset, because the bitmap is
		// drawn 1:1.
		int x = (int) (mBorderBound.left - mBmpBound.left);
		int y = (int) (mBorderBound.top - mBmpBound.top);
		int w = (int) mBorderWidth;
		int h = (int) mBorderHeight;

		// If the region runs past the right edge, the full width from x = 0 is used instead; e.g.
		// bitmap width 800, x 500, w 400 gives 900 > 800, so w = 800, x = 0.
		if (x + w > mBmpToCrop.getWidth()) {
			w = mBmpToCrop.getWidth();
			x = 0;
		}

		if (y + h > mBmpToCrop.getHeight()) {
			h = mBmpToCrop.getHeight();
			y = 0;
		}

		// Negative offsets occur when the frame starts left of or above the bitmap; they are
		// clamped to 0.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}

		// Square side is the shorter of w and h; if it reaches either bitmap dimension it is
		// reduced by 10, e.g. a 600x800 bitmap with a 600x600 frame yields 590.
		int length = w > h ? h : w;
		if (length >= mBmpToCrop.getWidth()
				|| length >= mBmpToCrop.getHeight()) {
			length -= 10;
		}
		Bitmap ret = null;
		try {
			// If createBitmap throws, the stack trace is printed and null is returned.
			ret = Bitmap.createBitmap(mBmpToCrop, x, y,
					shouldBeSquare ? length : w, shouldBeSquare ? length
							: h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// createBitmap can hand back the source itself; the source is recycled only when the
		// result is a different object (including null), after which onDraw no longer draws it.
		if (ret != mBmpToCrop) {
			mBmpToCrop.recycle();
		}
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is skipped until setBitmap has run and after the source was recycled by
		// getCropedImage.
		if (mBmpToCrop != null && !mBmpToCrop.isRecycled()) {
			canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);
			canvas.drawRect(mBorderBound.left, mBorderBound.top,
					mBorderBound.right, mBorderBound.bottom, mBorderPaint);
			drawGuidlines(canvas);
			// The overlay is drawn last so it dims the bitmap area outside the frame.
			drawBackground(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setLastPosition(event);
			// Stops an enclosing container from taking over the gesture, so move events keep
			// reaching this view.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchPos = detectTouchPosition(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is computed against the previous point before that point is updated; other
			// actions are ignored and touchPos is not reset.
			onActionMove(event.getX(), event.getY());
			setLastPosition(event);
			break;
		}
		// Returning true claims the gesture so later move events are delivered.
		return true;
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			Log.e("TAG", "bitmap is null");
			return;
		}

		mBmpToCrop = bitmap;

		// The starting square side is the shorter bitmap dimension.
		if (mBmpToCrop.getWidth() >= mBmpToCrop.getHeight()) {
			default_border_rect_width = mBmpToCrop.getHeight();
			default_border_rect_height = mBmpToCrop.getHeight();
		} else {
			default_border_rect_width = mBmpToCrop.getWidth();
			default_border_rect_height = mBmpToCrop.getWidth();
		}

		mBmpBound = new RectF();
		// Example: screen 1080x1920 and bitmap 600x800 fit, so the bitmap is centered at left 240,
		// top 560, right 840, bottom 1360.
		if (mBmpToCrop.getWidth() > screenWidth
				|| mBmpToCrop.getHeight() > screenHeight) {
			mBmpBound.left = BMP_LEFT;
			mBmpBound.top = BMP_TOP;
			mBmpBound.right = mBmpBound.left + mBmpToCrop.getWidth();
			mBmpBound.bottom = mBmpBound.top + mBmpToCrop.getHeight();
		} else {
			mBmpBound.left = (screenWidth - mBmpToCrop.getWidth()) / 2.0F;
			mBmpBound.top = (screenHeight - mBmpToCrop.getHeight()) / 2.0F;
			mBmpBound.right = screenWidth - mBmpBound.left;
			mBmpBound.bottom = screenHeight - mBmpBound.top;
		}

		mDefaultBorderBound = new RectF();
		// Centers the default square in the bitmap area; with the example above, center x 540 and
		// side 600 give left 240.
		mDefaultBorderBound.left = ((mBmpBound.left + mBmpBound.right) - default_border_rect_width) / 2.0F;
		mDefaultBorderBound.top = ((mBmpBound.top + mBmpBound.bottom) - default_border_rect_height) / 2.0F;
		mDefaultBorderBound.right = mDefaultBorderBound.left
				+ default_border_rect_width;
		mDefaultBorderBound.bottom = mDefaultBorderBound.top
				+ default_border_rect_height;

		// The frame is a separate copy, so later edits do not change mDefaultBorderBound.
		mBorderBound = new RectF();
		mBorderBound.left = mDefaultBorderBound.left;
		mBorderBound.top = mDefaultBorderBound.top;
		mBorderBound.right = mDefaultBorderBound.right;
		mBorderBound.bottom = mDefaultBorderBound.bottom;

		// Caches the starting frame size for later drags.
		getBorderEdgeLength();

		invalidate();
	}

	private void getBorderEdgeLength() {
		mBorderWidth = mBorderBound.width();
		mBorderHeight = mBorderBound.height();
	}

	private void setLastPosition(MotionEvent event) {
		this.mLastPoint.x = event.getX();
		this.mLastPoint.y = event.getY();
	}

	/**
	 * Checks run in a fixed order: center first, then edges (non-square only), then left corners
	 * before right ones. With frame x 240..840 the center zone is x 300..780 and the left corner
	 * zone is x 180..440; in a frame narrower than 400 the corner zones overlap and the left
	 * corner wins.
	 */
	private int detectTouchPosition(float x, float y) {
		if (x > mBorderBound.left + TOUCH_FIELD
				&& x < mBorderBound.right - TOUCH_FIELD
				&& y > mBorderBound.top + TOUCH_FIELD
				&& y < mBorderBound.bottom - TOUCH_FIELD) {
			return POS_CENTER;
		}

		if (!shouldBeSquare) {
			// Edge zones need the touch along the edge to lie more than BORDER_CORNER_LENGTH from
			// both ends, so they never cover corner zones.
			if (x > mBorderBound.left + BORDER_CORNER_LENGTH
					&& x < mBorderBound.right - BORDER_CORNER_LENGTH) {
				// top
				if (y > mBorderBound.top - TOUCH_FIELD
						&& y < mBorderBound.top + TOUCH_FIELD) {
					return POS_TOP;
				}
				// bottom
				if (y > mBorderBound.bottom - TOUCH_FIELD
						&& y < mBorderBound.bottom + TOUCH_FIELD) {
					return POS_BOTTOM;
				}
			}

			if (y > mBorderBound.top + BORDER_CORNER_LENGTH
					&& y < mBorderBound.bottom - BORDER_CORNER_LENGTH) {
				// left
				if (x > mBorderBound.left - TOUCH_FIELD
						&& x < mBorderBound.left + TOUCH_FIELD) {
					return POS_LEFT;
				}
				// right
				if (x > mBorderBound.right - TOUCH_FIELD
						&& x < mBorderBound.right + TOUCH_FIELD) {
					return POS_RIGHT;
				}
			}
		}

		if (x > mBorderBound.left - TOUCH_FIELD
				&& x < mBorderBound.left + BORDER_CORNER_LENGTH) {
			// top-left
			if (y > mBorderBound.top - TOUCH_FIELD
					&& y < mBorderBound.top + BORDER_CORNER_LENGTH) {
				return POS_TOP_LEFT;
			}
			// bottom-left
			if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
					&& y < mBorderBound.bottom + TOUCH_FIELD) {
				return POS_BOTTOM_LEFT;
			}
		}

		if (x > mBorderBound.right - BORDER_CORNER_LENGTH
				&& x < mBorderBound.right + TOUCH_FIELD) {
			// top-right
			if (y > mBorderBound.top - TOUCH_FIELD
					&& y < mBorderBound.top + BORDER_CORNER_LENGTH) {
				return POS_TOP_RIGHT;
			}
			// bottom-right
			if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
					&& y < mBorderBound.bottom + TOUCH_FIELD) {
				return POS_BOTTOM_RIGHT;
			}
		}

		return -1;
	}

	private void onActionMove(float eventX, float eventY) {
		float dx = eventX - this.mLastPoint.x;
		float dy = eventY - this.mLastPoint.y;
		// Corner drags apply the same delta to two edges: dx when the bitmap is portrait or
		// square, dy when it is landscape. Each edge moves only while the other edge has not
		// reached the bitmap's side, so both stop together.
		switch (touchPos) {
		case POS_TOP_LEFT: {
			if (mBmpBound.width() <= mBmpBound.height()) {
				if (mBorderBound.left > mBmpBound.left) {
					resetTop(dx);
				}
				if (mBorderBound.top > mBmpBound.top) {
					resetLeft(dx);
				}
			} else {
				if (mBorderBound.left > mBmpBound.left) {
					resetTop(dy);
				}
				if (mBorderBound.top > mBmpBound.top) {
					resetLeft(dy);
				}
			}
		}
			break;
		case POS_TOP_RIGHT: {
			if (mBmpBound.width() <= mBmpBound.height()) {
				if (mBorderBound.right < mBmpBound.right) {
					// Dragging the top-right corner rightwards must raise the top, so the sign of
					// dx is flipped here.
					resetTop(-dx);
				}
				if (mBorderBound.top > mBmpBound.top) {
					resetRight(dx);
				}
			} else {
				if (mBorderBound.right < mBmpBound.right) {
					resetTop(dy);
				}
				if (mBorderBound.top > mBmpBound.top) {
					resetRight(-dy);
				}
			}
		}
			break;
		case POS_BOTTOM_LEFT: {
			if (mBmpBound.width() <= mBmpBound.height()) {
				if (mBorderBound.left > mBmpBound.left) {
					// Dragging the bottom-left corner leftwards must lower the bottom, so the sign
					// of dx is flipped here.
					resetBottom(-dx);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetLeft(dx);
				}
			} else {
				if (mBorderBound.left > mBmpBound.left) {
					resetBottom(dy);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetLeft(-dy);
				}
			}
		}
			break;
		case POS_BOTTOM_RIGHT: {
			if (mBmpBound.width() <= mBmpBound.height()) {
				if (mBorderBound.right < mBmpBound.right) {
					resetBottom(dx);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetRight(dx);
				}
			} else {
				if (mBorderBound.right < mBmpBound.right) {
					resetBottom(dy);
				}
				if (mBorderBound.bottom < mBmpBound.bottom) {
					resetRight(dy);
				}
			}
		}
			break;
		case POS_TOP:
			if (!shouldBeSquare)
				resetTop(dy);
			break;
		case POS_BOTTOM:
			if (!shouldBeSquare)
				resetBottom(dy);
			break;
		case POS_LEFT:
			if (!shouldBeSquare)
				resetLeft(dx);
			break;
		case POS_RIGHT:
			if (!shouldBeSquare)
				resetRight(dx);
			break;
		case POS_CENTER:
			// Translation keeps the cached size: left and top are clamped so the whole frame stays
			// on the bitmap, then right and bottom are rebuilt from them. E.g. bitmap x 240..840,
			// width 400, left 500 plus dx 100 gives 600, clamped to 440.
			mBorderBound.left += dx;
			if (mBorderBound.left < mBmpBound.left) {
				mBorderBound.left = mBmpBound.left;
			}
			if (mBorderBound.left > mBmpBound.right - mBorderWidth) {
				mBorderBound.left = mBmpBound.right - mBorderWidth;
			}

			mBorderBound.top += dy;
			if (mBorderBound.top < mBmpBound.top) {
				mBorderBound.top = mBmpBound.top;
			}
			if (mBorderBound.top > mBmpBound.bottom - mBorderHeight) {
				mBorderBound.top = mBmpBound.bottom - mBorderHeight;
			}

			mBorderBound.right = mBorderBound.left + mBorderWidth;
			mBorderBound.bottom = mBorderBound.top + mBorderHeight;
			break;
		}

		invalidate();
	}

	/**
	 * Moves one edge, refreshes the cached size, and then clamps the edge. The clamp relies on
	 * that refreshed size, and the size is refreshed again after the clamp.
	 */
	private void resetLeft(float dx) {
		mBorderBound.left += dx;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderLeft();
		getBorderEdgeWidth();
		getBorderEdgeHeight();
	}

	private void resetTop(float dy) {
		mBorderBound.top += dy;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderTop();
		getBorderEdgeWidth();
		getBorderEdgeHeight();
	}

	private void resetRight(float dx) {
		mBorderBound.right += dx;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderRight();
		getBorderEdgeWidth();
		getBorderEdgeHeight();
	}

	private void resetBottom(float dy) {
		mBorderBound.bottom += dy;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderBottom();
		getBorderEdgeWidth();
		getBorderEdgeHeight();
	}

	/**
	 * First enforces a minimum size of 2 * BORDER_CORNER_LENGTH (400) so the two corner zones
	 * cannot overlap. Then it clamps the edge to the bitmap, so a bitmap smaller than that keeps
	 * the border inside it. The size check uses the width measured before the clamp.
	 */
	private void fixBorderLeft() {
		if (this.mBorderWidth < BORDER_CORNER_LENGTH * 2.0F) {
			// Example: right 840 with a width of 350 sets left to 440, making the frame 400 wide
			// before the bitmap clamp.
			mBorderBound.left = (mBorderBound.right - 2.0F * BORDER_CORNER_LENGTH);
		}
		if (mBorderBound.left < mBmpBound.left) {
			mBorderBound.left = mBmpBound.left;
		}
	}

	private void fixBorderTop() {
		// Same rule for height: bottom 1360 with height 300 moves top to 960.
		if (mBorderHeight < BORDER_CORNER_LENGTH * 2.0F) {
			mBorderBound.top = (mBorderBound.bottom - 2.0F * BORDER_CORNER_LENGTH);
		}
		if (mBorderBound.top < mBmpBound.top) {
			mBorderBound.top = mBmpBound.top;
		}
	}

	private void fixBorderRight() {
		if (mBorderWidth < BORDER_CORNER_LENGTH * 2.0F) {
			mBorderBound.right = (mBorderBound.left + 2.0F * BORDER_CORNER_LENGTH);
		}
		if (mBorderBound.right > mBmpBound.right) {
			mBorderBound.right = mBmpBound.right;
		}
	}

	private void fixBorderBottom() {
		if (mBorderHeight < BORDER_CORNER_LENGTH * 2.0F) {
			mBorderBound.bottom = (mBorderBound.top + 2.0F * BORDER_CORNER_LENGTH);
		}
		if (mBorderBound.bottom > mBmpBound.bottom) {
			mBorderBound.bottom = mBmpBound.bottom;
		}
	}

	private void getBorderEdgeWidth() {
		mBorderWidth = mBorderBound.width();
	}

	private void getBorderEdgeHeight() {
		mBorderHeight = this.mBorderBound.height();
	}

	private void drawGuidlines(Canvas canvas) {
		float dx = mBorderBound.width() / 3.0F;
		canvas.drawLine(this.mBorderBound.left + dx, mBorderBound.top,
				mBorderBound.left + dx, mBorderBound.bottom, mGuidelinePaint);
		canvas.drawLine(mBorderBound.right - dx, mBorderBound.top,
				mBorderBound.right - dx, mBorderBound.bottom, mGuidelinePaint);

		float dy = mBorderBound.height() / 3.0F;
		canvas.drawLine(mBorderBound.left, mBorderBound.top + dy,
				mBorderBound.right, mBorderBound.top + dy, mGuidelinePaint);
		canvas
				.drawLine(mBorderBound.left, mBorderBound.bottom - dy,
						mBorderBound.right, mBorderBound.bottom - dy,
						mGuidelinePaint);
	}

	private void drawBackground(Canvas canvas) {
		// The frame is grown by 3 pixels, half the 6-pixel stroke, so the overlay stops at the
		// outer edge of the stroke instead of covering it.
		float left = this.mBorderBound.left - 3.0F;
		float top = mBorderBound.top - 3.0F;
		float right = mBorderBound.right + 3.0F;
		float bottom = mBorderBound.bottom + 3.0F;

		// Full-width band above the frame; the two side bands below span only the frame's height,
		// and the bottom band is full width again, so the four do not overlap.
		canvas.drawRect(mBmpBound.left, mBmpBound.top, mBmpBound.right, top,
				mBgPaint);

		canvas.drawRect(mBmpBound.left, top, left, bottom, mBgPaint);

		canvas.drawRect(right, top, mBmpBound.right, bottom, mBgPaint);

		canvas.drawRect(mBmpBound.left, bottom, mBmpBound.right,
				mBmpBound.bottom, mBgPaint);
	}
}
