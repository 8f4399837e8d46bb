/*
 * Shows a chat image full screen on black, with a cancel button at the top left and a send button
 * at the top right. showWindow logs the size and adds the view from createWindow. That view is
 * built once and kept in mWindow, so later calls return the same view. Send passes the bitmap to
 * LocalPictureHelper.saveBitmapToLocal and then removes the window; cancel only removes it.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 游戏聊天图片预览窗口: 选中的图片盖在游戏上显示, 取消关闭窗口, 发送交给 LocalPictureHelper 保存并回调.
 */
public class GameChatImageWindow {

	public Activity mActivity;
	public Bitmap mBitmap;
	/**
	 * Only written to the log; the bitmap is not measured here.
	 */
	public int mByteCount;
	public View mWindow;

	public GameChatImageWindow(Activity activity, Bitmap bitmap, int byteCount) {
		this.mActivity = activity;
		this.mBitmap = bitmap;
		this.mByteCount = byteCount;
	}

	public void showWindow() {
		XinydUtils.logD("chat image: " + mBitmap.getWidth() + "x" + mBitmap.getHeight() + ", " + mByteCount + " bytes");
		XinydUtils.addWindow(mActivity, createWindow());
	}

	public View createWindow() {
		if (mWindow != null) {
			// Once built, the cached view is returned, with the bitmap it was built with even if
			// mBitmap has changed since.
			return mWindow;
		}
		RelativeLayout content = new RelativeLayout(mActivity);
		content.setBackgroundColor(Color.BLACK);

		// 中间图片
		ImageView image = new ImageView(mActivity);
		// FIT_CENTER scales the whole image into the screen and keeps its aspect ratio, so nothing
		// is cropped.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(mBitmap);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		image.setLayoutParams(imageParams);

		// 取消
		Button btCancel = new Button(mActivity);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, 20 on every screen, not scaled by a design size.
		cancelParams.setMargins(20, 20, 0, 0);
		btCancel.setLayoutParams(cancelParams);
		btCancel.setText(XinydUtils.getMessage("cut_cancel"));
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
			}
		});

		// 发送
		Button btSend = new Button(mActivity);
		RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sendParams.setMargins(0, 20, 20, 0);
		sendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btSend.setLayoutParams(sendParams);
		btSend.setText(XinydUtils.getMessage("chat_image_send"));
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save call comes first, and the window is removed after it returns.
				LocalPictureHelper.saveBitmapToLocal(mBitmap);
				removeWindow();
			}
		});

		// The image is added first, so the buttons added after it are drawn over it.
		content.addView(image);
		content.addView(btCancel);
		content.addView(btSend);
		mWindow = content;
		return mWindow;
	}

	/**
	 * mWindow stays set after removal, so a later showWindow adds the same view again.
	 */
	private void removeWindow() {
		XinydUtils.removeWindow(mActivity, mWindow);
	}
}
