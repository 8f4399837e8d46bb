/*
 * Builds a full-screen dark loading screen: a centered, padded vertical container holding one
 * image with an animation applied. The drawable and animation are looked up by name at run time in
 * the package named by Constant.resPackageName. The constructor casts the context to Activity and
 * then runs initView once.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

public class GameForumLoadingView extends LinearLayout {
	
	private Context context;
	private Activity mActivity;
	
	public GameForumLoadingView(Context context) {
		super(context);
		this.context = context;
		
		// The context passed in must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		
		initView();
	}
	
	private void initView() {
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.rgb(28, 28, 28));
		
		LinearLayout forumView = new LinearLayout(context);
		ImageView iv = new ImageView(context);
		forumView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		forumView.setGravity(Gravity.CENTER);
		// Padding and minimum sizes are raw pixels, not dp, so they look smaller on dense screens.
		forumView.setPadding(10, 10, 10, 10);
		forumView.setBackgroundColor(Color.rgb(28, 28, 28));
		forumView.setMinimumHeight(40);
		forumView.setMinimumWidth(80);
		forumView.setOrientation(VERTICAL);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		iv.setLayoutParams(params);
		// getIdentifier returns 0 when no "web_loading" drawable exists in that package, and
		// getDrawable(0) then throws Resources.NotFoundException; the "loading_animation" lookup
		// below behaves the same way.
		iv.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("web_loading", "drawable", Constant.resPackageName)));
		forumView.addView(iv);
		
		iv.startAnimation(AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName)));
		
		addView(forumView);
	}
	
}
