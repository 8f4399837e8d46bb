/*
 * Styles the body text of a help article for the current Constant.gameID, setting layout params,
 * size, colour, padding and line spacing once from the constructor; an unlisted ID keeps the
 * TextView defaults. Sizes are converted with sp2px and then set with COMPLEX_UNIT_PX, so the
 * framework does not scale them a second time.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentContentTextView extends TextView {
	private Activity mActivity;
	public FragmentDocumentContentTextView(Context context) {
		super(context);
		mActivity = (Activity)context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID) {
		case 127:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Tablets get 26 sp text instead of 14 sp and 15 dip side padding instead of 10 dip;
			// top padding is 5 dip and bottom padding is 0 on both.
			setTextSize(TypedValue.COMPLEX_UNIT_PX , XinydUtils.isTablet(mActivity) ? XinydUtils.sp2px(mActivity, 26) :XinydUtils.sp2px(mActivity, 14));
			setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5), XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), 0);
			setTextColor(Color.rgb(247, 200, 148));
			setLineSpacing(0, 1.3f);
			setShadowLayer(1, 5, 5, Color.BLACK);
			break;
		case 128:
			// Fixed width of getPXHeight(1004) with a 38-unit left and top margin.
			// FragmentMenuListView uses the same width and left margin for this ID, so the text
			// lines up with the list.
			LinearLayout.LayoutParams ostermanLayoutParams = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,1004),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ostermanLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,38),XinydUtils.getPXHeight(mActivity,38), 0, 0);
			setLayoutParams(ostermanLayoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.sp2px(mActivity,16));
			setTextColor(Color.rgb(108, 67, 50));
			break;
		// 93 and 97 are identical; 1.3f is a line-spacing multiplier with no extra added spacing.
		case 93:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			setTextSize(TypedValue.COMPLEX_UNIT_PX , XinydUtils.sp2px(mActivity, 16));
			setPadding(XinydUtils.getPXWidth(mActivity,15), XinydUtils.getPXWidth(mActivity,15), XinydUtils.getPXWidth(mActivity,15), 0);
			setTextColor(Color.rgb(247, 200, 148));
			setLineSpacing(0, 1.3f);
			break;
		case 97:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			setTextSize(TypedValue.COMPLEX_UNIT_PX , XinydUtils.sp2px(mActivity, 16));
			setPadding(XinydUtils.getPXWidth(mActivity,15), XinydUtils.getPXWidth(mActivity,15), XinydUtils.getPXWidth(mActivity,15), 0);
			setTextColor(Color.rgb(247, 200, 148));
			setLineSpacing(0, 1.3f);
			break;
		case 107:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			setTextSize(TypedValue.COMPLEX_UNIT_PX , XinydUtils.sp2px(mActivity, 16));
			// One value is reused for left, top and right padding; bottom padding stays 0.
			int padding = XinydUtils.getPXWidth(mActivity,30);
			setPadding(padding, padding, padding, 0);
			setTextColor(Color.rgb(65, 32, 13));
			setLineSpacing(0, 1.3f);
			break;
		case 132:
			// Width getPXHeight(864) with a left margin of 108, matching the non-search list in
			// FragmentMenuListView for this ID.
			LinearLayout.LayoutParams museumLayoutParams = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,864),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			museumLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,108),XinydUtils.getPXHeight(mActivity,54), 0, 0);
			setLayoutParams(museumLayoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.sp2px(mActivity,16));
			setTextColor(0xFF333333);
			break;
		}
	}
}
