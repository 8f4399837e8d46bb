// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): keeps the application context the other stand-ins use.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // Returns null when sdkInitialize was not called; the library throws in that case.
        return applicationContext;
    }
}
