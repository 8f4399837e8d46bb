/*
 * Builds a LinearLayout that fills its parent, styled once from Constant.gameID during
 * construction. Each listed gameID gets MATCH_PARENT params. Only 107 also adds equal left and
 * right padding, each from XinydUtils.getPXHeight(20). An unlisted ID leaves the defaults
 * untouched.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperMenuLayout extends LinearLayout {

    private Activity mActivity;

    public GameHelperMenuLayout(Context context) {
        super(context);
        // Requires an Activity context, or the cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        switch (Constant.gameID) {
            case 93:
            case 97: {
                setLayoutParams(lp);
            }
            break;
            case 107: {
                setLayoutParams(lp);
                setPadding(XinydUtils.getPXHeight(mActivity, 20), 0, XinydUtils.getPXHeight(mActivity, 20), 0);
            }
            break;
            case 132: {
                setLayoutParams(lp);
            }
            break;
            case 127:
            case 128: {
               setLayoutParams(lp);
            }
            break;
        }
    }

}
