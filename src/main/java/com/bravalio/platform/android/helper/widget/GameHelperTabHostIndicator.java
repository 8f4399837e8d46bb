/*
 * Sizes a transparent RelativeLayout from Constant.gameID; the branches differ only in dimensions.
 * 93, 97 and 107 use 360 by 135, 132 uses 288 by 118, and 127 and 128 use 360 by 118. Each width
 * is scaled through getPXHeight and each height through getPXWidth. Plain ViewGroup.LayoutParams
 * carry no margins or rules. An unlisted ID sets nothing.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabHostIndicator extends RelativeLayout {

    private Activity mActivity;

    public GameHelperTabHostIndicator(Context context) {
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

                setBackgroundColor(Color.TRANSPARENT);
            }
            break;
            case 132: {
                // 132 is narrower, 288 against 360, matching the 864 width its tab host gets: 3 ×
                // 288 = 864 before scaling.
                int wi = XinydUtils.getPXHeight(mActivity, 288);
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wi, hi);
                setLayoutParams(lp);

                setBackgroundColor(Color.TRANSPARENT);
            }
            break;
            case 127:
            case 128: {
                int wi = XinydUtils.getPXHeight(mActivity, 360);
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(wi, hi);
                setLayoutParams(lp);

                setBackgroundColor(Color.TRANSPARENT);
            }
            break;
        }
    }

}
