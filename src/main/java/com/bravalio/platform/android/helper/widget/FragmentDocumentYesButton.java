/*
 * Builds the yes and no answers of the feedback row from one setup: isYes picks the message key
 * and colours, and Constant.gameID picks size, margins and colours. The public constructor makes a
 * yes button, while FragmentDocumentNoButton uses the package-private one with false.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * "Yes" button of FragmentDocumentAccessLayout, a rounded label sized per Constant.gameID;
 * unlisted IDs keep TextView defaults with the text. FragmentDocumentNoButton shares the layout.
 */
public class FragmentDocumentYesButton extends TextView {
	private Activity mActivity;
	public FragmentDocumentYesButton(Context context) {
		this(context, true);
	}

	FragmentDocumentYesButton(Context context, boolean isYes) {
		super(context);
		// Requires an Activity, since any other Context throws ClassCastException here.
		mActivity = (Activity)context;
		initView(isYes);
	}

	private void initView(boolean isYes){
		setText(XinydUtils.getMessage(isYes ? "document_yes" : "document_no"));
		// The rounded background is built for every ID but set only in the listed cases, so other
		// IDs get no background.
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(XinydUtils.dip2px(mActivity, 5));
		LinearLayout.LayoutParams lp;
		switch (Constant.gameID) {
		case 93:
		case 97:
			// Two equal halves of the yes/no row.
			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			int margin = XinydUtils.getPXWidth(mActivity, 15);
			lp.setMargins(margin, margin, margin, margin);
			setLayoutParams(lp);
			shape.setColor(isYes ? Color.rgb(255, 175, 6) : Color.rgb(143, 143, 143));
			setBackground(shape);
			setTextColor(isYes ? Color.BLACK : Color.WHITE);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setGravity(Gravity.CENTER);
			break;
		case 128:
			// The width is scaled from 160 with getPXHeight and the height from 80 with
			// getPXWidth; only a left margin of 20 separates it from the view before it.
			lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 160), XinydUtils.getPXWidth(mActivity, 80));
			lp.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, 0);
			setLayoutParams(lp);
			shape.setColor(isYes ? Color.rgb(176, 124, 93) : Color.rgb(170, 138, 95));
			setBackground(shape);
			setTextColor(Color.WHITE);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setGravity(Gravity.CENTER);
			break;
		case 132:
			// Both sizes, 160 by 70, are scaled with getPXHeight.
			lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 160), XinydUtils.getPXHeight(mActivity, 70));
			lp.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, 0);
			setLayoutParams(lp);
			shape.setColor(isYes ? 0xFF0F4E81 : 0xFF8C7B6A);
			setBackground(shape);
			setTextColor(Color.WHITE);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
			setGravity(Gravity.CENTER);
			break;
		}
	}
}
