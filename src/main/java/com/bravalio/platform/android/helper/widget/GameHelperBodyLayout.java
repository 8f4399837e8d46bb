/*
 * Sets up the vertical, horizontally centred container that fills a RelativeLayout below a fixed
 * sibling; for 93, 97 and 107 it also sets a background image by resource name. An unlisted ID
 * leaves it unconfigured.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class GameHelperBodyLayout extends LinearLayout {
	private Activity mActivity;
	public GameHelperBodyLayout(Context context) {
		super(context);
		mActivity = (Activity)context;
		initView();
	}

	private void initView(){
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The anchor is the sibling with view id 32786 in the same RelativeLayout; if no sibling
		// carries that id, the rule has nothing to attach to.
		lparams.addRule(RelativeLayout.BELOW, 32786);
		switch (Constant.gameID) {
		// 127, 128 and 132 share identical settings, with no background.
		case 127:
			setLayoutParams(lparams);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 128:
			setLayoutParams(lparams);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 93:
		case 97:
			setLayoutParams(lparams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_background"));
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 107:
			setLayoutParams(lparams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stonage_document_background"));
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 132:
			setLayoutParams(lparams);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		}
	}
}
