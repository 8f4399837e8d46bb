/*
 * Requests runtime permissions through Constant.activity and reports the outcome to one listener.
 * requestPermission stores the listener and sends the request under PERMISSION_REQUEST_CODE. The
 * game's activity must forward onRequestPermissionsResult, which ignores other codes, clears the
 * listener and calls it once.
 */
package com.bravalio.platform.android.config;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

/**
 * Runtime permissions, asked through the game's activity. The game forwards its activity's
 * onRequestPermissionsResult here.
 */
public class XinydPermission {
    public static final int PERMISSION_REQUEST_CODE = 1018;

    /**
     * Only one request is remembered: a second requestPermission before the answer replaces the
     * first listener, which then never hears back.
     */
    private static XinydInterface.onRequestPermissionListener mListener;

    public static boolean selfPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(Constant.activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
        mListener = listener;
        ActivityCompat.requestPermissions(Constant.activity, permissions, PERMISSION_REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || mListener == null) return;
        XinydInterface.onRequestPermissionListener listener = mListener;
        // Cleared before the call, so the listener may start a new request from inside its
        // callback.
        mListener = null;
        // An empty result counts as refused; otherwise one refusal fails the whole request, so
        // [GRANTED, DENIED] gives onFailed(-1).
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            listener.onSuccessed();
        } else {
            listener.onFailed(-1);
        }
    }
}
