/*
 * Builds a RelativeLayout root whose look is chosen once, while the constructor runs, from the
 * global Constant.gameID. Each listed gameID gets MATCH_PARENT width and height. IDs 132 and 128
 * also get a drawable background, and 127 gets a solid dark gray. An unlisted gameID matches no
 * branch, so the view keeps its default layout params and background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameHelperMainLayout extends RelativeLayout {

    private Activity mActivity;

    public GameHelperMainLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException. The Activity is
        // kept for drawable lookups in initView.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        switch (Constant.gameID) {
            case 93:
            case 97:{
                setLayoutParams(lp);
            }
            break;
            case 107:{
                setLayoutParams(lp);
            }
            break;
            case 132:{
                setLayoutParams(lp);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_main_bg"));
            }
            break;
            case 127: {
                setLayoutParams(lp);
                setBackgroundColor(Color.rgb(28, 28, 28));
            }
            break;
            case 128: {
                setLayoutParams(lp);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_main_bg"));
            }
            break;
        }
    }
}
