/*
 * Sets up the "was this helpful" prompt: the text comes from XinydUtils.getMessage, while size,
 * colour and placement come from a switch on Constant.gameID, read once at construction.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * "Was this helpful" prompt of FragmentDocumentAccessLayout, styled per Constant.gameID; unlisted
 * IDs keep TextView defaults with the text.
 */
public class FragmentDocumentChooseTextView extends TextView {
	private Activity mActivity;
	public FragmentDocumentChooseTextView(Context context) {
		super(context);
		// The cast means the view must be built with an Activity; any other Context throws
		// ClassCastException.
		mActivity = (Activity)context;
		initView();
	}

	private void initView(){
		setText(XinydUtils.getMessage("document_choose"));
		switch (Constant.gameID) {
		case 93:
		case 97:
			// A full-width row above the yes/no row: 185 + 115 fill the 300-high layout.
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity, 185)));
			// 16 sp is turned into pixels by sp2px and set in pixel units, so setTextSize applies
			// no second scaling; the other cases do the same.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setTextColor(Color.rgb(247, 200, 148));
			setGravity(Gravity.CENTER);
			break;
		case 128:
			// Wraps its text and keeps a right margin of 30 scaled by getPXHeight.
			LinearLayout.LayoutParams ostermanLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ostermanLayoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 30), 0);
			setLayoutParams(ostermanLayoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setTextColor(Color.rgb(108, 67, 50));
			break;
		// Same layout as the previous case; only the text colour differs.
		case 132:
			LinearLayout.LayoutParams museumLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			museumLayoutParams.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 30), 0);
			setLayoutParams(museumLayoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setTextColor(0xFF333333);
			break;
		}
	}
}
