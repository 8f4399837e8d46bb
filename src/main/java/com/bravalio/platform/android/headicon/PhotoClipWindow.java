/*
 * Shows a full-screen crop panel over the current activity for a supplied bitmap and saves the
 * cropped result as square PNG files, one per entry in mSizes. The constructor records the screen
 * size and calls showWindow, which builds the view tree in createWindow on the UI thread and adds
 * it to the activity's WindowManager. The cancel, rotate and save buttons share mBitmap, cropView
 * and mWindow. Rotating replaces mBitmap and refits it into cropView. Saving writes the files and
 * then reports to mOnGetHeadIconListener, and every button except rotate removes mWindow
 * afterwards.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoClipWindow  {

	public Activity mActivity = null;

	public Bitmap mBitmap;
	/**
	 * Edge lengths in pixels; saveBitmap writes one square PNG named cached_icon_<size>.png for
	 * each entry.
	 */
	public int[] mSizes;
	/**
	 * Receives onFailed when the crop yields no bitmap or writing fails, and onComplete once every
	 * size has been written; may be null, and each call checks for that.
	 */
	public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener = null;
	private float screenWidth;
	private float screenHeight;
	/**
	 * 自定义裁剪框
	 */
	private MyCropView cropView;
	/**
	 * Root view of the panel, built once by createWindow and reused on later calls; the button
	 * handlers pass it to removeView.
	 */
	public View mWindow;

	/**
	 * Never reassigned in this class, so MyCropView is always constructed with true as its second
	 * argument.
	 */
	private boolean isMessageImage = false;

	/**
	 * Builds and shows the panel at once, so Constant.activity must already be set; the screen
	 * size read here drives both the crop fit and the button margins.
	 */
	public PhotoClipWindow(Bitmap bitmap,int[] sizes,XinydInterface.onGetHeadIconListener l) {
		mActivity = Constant.activity;
		this.mBitmap = bitmap;
		this.mSizes = sizes;
		this.mOnGetHeadIconListener = l;
		WindowManager manager = (WindowManager) Constant.activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		showWindow();
	}

	/**
	 * Adding a view to the WindowManager must happen on the UI thread, so the work is posted
	 * there, and any failure is only printed.
	 */
	public void showWindow(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					View win = createWindow();
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
					lp.gravity = Gravity.CENTER;
					mActivity.getWindowManager().addView(win, lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the cached mWindow if it exists, so the tree and its listeners are created only once
	 * per instance.
	 */
	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		}
		RelativeLayout content = new RelativeLayout(mActivity);
		content.setBackgroundColor(Color.BLACK);

		// 中间剪裁框
		cropView = new MyCropView(mActivity, !isMessageImage);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cropView.setLayoutParams(rlp);
		setMyCropViewBitmap();

		// 底部按钮 取消
		Button btCancel = new Button(mActivity);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each button sits 5% of the screen height below the top, e.g. 96 px on a 1920 px high
		// screen; cancel is 20 px in from the left, rotate is centred and save is 20 px in from
		// the right.
		cancelParams.setMargins(20, (int) (screenHeight * 0.05f), 0, 0);
		btCancel.setLayoutParams(cancelParams);
		btCancel.setText(XinydUtils.getMessage("cut_cancel"));
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(mWindow);
			}
		});

		// 底部按钮 旋转
		Button btRotate = new Button(mActivity);
		RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rotateParams.setMargins(0, (int) (screenHeight * 0.05f), 0, 0);
		rotateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btRotate.setLayoutParams(rotateParams);
		btRotate.setText(XinydUtils.getMessage("cut_rotate"));
		btRotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotateBitmap();
				setMyCropViewBitmap();
			}
		});

		// 底部按钮 保存裁剪
		Button btSave = new Button(mActivity);
		RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		saveParams.setMargins(0, (int) (screenHeight * 0.05f), 20, 0);
		saveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btSave.setLayoutParams(saveParams);
		btSave.setText(XinydUtils.getMessage("cut_save"));
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null crop reports onFailed instead of saving; in both cases the window is
				// removed afterwards. The save runs on the UI thread, inside this click handler.
				Bitmap bitmap = cropView.getCropedImage();
				if (bitmap != null) {
					saveBitmap(bitmap);
				}else {
					if (mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onFailed();
					}
				}
				removeView(mWindow);
			}
		});

		content.addView(cropView);
		content.addView(btCancel);
		// The rotate button is added to the layout only when Constant.gameID equals 107; otherwise
		// rotateBitmap is never reachable.
		if (Constant.gameID == 107) {
			content.addView(btRotate);
		}
		content.addView(btSave);
		mWindow = content;
		return mWindow;
	}

	/**
	 * 压缩bitmap
	 */
	public Bitmap compressionBitmap(Bitmap bm, float width, float height) {
		// 获得图片的宽高
		int widthBit = bm.getWidth();
		int heightBit = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = width / widthBit;
		// Each axis is scaled on its own, so the output is exactly width by height. For example,
		// 200x100 scaled to 64x64 uses factors 0.32 and 0.64, which changes the aspect of a
		// non-square input.
		float scaleHeight = height / heightBit;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, widthBit, heightBit,
				matrix, true);
		return newbm;
	}

	/**
	 * 根据请求条件获取图片设置CropView图片
	 */
	public void setMyCropViewBitmap() {
		// Fits the bitmap inside the full screen width and 70% of the screen height, keeping its
		// aspect by taking the smaller factor. For example, on a 1080x1920 screen a 2160x1000
		// bitmap gives wh 0.5 and hh 1.344, so it is shown at 1080x500. Because the test is >=, a
		// bitmap exactly as wide as the screen is still passed through compressionBitmap.
		if (mBitmap.getWidth() >= screenWidth
				|| mBitmap.getHeight() >= screenHeight * 0.7f) {
			float wh = screenWidth / mBitmap.getWidth();
			float hh = screenHeight * 0.7f / mBitmap.getHeight();
			float size = (wh > hh ? hh : wh);
			XinydUtils.logE(
					"width:" + mBitmap.getWidth() * size + ",height:" + mBitmap.getHeight() * size);
			cropView.setBitmap(compressionBitmap(mBitmap, mBitmap.getWidth()
					* size, mBitmap.getHeight() * size));
		} else {
			cropView.setBitmap(mBitmap);
		}

	}

	/**
	 * 旋转bitmap
	 */
	private void rotateBitmap() {
		if (mBitmap == null) {
			return;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
 
		float rotateDegree = 90f;
		Matrix matrix = new Matrix();
		matrix.setRotate(rotateDegree);
		// Replaces mBitmap with a copy rotated by 90 degrees, so width and height swap. Calls
		// accumulate, and the caller must refit cropView afterwards.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height,
				matrix, false);
	}

	/**
	 * 保存bitmap
	 * 
	 * @param bitmap
	 */
	private void saveBitmap(Bitmap bitmap) {
		// Prefers the app's external Pictures directory and falls back to the internal files
		// directory when external storage returns null.
		File fileDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File fileDir2 = mActivity.getFilesDir();
		if (fileDir == null){
			fileDir = fileDir2;
		}
		String path = "";
		if (fileDir != null){
			path = fileDir.getAbsolutePath();
		}
		// 外部目录不可用时, 存到内部目录下的 Pictures
		if (fileDir2 != null && path.equals(fileDir2.getAbsolutePath())){
			path = path + "/Pictures";
			File Pictures = new File(path);
			if(!Pictures.exists()){
				Pictures.mkdirs();
			}
			Log.i("TAG","dir path:" +path);
			try {
				// For mSizes {64,128} this writes cached_icon_64.png and cached_icon_128.png at
				// PNG quality 100, deleting any earlier file of the same name. An exception on any
				// size stops the loop and reports onFailed, so files already written stay in
				// place.
				for (int i = 0;i<mSizes.length;i++) {
					int size = mSizes[i];
					Bitmap bitmap2 = compressionBitmap(bitmap, size,
							size);
					File file = new File(path + "/cached_icon_"
							+ (size) + ".png");
					if (file.exists()) {
						file.delete();
					}
					try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
							new FileOutputStream(file))) {
						bitmap2.compress(Bitmap.CompressFormat.PNG, 100,
								bufferedOutputStream);
						bufferedOutputStream.flush();
					}
				}
				// onComplete fires only after every size has been written without an exception.
				if (mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onComplete("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
			}
		}else {
			Log.i("TAG","dir path:" +path);
			// Same loop as the internal-storage branch, writing directly into the external
			// Pictures directory.
			if (!TextUtils.isEmpty(path)){
				try {
					for (int i = 0;i<mSizes.length;i++) {
						int size = mSizes[i];
						Bitmap bitmap2 = compressionBitmap(bitmap, size,
								size);
						File file = new File(path
								+ "/cached_icon_" + (size) + ".png");
						if (file.exists()) {
							file.delete();
						}
						try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
								new FileOutputStream(file))) {
							bitmap2.compress(Bitmap.CompressFormat.PNG, 100,
									bufferedOutputStream);
							bufferedOutputStream.flush();
						}
					}
					if (mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onComplete("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mOnGetHeadIconListener != null){
						mOnGetHeadIconListener.onFailed();
					}
				}
			}else {
				if (mOnGetHeadIconListener != null){
					mOnGetHeadIconListener.onFailed();
				}
			}

		}
	}

	/**
	 * Removal is posted to the UI thread; a failure, such as for a view that is not attached, is
	 * printed and ignored.
	 */
	private void removeView(final View view) {
		if (view != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mActivity.getWindowManager().removeView(view);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
