/*
 * Gives the pay windows access to XinydUtils: every method passes straight through, so pay screens
 * scale sizes and look up texts the same way as the rest of the SDK.
 */
package com.bravalio.platform.android.pay.utils;

import android.content.Context;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Sizes and texts of the pay windows, on the same 1080 x 1920 design as XinydUtils.
 */
public class PayUtils {

    /**
     * Despite its name, px is a design size, and XinydUtils turns it into screen pixels.
     */
    public static int getPXWidth(Context context, int px) {
        return XinydUtils.getPXWidth(context, px);
    }

    public static int getPXHeight(Context context, int px) {
        return XinydUtils.getPXHeight(context, px);
    }

    /** The string resource of that name, the key itself when there is none. */
    public static String getWords(String key) {
        return XinydUtils.getMessage(key);
    }
}
