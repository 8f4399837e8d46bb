/*
 * Styles a title LinearLayout from Constant.gameID. First it builds a RelativeLayout.LayoutParams
 * pinned to the parent's top, full width and getPXWidth(114) tall. 127 and 128 use those params as
 * built, and 132 uses them with a taller height. 93, 97 and 107 build their own params without the
 * top rule. RelativeLayout params and rules take effect only when the parent is a RelativeLayout.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTitleLayout extends LinearLayout {

    private Activity mActivity;

    public GameHelperTitleLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 114));
        // This top rule applies only to the branches that use tlp.
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        switch (Constant.gameID) {
            case 93:
            case 97:{
                int wi = LinearLayout.LayoutParams.MATCH_PARENT;
                int hi = XinydUtils.getPXWidth(mActivity, 135);
                // These params carry no rule, so inside a RelativeLayout the bar sits at the
                // default top-left position.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wi, hi);

                setLayoutParams(lp);
                setGravity(Gravity.CENTER_VERTICAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
            }
            break;
            case 107:{
                int wi = LinearLayout.LayoutParams.MATCH_PARENT;
                // 107 uses a fixed 100 raw pixels rather than a value scaled through XinydUtils
                // like the other heights.
                int hi = 100;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wi, hi);

                setLayoutParams(lp);
                setGravity(Gravity.CENTER_VERTICAL);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_background"));
            }
            break;
            case 132: {
                // Overwrites the prepared height before tlp is applied; the top rule and full
                // width stay.
                tlp.height = XinydUtils.getPXHeight(mActivity, 134);
                setLayoutParams(tlp);
                // 132 sets no gravity, so children keep the LinearLayout default placement.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_title_background"));
            }
            break;
            case 127:{
                setLayoutParams(tlp);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_title_background"));
                setGravity(Gravity.CENTER_VERTICAL);
            }
            break;
            case 128: {
                setLayoutParams(tlp);

                setGravity(Gravity.CENTER_VERTICAL);
                setBackgroundColor(Color.rgb(176, 124, 93));
            }
            break;
        }
    }

}
