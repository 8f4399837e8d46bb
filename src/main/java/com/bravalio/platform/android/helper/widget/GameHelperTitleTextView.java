/*
 * Styles a title text view from Constant.gameID. It extends SimpleStrokeTextView so that 132 can
 * set a stroke color. Each listed branch gives full-width LinearLayout.LayoutParams; the height
 * wraps content except for 132, which fills the parent. Text color, text size from sp2px and
 * gravity, plus for some IDs a background, shadow or left margin, are set once in the constructor.
 * Nothing in this class changes them later.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTitleTextView extends SimpleStrokeTextView {

    private Activity mActivity;

    public GameHelperTitleTextView(Context context) {
        super(context);
        // super runs before this cast, so SimpleStrokeTextView's construction finishes before
        // initView styles the view. The context must be an Activity.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(lp);

                setTextColor(Color.WHITE);
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                // Only 93 and 97 give the title text its own background drawable.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));
            }
            break;
            case 107:{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(lp);

                setTextColor(Color.WHITE);
                // Shadow radius 1 with a black offset of 5 pixels right and down; 107 sets no
                // background here.
                setShadowLayer(1, 5, 5, Color.BLACK);
                setGravity(Gravity.CENTER);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
            }
            break;
            case 132: {
                // MATCH_PARENT height lets gravity CENTER center the text over the parent's full
                // height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setLayoutParams(lp);

                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.CENTER);
                // setStrokeColor comes from SimpleStrokeTextView and is called only for 132.
                setStrokeColor(0xFF0F4E81);
            }
            break;
            case 127: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A left margin from getPXWidth(128) shifts the text right, and CENTER_VERTICAL
                // below keeps it at the start edge rather than centered.
                lp.setMargins(XinydUtils.getPXWidth(mActivity, 128), 0, 0, 0);

                setLayoutParams(lp);
                setTextColor(Color.rgb(200, 195, 184));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.CENTER_VERTICAL);
            }
            break;
            case 128: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(lp);

                setTextColor(Color.WHITE);
                // 128 keeps the default background and no shadow, unlike 93, 97 and 107.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setGravity(Gravity.CENTER);
            }
            break;
        }
    }

}
