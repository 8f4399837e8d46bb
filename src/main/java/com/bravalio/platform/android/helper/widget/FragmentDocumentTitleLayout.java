/*
 * Sizes and positions the container for a help article's title, choosing params by Constant.gameID
 * in the constructor; it adds no children itself, and an unlisted ID leaves the LinearLayout
 * defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentTitleLayout extends LinearLayout {
	private Activity mActivity;
	public FragmentDocumentTitleLayout(Context context) {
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
			// The background is looked up by resource name; the 10-pixel bottom padding is a raw
			// value, not scaled.
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_content_title_background"));
			setGravity(Gravity.CENTER_VERTICAL);
			setPadding(0, 0, 0, 10);
			break;
		case 128:
			// Same 1004 width as the 128 body text and list, with 38 above and 38 below through
			// getPXWidth.
			LinearLayout.LayoutParams ostermanLayoutParams = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,1004),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ostermanLayoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity,38), 0, XinydUtils.getPXWidth(mActivity,38));
			setLayoutParams(ostermanLayoutParams);
			setGravity(Gravity.CENTER_VERTICAL);
			break;
		case 93:
		case 97:
			// 93 and 97 share a fixed 100-unit height.
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity,100)));
			break;
		case 107:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			break;
		case 132:
			// 864 wide, shifted 108 right and 70 down, which matches the left edge of the 132 body
			// text.
			LinearLayout.LayoutParams museumLayoutParams = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,864),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			museumLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,108), XinydUtils.getPXHeight(mActivity,70), 0, 0);
			setLayoutParams(museumLayoutParams);
			setGravity(Gravity.CENTER_VERTICAL);
			break;
		}
	}
}
