/*
 * Static helpers for the SDK: logging under one tag, string lookup by name, scaling design sizes
 * to the screen, dp and sp conversion, overlay windows and md5. Sizes written for the 1080 x 1920
 * design go through getPXWidth or getPXHeight. These compare against the screen's longer and
 * shorter side, so the result is the same in portrait and landscape. addWindow and removeWindow
 * work as a pair: both hop to the UI thread and only log failures, so callers learn nothing of
 * them.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bravalio.platform.android.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Logging, texts, sizes and hashing shared by the whole SDK. Sizes are given on a 1080 x 1920
 * design and scaled to the screen.
 */
public class XinydUtils {
    private static final String TAG = "XinydSDK";

    public static void logE(String msg) {
        // String.valueOf turns a null message into the text null, so it still logs.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** The string resource of that name in Constant.resPackageName; the key itself when there is none. */
    public static String getMessage(String key) {
        Context context = Constant.activity;
        // Until Constant.activity is set, the key is returned as it is.
        if (context == null) return key;
        int id = context.getResources().getIdentifier(key, "string", Constant.resPackageName);
        return id == 0 ? key : context.getString(id);
    }

    /** Scales a length on the 1920 design's long side to this screen's long side. */
    public static int getPXWidth(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The product of px and the pixel count is int arithmetic done before the float divide; on
        // a 1280 x 720 screen, 120 gives 120 * 1280 / 1920 = 80.
        return Math.round(px * Math.max(dm.widthPixels, dm.heightPixels) / 1920f);
    }

    /** Scales a length on the 1080 design's short side to this screen's short side. */
    public static int getPXHeight(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a 1280 x 720 screen, 15 gives 15 * 720 / 1080 = 10.
        return Math.round(px * Math.min(dm.widthPixels, dm.heightPixels) / 1080f);
    }

    public static int sp2px(Context context, float sp) {
        // Adding 0.5 before the cast rounds positive results: 10.3 sp at a scale of 2.0 is 20.6 +
        // 0.5, cut to 21.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isTablet(Context context) {
        // True for the large and xlarge size classes, whose values sit above small and normal
        // within the mask.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Lays the view over the game's window, full size, on the UI thread. */
    public static void addWindow(final Activity activity, final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A full-size translucent panel over the activity's window; if addView throws,
                    // for example because the view is already attached, only a log line follows.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
                    lp.gravity = Gravity.CENTER;
                    activity.getWindowManager().addView(view, lp);
                } catch (Exception e) {
                    logE("addWindow: " + e);
                }
            }
        });
    }

    /** Takes a view that addWindow laid over the game away again, on the UI thread. */
    public static void removeWindow(final Activity activity, final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing a view that was never added throws IllegalArgumentException, which
                    // is caught and logged here.
                    activity.getWindowManager().removeView(view);
                } catch (Exception e) {
                    logE("removeWindow: " + e);
                }
            }
        });
    }

    /** The lower-case hex md5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps the byte positive, so each byte gives exactly two hex
                // digits and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Reads to the end of the stream in 8 KB chunks; after a full read the stream is closed
        // here, so callers cannot reuse it.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
