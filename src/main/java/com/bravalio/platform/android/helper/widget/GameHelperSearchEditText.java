/*
 * Provides a search input whose size, colors, hint and background are set once from
 * Constant.gameID, and which reports edits to a caller-supplied listener. The constructor stores
 * the listener before initView runs. Of the TextWatcher callbacks, onTextChanged passes the new
 * text on, while beforeTextChanged and afterTextChanged only log. For 107 and 127 the field is set
 * to GONE and keeps its default styling. An unlisted ID gets neither styling nor hiding.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchEditText extends EditText implements TextWatcher {

    private Activity mActivity;
    private onGameHelperSearchListener mListener;

    public GameHelperSearchEditText(Context context, onGameHelperSearchListener listener) {
        super(context);
        mActivity = (Activity) context;
        // May be null; onTextChanged checks for that before calling it.
        mListener = listener;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:{
                // Width comes from getPXHeight(850) and height from getPXWidth(104). Hint and
                // typed text get the same gray below, so they look alike.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 850), XinydUtils.getPXWidth(mActivity, 104));
                setLayoutParams(lp);
                setHintTextColor(Color.rgb(143, 143, 143));
                setTextColor(Color.rgb(143, 143, 143));
                setHint(XinydUtils.getMessage("document_search_hint"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(0, 0, 0, 0);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_input_bg"));
            }
            break;
            case 107: {
                setVisibility(GONE);
            }
            break;
            case 132: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 760), XinydUtils.getPXHeight(mActivity, 100));
                setLayoutParams(lp);
                setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 20), 0);
                setTextColor(0xFF333333);
                setHintTextColor(0xFFB2A393);
                // This branch uses a fixed 36 raw pixels rather than a value from
                // XinydUtils.sp2px, as 93, 97 and 128 use.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 36F);
                setGravity(Gravity.CENTER_VERTICAL);
                setHint(XinydUtils.getMessage("document_search_hint"));
                // A null typeface with Typeface.BOLD gives the default family in bold.
                setTypeface(null, Typeface.BOLD);
                // Null removes the EditText's default background, leaving the field transparent.
                setBackground(null);
            }
            break;
            case 127:{
                setVisibility(GONE);
            }
            break;
            case 128: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 831), XinydUtils.getPXWidth(mActivity, 104));
                // Left margin only, from getPXHeight(10); top, right and bottom stay 0.
                lp.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
                setLayoutParams(lp);
                setHintTextColor(Color.rgb(170, 138, 95));
                setTextColor(Color.rgb(170, 138, 95));
                setHint(XinydUtils.getMessage("document_search_hint"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(0, 0, 0, 0);
                setBackground(null);
            }
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        XinydUtils.logE("beforeTextChanged ---> " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Logs every change, then forwards s only when a listener was supplied. For TextWatcher, s
        // is the whole current text, not just the changed range.
        XinydUtils.logE("onTextChanged ---> " + s);
        if (mListener != null) {
            mListener.onTextChanged(s);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        XinydUtils.logE("afterTextChanged ---> " + editable.toString());
    }

    /**
     * Receives the whole field text after each edit, through onTextChanged above.
     */
    public interface onGameHelperSearchListener {
        void onTextChanged(CharSequence s);
    }

}
