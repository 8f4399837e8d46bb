/*
 * Fills Constant with the game's identity, language and the platform URL passed in by intent, then
 * hands its activity callbacks on to the login, picture, video and permission helpers. onCreate
 * must have run before any SDK call, since the helpers read their settings and the activity from
 * Constant.
 */
package com.bravalio.platform.android.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.video.VideoUtils;

/**
 * Plays the game that embeds the SDK: sets Constant at start-up and forwards its activity's
 * callbacks to the helpers.
 */
public class ExampleGameActivity extends Activity {
    public static final String EXTRA_PLATFORM_URL = "platform_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no extra; the three URL fields below then hold null, and
        // trackURL becomes the text "nulltrack".
        String url = getIntent().getStringExtra(EXTRA_PLATFORM_URL);
        Constant.activity = this;
        // The help-centre widgets choose their layout and colours by this number, and 93 takes
        // their first case.
        Constant.gameID = 93;
        Constant.deviceID = "example-device";
        Constant.clientID = "example-client";
        Constant.clientSecret = "example-secret";
        Constant.language = "en_EN";
        Constant.packageName = getPackageName();
        Constant.resPackageName = getPackageName();
        Constant.platformURL = url;
        Constant.backupPlatformURL = url;
        // The path is joined without a separator, so the URL must already end with "/", as
        // Constant requires.
        Constant.trackURL = url + "track";
        Constant.lineChannelID = "example-channel";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to all five helpers in this order, whatever its request code.
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
        LineLoginHelper.onActivityResult(requestCode, resultCode, data);
        LocalPictureHelper.onActivityResult(requestCode, resultCode, data);
        VideoUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GoogleLoginHelper.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, a listener given to XinydPermission.requestPermission would never
        // be called.
        XinydPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
