/*
 * Builds a yes/no feedback strip for one help article and, on yes, reports the article to the
 * platform server. The constructor stores the Activity and article id, then initView creates the
 * prompt, the two buttons and a thank-you label, arranges them by Constant.gameID and attaches
 * click handlers. Both handlers end in the same change on the main thread: the question is hidden
 * and, for 128 and 132, the thank-you label is shown. Only yes makes a network call, on a new
 * thread, and the UI change follows whether or not that call succeeds.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class FragmentDocumentAccessLayout extends LinearLayout {
	private Activity mActivity;
	private String mArticleId;
	public FragmentDocumentAccessLayout(Context context,String articleId) {
		super(context);
		// The context must be an Activity: the cast throws otherwise, and the click handlers need
		// it for runOnUiThread.
		mActivity = (Activity)context;
		mArticleId = articleId;
		initView();
	}

	private void initView(){
		// These views are created for every ID, even IDs that add none of them, because the
		// handlers below capture them.
		final TextView chooseTextView = new FragmentDocumentChooseTextView(mActivity);
		final LinearLayout chooseLayout = new LinearLayout(mActivity);
		TextView yesBtn = new FragmentDocumentYesButton(mActivity);
		TextView noBtn = new FragmentDocumentNoButton(mActivity);
		final TextView thankTextView = new FragmentDocumentThankTextView(mActivity,Color.rgb(108, 67, 50),Color.rgb(255, 236, 71));
		switch (Constant.gameID) {
		case 127:
			// The strip is hidden with no children added, so neither handler can fire; 107 does
			// the same.
			setVisibility(View.GONE);
			break;
		case 128:
			// One horizontal row holds the prompt, yes and no, with the thank-you label added
			// after it but hidden. Through getPXWidth the strip is 150 high, with 400 above and
			// 150 below.
			LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity,150));
			bodyLayoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity,400), 0, XinydUtils.getPXWidth(mActivity,150));
			setLayoutParams(bodyLayoutParams);
			setBackgroundColor(Color.rgb(227, 195, 133));
			setGravity(Gravity.CENTER);

			chooseLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					XinydUtils.getPXWidth(mActivity,150)));
			chooseLayout.setGravity(Gravity.CENTER_VERTICAL);
			chooseLayout.addView(chooseTextView);
			chooseLayout.addView(yesBtn);
			chooseLayout.addView(noBtn);

			addView(chooseLayout);

			thankTextView.setVisibility(View.GONE);
			addView(thankTextView);
			break;
		case 93:
			// Vertical variant: the prompt sits above a 115-unit row of the two buttons. No
			// thank-you label is added, so a click leaves the strip empty; 97 is identical.
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity, 300)));
			setBackgroundColor(Color.TRANSPARENT);
			setOrientation(LinearLayout.VERTICAL);
			addView(chooseTextView);

			chooseLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity, 115)));
			chooseLayout.setOrientation(LinearLayout.HORIZONTAL);
			chooseLayout.addView(yesBtn);
			chooseLayout.addView(noBtn);

			addView(chooseLayout);
			break;
		case 97:
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity, 300)));
			setBackgroundColor(Color.TRANSPARENT);
			setOrientation(LinearLayout.VERTICAL);
			addView(chooseTextView);

			chooseLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXWidth(mActivity, 115)));
			chooseLayout.setOrientation(LinearLayout.HORIZONTAL);
			chooseLayout.addView(yesBtn);
			chooseLayout.addView(noBtn);

			addView(chooseLayout);
			break;
		case 107:
			setVisibility(View.GONE);
			break;
		case 132:
			// Same layout as 128, but the strip is sized through getPXHeight: 180 high, with 360
			// above and 180 below.
			LinearLayout.LayoutParams museumLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					XinydUtils.getPXHeight(mActivity,180));
			museumLayoutParams.setMargins(0, XinydUtils.getPXHeight(mActivity,360), 0, XinydUtils.getPXHeight(mActivity,180));
			setLayoutParams(museumLayoutParams);
			setBackgroundColor(Color.rgb(215, 208, 195));
			setGravity(Gravity.CENTER);

			chooseLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					XinydUtils.getPXWidth(mActivity,150)));
			chooseLayout.setGravity(Gravity.CENTER_VERTICAL);
			chooseLayout.addView(chooseTextView);
			chooseLayout.addView(yesBtn);
			chooseLayout.addView(noBtn);

			addView(chooseLayout);

			thankTextView.setVisibility(View.GONE);
			addView(thankTextView);
			break;
		}
		yesBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				// A new thread for each press keeps the network call off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							HashMap<String, String> hashMap = new HashMap<>();
							hashMap.put("article_id", mArticleId);
							String result = XinydNetwork.makeRequest(Constant.platformURL, hashMap, "add_help_system_accessnum");
							XinydUtils.logE("add_help_system_accessnum: "+result);
						}
						catch (Exception e){
							// Failures are only printed, and the UI update below still runs.
							e.printStackTrace();
						}
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (Constant.gameID) {
									case 128:
									case 132:
										thankTextView.setVisibility(VISIBLE);
										break;
								}
								// Hiding chooseTextView separately matters for 93 and 97, where it
								// is a direct child of this layout; for 128 and 132 it sits inside
								// chooseLayout and is already hidden with it.
								chooseLayout.setVisibility(GONE);
								chooseTextView.setVisibility(GONE);
							}
						});
					}
				}).start();
			}
		});
		noBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				// Same UI change as the yes path, with no request.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (Constant.gameID) {
							case 128:
							case 132:
								thankTextView.setVisibility(VISIBLE);
								break;
						}
						chooseLayout.setVisibility(GONE);
						chooseTextView.setVisibility(GONE);
					}
				});
			}
		});
	}
}
