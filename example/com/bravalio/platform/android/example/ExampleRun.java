package com.bravalio.platform.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

import platformserver.PlatformServer;

/**
 * Runs the example game under Robolectric against the stand-in platform server and prints what
 * came back from one job of each area.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "platform-data");
        PlatformServer server = new PlatformServer(data, "example-secret");
        String url = server.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                .putExtra(ExampleGameActivity.EXTRA_PLATFORM_URL, url);
        Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
        try {
            print("platform server", url);
            print("network: is_upload_for_logs", XinydNetwork.makeRequest(Constant.platformURL, new HashMap<String, String>(), "is_upload_for_logs"));
            print("network: session cookie kept", Constant.currentUser.getUserSession().toString());
        } finally {
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String what, Object result) {
        System.out.println("[example] " + what + " -> " + result);
    }
}
