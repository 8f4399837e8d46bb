/*
 * Styles a LinearLayout strip from Constant.gameID at construction. 93 and 97 get a full-width
 * black strip 100 tall through getPXWidth. 132 and 128 get a fixed-width horizontal bar with equal
 * top and bottom margins and a rounded GradientDrawable fill. 107 and 127 set GONE, so the strip
 * takes no layout space. An unlisted ID leaves the defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchLayout extends LinearLayout {

    private Activity mActivity;

    public GameHelperSearchLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 100));
                setLayoutParams(lp);
                setBackgroundColor(Color.BLACK);
            }
            break;
            case 107: {
                setVisibility(GONE);
            }
            break;
            case 132: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), XinydUtils.getPXHeight(mActivity, 100));
                lp.setMargins(0, XinydUtils.getPXHeight(mActivity, 30), 0, XinydUtils.getPXHeight(mActivity, 30));
                setLayoutParams(lp);

                // A new GradientDrawable is a rectangle by default, so a fill color plus a corner
                // radius gives a rounded box. The radius uses dip2px(10), while the sizes above
                // use getPXHeight.
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(0xFFD2C9BE);
                shape.setCornerRadius(XinydUtils.dip2px(mActivity, 10));
                setBackground(shape);

                setOrientation(LinearLayout.HORIZONTAL);
                // CENTER centers children both ways; 128 below uses CENTER_VERTICAL, which keeps
                // its children at the start edge.
                setGravity(Gravity.CENTER);
            }
            break;
            case 127:{
                setVisibility(GONE);
            }
            break;
            case 128: {
                // Width 1004 goes through getPXHeight and height 104 through getPXWidth, the same
                // pairing as 93 and 97 use for the search field.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), XinydUtils.getPXWidth(mActivity, 104));
                lp.setMargins(0, XinydUtils.getPXHeight(mActivity, 38), 0, XinydUtils.getPXHeight(mActivity, 38));
                setLayoutParams(lp);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.rgb(234, 205, 149));
                shape.setCornerRadius(XinydUtils.dip2px(mActivity, 5));
                setBackground(shape);

                setOrientation(LinearLayout.HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
            }
            break;
        }
    }

}
