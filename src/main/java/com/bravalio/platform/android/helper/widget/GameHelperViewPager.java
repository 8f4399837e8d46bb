/*
 * A ViewPager whose layout size, margins and overscroll behaviour are fixed once, at construction,
 * by switching on the global Constant.gameID. The constructor casts its context to Activity, so it
 * must be built with an Activity context or the cast throws ClassCastException. initView then
 * applies LinearLayout.LayoutParams, which only take effect when the parent is a LinearLayout. The
 * activity is kept so XinydUtils can turn design sizes into pixels. A game id with no case keeps
 * whatever parameters the parent assigns later.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperViewPager extends ViewPager {

    private Activity mActivity;
    public GameHelperViewPager(@NonNull Context context) {
        super(context);
        mActivity = (Activity)context;
        initView();
    }


    private void initView() {
        switch (Constant.gameID) {
            case    93:
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 97:
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 107:
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 45 is converted through XinydUtils.getPXWidth, and that one value is used for
                // the left, right and bottom margins; the top margin stays 0.
                int marginValue = XinydUtils.getPXWidth(mActivity, 45);
                params.setMargins(marginValue, 0, marginValue, marginValue);
                setLayoutParams(params);
                break;
            case    127:
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // OVER_SCROLL_NEVER removes the edge glow when paging past the first or last page.
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case    128:
                // Width is fixed to the pixel value XinydUtils.getPXHeight gives for 1004, while
                // the height fills the parent.
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), ViewGroup.LayoutParams.MATCH_PARENT));
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            case    132:
                // Same as the previous case, but with 864 as the fixed width input.
                setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), ViewGroup.LayoutParams.MATCH_PARENT));
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            default:
                break;
        }
    }


}
