/*
 * Configures a stroked text button labelled with the document_connect_us message. It is shown and
 * styled for 128 and 132, and hidden for 93, 97, 107 and 127. The stroke is set through setters
 * inherited from SimpleStrokeTextView. An unlisted ID keeps it visible with default styling.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperConnectButton extends SimpleStrokeTextView {
	private Activity mActivity;
	public GameHelperConnectButton(Context context){
		super(context);
		mActivity = (Activity)context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID) {
		case 93:
			setVisibility(View.GONE);
			break;
		case 128:
			// Width is getPXHeight(204) and height getPXWidth(92); the button is pinned top-right
			// with 11 above and 10 to the right.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,204),
					XinydUtils.getPXWidth(mActivity,92));
			layoutParams.setMargins(0,XinydUtils.getPXHeight(mActivity,11),XinydUtils.getPXHeight(mActivity,10),0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			setLayoutParams(layoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_connect_btn_bg"));
			setTextColor(0xFFFFFFFF);
			setTextSize(TypedValue.COMPLEX_UNIT_PX ,XinydUtils.sp2px(mActivity, 14));
			setText(XinydUtils.getMessage("document_connect_us"));
			// Padding is zeroed after setBackground so that any drawable padding cannot push the
			// centred text off centre.
			setPadding(0,0,0,0);
			setGravity(Gravity.CENTER);
			break;
		case 127:
			setVisibility(View.GONE);
			break;
		case 97:
			setVisibility(View.GONE);
			break;
		case 107:
			setVisibility(View.GONE);
			break;
		case 132:
			// There is no ALIGN_PARENT_TOP here, so the button sits at the RelativeLayout's
			// default top edge, pushed down by a getPXHeight(25) margin.
			RelativeLayout.LayoutParams museumLayoutParams = new RelativeLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,178),
					XinydUtils.getPXHeight(mActivity,75));
			museumLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			museumLayoutParams.setMargins(0,XinydUtils.getPXHeight(mActivity,25),XinydUtils.getPXHeight(mActivity,20),0);
			setLayoutParams(museumLayoutParams);
			setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_connect_btn_bg"));
			setPadding(0,0,0,0);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_PX,XinydUtils.getPXHeight(mActivity,30));
			setTextColor(0xFFFFFFFF);
			setText(XinydUtils.getMessage("document_connect_us"));

			setStrokeColor(0xFF0F4E81);
			// The stroke width of 5 is passed as-is, not scaled.
			setStrokeWidth(5);
			break;
		}
	}
}
