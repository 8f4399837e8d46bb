/*
 * Shows the thanks message as outlined text. Text and both colours are set for every game ID,
 * while size, stroke width and centring are set only for 128 and 132.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Thanks shown by FragmentDocumentAccessLayout after an answer: text in textColor outlined in
 * strokeColor. Only 128 and 132 show it; unlisted IDs keep the defaults with text and colours.
 */
public class FragmentDocumentThankTextView extends SimpleStrokeTextView {
	private Activity mActivity;
	public FragmentDocumentThankTextView(Context context, int textColor, int strokeColor) {
		super(context);
		// Must be built with an Activity, since any other Context fails this cast.
		mActivity = (Activity)context;
		setText(XinydUtils.getMessage("document_thank"));
		setTextColor(textColor);
		setStrokeColor(strokeColor);
		initView();
	}

	private void initView(){
		switch (Constant.gameID) {
		case 128:
		case 132:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
			// The outline width is handed to SimpleStrokeTextView and drawn around the 18 sp text.
			setStrokeWidth(4);
			setGravity(Gravity.CENTER);
			break;
		}
	}
}
