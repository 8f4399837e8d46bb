/*
 * Creates a Button pinned to the top-left corner of a RelativeLayout parent, with a background
 * image picked by Constant.gameID. Every listed case aligns the button left and top, but sizes and
 * margins differ. An unlisted ID gets no params and no background.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperBackButton extends Button {
	private Activity mActivity;
	public GameHelperBackButton(Context context){
		super(context);
		mActivity = (Activity)context;
		initView();
	}

	private void initView(){
		// Default 98-unit square with a small offset, used as-is by 127 and 128; the other cases
		// build their own params.
		// Both sides use getPXWidth so the button stays square on any screen.
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				XinydUtils.getPXWidth(mActivity,98),
				XinydUtils.getPXWidth(mActivity,98));
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The margins use getPXHeight while the size uses getPXWidth, giving an offset of 10 by 8
		// units.
		relativeLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,10),XinydUtils.getPXHeight(mActivity,8),0,0);
		switch (Constant.gameID) {
		// 127 and 128 reuse the default params and differ only in the drawable name.
		case 127:
			setLayoutParams(relativeLayoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "document_back"));
			break;
		case 128:
			setLayoutParams(relativeLayoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_back"));
			break;
		case 93:
		case 97:
			// One value for both sides keeps the button square at 105 units, with a 15-unit margin
			// on the top and left.
			int back_width = XinydUtils.getPXWidth(mActivity,105);
			int margin = XinydUtils.getPXWidth(mActivity,15);
			relativeLayoutParams = new RelativeLayout.LayoutParams(
					back_width,
					back_width);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeLayoutParams.setMargins(margin, margin,0, 0);
			setLayoutParams(relativeLayoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
			break;
		case 107:
			// Raw pixel values, 168 wide by 98 high, with no scaling and no margin, so the
			// physical size varies with screen density.
			relativeLayoutParams = new RelativeLayout.LayoutParams(
					168,
					98);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			setLayoutParams(relativeLayoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
			break;
		case 132:
			// A 92-unit square through getPXWidth, offset 20 by 17 through getPXHeight.
			relativeLayoutParams = new RelativeLayout.LayoutParams(
					XinydUtils.getPXWidth(mActivity,92),
					XinydUtils.getPXWidth(mActivity,92));
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,20),XinydUtils.getPXHeight(mActivity,17),0,0);
			setLayoutParams(relativeLayoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_back"));
			break;
		}
	}
}
