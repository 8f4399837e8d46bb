/*
 * Configures a FragmentTabHost strip whose size and background depend on Constant.gameID, then
 * hides it for every gameID. 93, 97, 107 and 127 use MATCH_PARENT width, while 132 and 128 use
 * fixed widths from getPXHeight. Heights come from getPXWidth: 135 for 93, 97 and 107, and 118 for
 * the others. This class calls neither FragmentTabHost.setup nor addTab, so those stay with the
 * code that creates it.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabHost extends FragmentTabHost {

    private Activity mActivity;

    public GameHelperTabHost(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97: {
                int wi = LinearLayout.LayoutParams.MATCH_PARENT;
                int hi = XinydUtils.getPXWidth(mActivity, 135);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wi, hi);
                setLayoutParams(lp);

                setBackgroundColor(Color.TRANSPARENT);
            }
            break;
            case 107:{
                int wi = LinearLayout.LayoutParams.MATCH_PARENT;
                int hi = XinydUtils.getPXWidth(mActivity, 135);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wi, hi);
                setLayoutParams(lp);
                // Only 107 uses a drawable background; the other branches use a transparent or
                // solid color.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_tab_host_background"));
            }
            break;
            case 132: {
                // 864 before scaling; three 288-wide indicators from GameHelperTabHostIndicator
                // add up to the same 864.
                int wi = XinydUtils.getPXHeight(mActivity, 864);
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wi, hi);
                setLayoutParams(lp);

                setBackgroundColor(Color.TRANSPARENT);
            }
            break;
            case 127:{
                int wi = LinearLayout.LayoutParams.MATCH_PARENT;
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wi, hi);
                setLayoutParams(lp);
                setBackgroundColor(Color.rgb(38, 38, 38));
            }
            break;
            case 128: {
                int wi = XinydUtils.getPXHeight(mActivity, 1060);
                int hi = XinydUtils.getPXWidth(mActivity, 118);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wi, hi);
                setLayoutParams(lp);

                setBackgroundColor(Color.TRANSPARENT);
            }
            break;
        }

        // Runs after the switch for every gameID, unlisted ones included. The tab host therefore
        // starts GONE and takes no layout space until something makes it visible.
        setVisibility(View.GONE);
    }

}
