/*
 * Builds a centred white box holding a title, a text and a close button on a dimmed full-screen
 * layer, added through XinydUtils.addWindow. Title and text are fixed when the window is
 * constructed, and each showWindow builds a new view. Only the close button removes the window. It
 * then calls the listener's onOpened.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * A title and a text over the game. Its close button removes it and calls the listener's onOpened,
 * so the window under it comes back.
 */
public class PayTipWindow {
    private Activity mActivity;
    private String mTitle;
    private String mText;
    /**
     * May be null; the close button then only removes the window.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Set by createWindow; the close listener reads it when tapped, so it removes the view the
     * button belongs to.
     */
    private View mWindow;

    public PayTipWindow(String title, String text, PayConstant.onControlWindowListener l) {
        mActivity = Constant.activity;
        mTitle = title;
        mText = text;
        mOnControlWindowListener = l;
    }

    public void showWindow() {
        XinydUtils.addWindow(mActivity, createWindow());
    }

    private View createWindow() {
        RelativeLayout content = new RelativeLayout(mActivity);
        content.setBackgroundColor(0x99000000);

        LinearLayout box = new LinearLayout(mActivity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // One padding, 40 on the design, is used around the box and above and below the text.
        int padding = PayUtils.getPXHeight(mActivity, 40);
        box.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 900), RelativeLayout.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        box.setLayoutParams(boxParams);

        TextView title = new TextView(mActivity);
        // Text sizes scale through getPXWidth while box sizes scale through getPXHeight. The unit
        // is pixels because the value is already scaled.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 50));
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(mTitle);

        TextView text = new TextView(mActivity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, padding, 0, padding);
        text.setText(mText);

        Button close = new Button(mActivity);
        close.setText(PayUtils.getWords("pay_tip_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is removed before onOpened runs, so the window below comes back only
                // once this one is gone.
                XinydUtils.removeWindow(mActivity, mWindow);
                if (mOnControlWindowListener != null) {
                    mOnControlWindowListener.onOpened();
                }
            }
        });

        // The order of addView is the order from top to bottom: title, text, button.
        box.addView(title);
        box.addView(text);
        box.addView(close);
        // The box keeps the CENTER_IN_PARENT params set on it, so it sits in the middle of the
        // layer.
        content.addView(box);
        mWindow = content;
        return mWindow;
    }
}
