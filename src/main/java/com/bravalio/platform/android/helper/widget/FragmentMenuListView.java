/*
 * Configures a list of help menu entries or search results by Constant.gameID in the constructor,
 * setting size, dividers and selector; an unlisted ID keeps the ListView defaults. The
 * isSearchListView flag matters only for 128 and 132, where a search list drops the left margin
 * the menu list gets.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentMenuListView extends ListView {
	private Context mContext;
	private Activity mActivity;
	private boolean mIsSearchListView;

	public FragmentMenuListView(Context context,boolean isSearchListView) {
		super(context);
		mContext = context;
		mActivity = (Activity)context;
		mIsSearchListView = isSearchListView;
		initView();
	}

	private void initView(){
		switch (Constant.gameID) {
		case 93:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			setDivider(new ColorDrawable(Color.TRANSPARENT));
			// A divider height of 10, here and in 97, is raw pixels, not scaled.
			setDividerHeight(10);
			break;
		case 127:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			setVerticalScrollBarEnabled(false);
			// A transparent selector and cache colour hint remove the press highlight and the fill
			// colour ListView can draw behind rows while scrolling.
			setSelector(new ColorDrawable(0));
			setCacheColorHint(0);
			break;
		case 128:
			LinearLayout.LayoutParams ostermanLayoutParams = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,1004),
					LinearLayout.LayoutParams.MATCH_PARENT);
			if(!mIsSearchListView){
				ostermanLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,38), 0, 0, 0);
			}
			setLayoutParams(ostermanLayoutParams);
			setVerticalScrollBarEnabled(false);
			setSelector(new ColorDrawable(0));
			setCacheColorHint(0);
			setDivider(new ColorDrawable(Color.rgb(170,138,95)));
			setDividerHeight(2);
			// The zero-size ViewStub header puts one header row before the adapter's items, so for
			// this ID the positions reported to item click listeners are one higher than adapter
			// positions. It is added in the constructor, before any adapter can be set.
			ViewStub invisibleHeaderView = new ViewStub(mActivity);
			addHeaderView(invisibleHeaderView);
			break;
		case 97:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			setDivider(new ColorDrawable(0x00000000));
			setDividerHeight(10);
			break;
		case 107:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			setDivider(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_menu_list_line_drawable"));
			setDividerHeight(2);
			break;
		case 132:
			LinearLayout.LayoutParams museumLayoutParams = new LinearLayout.LayoutParams(
					XinydUtils.getPXHeight(mActivity,864),
					LinearLayout.LayoutParams.MATCH_PARENT);
			if(!mIsSearchListView){
				museumLayoutParams.setMargins(XinydUtils.getPXHeight(mActivity,108), 0, 0, 0);
			}
			setLayoutParams(museumLayoutParams);
			setVerticalScrollBarEnabled(false);
			setSelector(new ColorDrawable(0));
			setCacheColorHint(0);
			setDivider(new ColorDrawable(0xFFD2C9BE));
			// Divider thickness is getPXHeight(7), not a fixed pixel count.
			setDividerHeight(XinydUtils.getPXHeight(mActivity,7));
			break;
		}
	}
}
