/*
 * Styles a help article's title text by Constant.gameID, once, from the constructor; an unlisted
 * ID keeps the TextView defaults. Most cases convert sp to pixels and set the size in PX, but 132
 * sizes its text through getPXHeight(48) instead of sp2px.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleTextView extends TextView {
	private Activity mActivity;
	public FragmentDocumentTitleTextView(Context context) {
		super(context);
		mActivity = (Activity)context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID) {
		case 93:
			// The row height comes from sp2px(45), the same conversion used for the 18 sp text, so
			// the two change together.
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.sp2px(mActivity,45)));
			setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.sp2px(mActivity, 18));
			setTextColor(Color.rgb(255, 175, 6));
			break;
		case 127:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			setTextColor(Color.rgb(252, 229, 121));
			setTextSize(TypedValue.COMPLEX_UNIT_PX ,XinydUtils.sp2px(mActivity, 15));
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundColor(Color.TRANSPARENT);
			// Tablets get 15 dip side padding, other devices 10 dip.
			setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), 0, XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), 0);
			setShadowLayer(1, 5, 5, Color.BLACK);
			break;
		case 128:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			setTextColor(Color.rgb(108, 67, 50));
			setTextSize(TypedValue.COMPLEX_UNIT_PX ,XinydUtils.sp2px(mActivity, 20));
			setGravity(Gravity.LEFT);
			setBackgroundColor(Color.TRANSPARENT);
			// Bold comes from the paint's fake-bold flag, since no typeface is set here; 132 does
			// the same.
			TextPaint tp = getPaint();
			tp.setFakeBoldText(true);
			break;
		case 97:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.sp2px(mActivity,45)));
			setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.sp2px(mActivity, 18));
			setTextColor(Color.rgb(255, 175, 6));
			break;
		case 107:
			// A top margin of getPXWidth(60) separates the title from whatever sits above it; the
			// height is sp2px(45), as in 93 and 97.
			LinearLayout.LayoutParams questLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.sp2px(mActivity,45));
			questLayoutParams.topMargin = XinydUtils.getPXWidth(mActivity,60);
			setLayoutParams(questLayoutParams);
			setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.sp2px(mActivity, 18));
			setTextColor(Color.rgb(253, 250, 217));
			setGravity(Gravity.CENTER);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_content_title_bg"));
			// Padding is zeroed after setBackground because setting a background can apply the
			// drawable's own padding; in the other order, that padding would shrink the text area.
			setPadding(0,0,0,0);
			break;
			case 132:
				LinearLayout.LayoutParams museumLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				museumLayoutParams.setMargins(0, 0, 0, 0);
				setLayoutParams(museumLayoutParams);
				setTextColor(0xFF333333);
				setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity,48));
				setGravity(Gravity.LEFT);
				setBackgroundColor(Color.TRANSPARENT);
				TextPaint museumTP = getPaint();
				museumTP.setFakeBoldText(true);
				break;
		}
	}
}
