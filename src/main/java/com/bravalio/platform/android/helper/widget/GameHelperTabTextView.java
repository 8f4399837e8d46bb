/*
 * Provides a tab label TextView. initView fixes its size, base text size and gravity from
 * Constant.gameID. managerTextView restyles it each time the selected state or text is applied.
 * managerTextView swaps the text color and background between a selected and an unselected look,
 * sets the text, then picks a smaller size for labels longer than 15 characters. Both methods
 * switch on the same global gameID, so adding an ID means adding a branch to each. An unlisted ID
 * makes both methods do nothing.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.model.LineDrawable;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabTextView extends TextView {

    private Activity mActivity;

    public GameHelperTabTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 107:{
                int wi = XinydUtils.getPXHeight(mActivity, 360);
                int hi = XinydUtils.getPXWidth(mActivity, 135);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wi, hi);
                setLayoutParams(lp);

                // Equals the short-label size managerTextView sets for these IDs, so the label
                // keeps its size after the first call unless the text is long.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
            }
            break;
            case 132: {
                int wi = XinydUtils.getPXHeight(mActivity, 360);
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wi, hi);
                setLayoutParams(lp);

                // Uses getPXHeight(36), not sp2px, matching the short-label size managerTextView
                // uses for 132.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
                // A null typeface with Typeface.BOLD gives the default family in bold.
                setTypeface(null, Typeface.BOLD);
            }
            break;
            case 127:{
                int wi = XinydUtils.getPXHeight(mActivity, 360);
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wi, hi);
                setLayoutParams(lp);

                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setBackgroundColor(Color.TRANSPARENT);
                // Only 127 centers horizontally and moves the text down with a dip2px(10) top
                // padding instead of full centering. Its shadow is set only here, because
                // managerTextView does not touch the shadow for 127.
                setGravity(Gravity.CENTER_HORIZONTAL);
                setPadding(0, XinydUtils.dip2px(mActivity, 10), 0, 0);
                setShadowLayer(1, 5, 5, Color.BLACK);
            }
            break;
            case 128: {
                int wi = XinydUtils.getPXHeight(mActivity, 360);
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wi, hi);
                setLayoutParams(lp);

                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setBackgroundColor(Color.TRANSPARENT);
                setGravity(Gravity.CENTER);
            }
            break;
        }
    }

    /**
     * Applies the selected look when focus is true and the unselected look otherwise, then sets
     * the text. text must not be null, since its length is read after setText. The size steps down
     * above 15 characters: under 93, a 16-character label gets sp2px(10) and a 15-character label
     * gets sp2px(16). Layout params and gravity from initView are kept.
     */
    public void managerTextView(boolean focus, CharSequence text) {
        switch (Constant.gameID) {
            case 93:
            case 97:{
                if (focus){
                    setTextColor(Color.WHITE);
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_selected"));
                    setText(text);
                } else {
                    setTextColor(Color.rgb(178, 178, 178));
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_unselected"));
                    setText(text);
                }

                // Counts chars, so 15 is the longest label still shown at the normal size.
                if (text.length() > 15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                }
            }
            break;
            case 107:{
                if (focus){
                    setTextColor(Color.WHITE);
                    // For 107 the shadow is set in both branches, so it is present whichever state
                    // is applied first.
                    setShadowLayer(1, 5, 5, Color.BLACK);
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_selected"));
                    setText(text);
                } else {
                    setTextColor(Color.rgb(140, 134, 122));
                    setShadowLayer(1, 5, 5, Color.BLACK);
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_unselected"));
                    setText(text);
                }

                if (text.length() > 15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 10));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                }
            }
            break;
            case 132: {
                if (focus){
                    setTextColor(0xFF333333);
                    // For 132 and 128 a new LineDrawable is built on each call, with dip2px(8)
                    // when selected and dip2px(3) when not.
                    setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, 8)));
                    setText(text);
                } else {
                    setTextColor(0xFFB2A393);
                    setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity,3)));
                    setText(text);
                }

                if (text.length() > 15) {
                    // 132 sizes text with getPXHeight rather than sp2px, as its initView branch
                    // does; 36 is the same base size.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,20));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity,36));
                }
            }
            break;
            case 127:{
                if (focus){
                    setTextColor(Color.WHITE);
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "menu_selected"));
                    setText(text);
                } else {
                    setTextColor(Color.rgb(163, 163, 163));
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"menu_unselected"));
                    setText(text);
                }

                if (text.length() > 15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,10));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,14));
                }
            }
            break;
            case 128: {
                if (focus){
                    setTextColor(Color.rgb(108, 67, 50));
                    setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, 8)));
                    setText(text);
                } else {
                    setTextColor(Color.rgb(205, 168, 101));
                    setBackground(new LineDrawable(mActivity, XinydUtils.dip2px(mActivity, 3)));
                    setText(text);
                }

                if (text.length() > 15) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,10));
                } else {
                    // For 128, 18 matches the base size set in initView.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity,18));
                }
            }
            break;
        }

    }

}
