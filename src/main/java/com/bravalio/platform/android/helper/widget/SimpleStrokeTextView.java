/*
 * Draws outlined text by keeping a second TextView, bgText, that mirrors this view's text, layout
 * params, measure specs and bounds. It paints bgText with a FILL_AND_STROKE paint in the stroke
 * color before the normal text. onMeasure and onTextChanged copy the text across when it differs,
 * and onLayout gives bgText the same box. onDraw paints bgText first so super.onDraw's fill lands
 * on top of the outline. No outline is drawn while strokeColor is Color.WHITE, which is also the
 * default, so callers must set another color to see one.
 */
package com.bravalio.platform.android.helper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SimpleStrokeTextView extends AppCompatTextView {

    private TextView bgText;
    private int strokeColor = Color.WHITE;
    /**
     * Width in pixels, handed straight to Paint.setStrokeWidth on bgText's paint.
     */
    private int strokeWidth = 8;

    public SimpleStrokeTextView(Context context) {
        super(context);
        // bgText is never added to a view hierarchy; this view drives its measure, layout and draw
        // by hand.
        bgText = new AppCompatTextView(context);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        bgText.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence bgCS = bgText.getText();
        // The text is copied only when it differs (CharSequence.equals), so repeated measure
        // passes do not keep resetting it.
        if (bgCS == null || !bgCS.equals(getText())) {
            bgText.setText(getText());
            postInvalidate();
        }
        bgText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // bgText receives the same coordinates so the outline sits exactly under this view's
        // glyphs.
        bgText.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // set stroke width and stroke color
        if (strokeColor != Color.WHITE) {
            // Size and gravity are copied at every draw, so changes made to this view after
            // construction still reach the outline.
            TextPaint paint = bgText.getPaint();
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            bgText.setTextColor(strokeColor);
            bgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            bgText.setGravity(getGravity());
            bgText.draw(canvas);
        }
        // Drawn after bgText so the fill text covers the inner half of the stroke.
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run from the superclass constructor, before bgText is assigned, hence
        // the null check.
        if (bgText != null) {
            CharSequence bgCS = bgText.getText();
            if (bgCS == null || !bgCS.equals(getText())) {
                bgText.setText(getText());
                postInvalidate();
            }
        }
    }
}
