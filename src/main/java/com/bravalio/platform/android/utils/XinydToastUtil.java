/*
 * Posts a short toast to the UI thread so that background callers can use it; a null activity
 * shows nothing.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a toast on the UI thread; the callers are often background threads.
 */
public class XinydToastUtil {
    public static void showMessage(final Activity activity, final String text) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
