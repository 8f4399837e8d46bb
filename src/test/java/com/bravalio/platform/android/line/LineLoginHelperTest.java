/*
 * Exercises the LINE sign-in and share helper using Robolectric's record of started activities.
 * Login must launch with the configured channel id and request code 1009, and the result passed to
 * onActivityResult reaches a ThirdPartyRecorder. Share launches request code 1017 with a LINE
 * share page. That page's url parameter points at the platform's line_share endpoint and carries
 * the share fields.
 */
package com.bravalio.platform.android.line;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.ThirdPartyRecorder;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LineLoginHelperTest {
    private Activity activity;
    /**
     * Each test gets a fresh recorder, so its events hold only that test's callbacks.
     */
    private final ThirdPartyRecorder rec = new ThirdPartyRecorder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.resPackageName = Constant.packageName = "com.bravalio.platform.android";
        // The share link is built on this base, as the share URL assertion below shows.
        Constant.platformURL = "http://127.0.0.1:9/";
        // Login must pass this channel id to the LINE sign-in intent.
        Constant.lineChannelID = "ch1";
    }

    @Test
    public void loginGivesProfileAndToken() {
        LineLoginHelper.login(rec);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1009, started.requestCode);
        assertEquals("ch1", started.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        // User id, display name and access token become tp_user_id, tp_user_name and
        // tp_access_token in the success map.
        LineLoginHelper.onActivityResult(1009, Activity.RESULT_OK, new Intent()
                .putExtra(LineLoginApi.EXTRA_USER_ID, "l1").putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Lin")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "ltok"));
        assertEquals(ThirdPartyRecorder.params("l1", "Lin", "ltok"), rec.params);
    }

    @Test
    public void loginWithoutProfileOrBackedOutCancels() {
        LineLoginHelper.login(rec);
        // A success result without a profile counts as a cancel, and so does a canceled result
        // with a null intent; each result records one event.
        LineLoginHelper.onActivityResult(1009, Activity.RESULT_OK, new Intent());
        LineLoginHelper.onActivityResult(1009, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("canceled", "canceled"), rec.events);
    }

    @Test
    public void shareOpensLineWithPlatformShareUrl() {
        // The title holds &, = and #, the description a space, and the redirect URL its own query
        // string, to show each field survives nesting inside the share URL.
        LineLoginHelper.share("T&x=1#", "D e", "http://i.test/p.png", "http://r.test/?a=1&b=2", rec);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1017, started.requestCode);
        Uri page = started.intent.getData();
        // The outer page's host and path are joined together.
        assertEquals("social-plugins.line.me/lineit/share", page.getHost() + page.getPath());
        // The url parameter comes back decoded and is parsed again to read the inner endpoint's
        // own fields.
        Uri share = Uri.parse(page.getQueryParameter("url"));
        assertEquals("http://127.0.0.1:9/home/line_share", share.getScheme() + "://" + share.getAuthority() + share.getPath());
        assertEquals("T&x=1#|D e|http://i.test/p.png|http://r.test/?a=1&b=2", String.join("|", share.getQueryParameter("title"),
                share.getQueryParameter("description"), share.getQueryParameter("image"), share.getQueryParameter("redirect_url")));
        // After a canceled result for request 1017, the events list holds exactly one "success".
        LineLoginHelper.onActivityResult(1017, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("success"), rec.events);
    }
}
