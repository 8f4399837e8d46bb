/*
 * Tests GoogleLoginHelper's two sign-in paths. When the Play services package is installed, the
 * helper signs out first, then starts the sign-in activity with request code 1012 and reads the
 * account from its result Intent. When it is not installed, the helper opens the platform's login
 * page in a browser and takes the answer from a deep link passed to onNewIntent. Outcomes are
 * checked through ThirdPartyRecorder's events and params.
 */
package com.bravalio.platform.android.google.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.ThirdPartyRecorder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginHelperTest {
    private Activity activity;
    private final ThirdPartyRecorder rec = new ThirdPartyRecorder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.resPackageName = Constant.packageName = "com.bravalio.platform.android";
        // Used only to build the browser login URL checked in
        // loginWithoutPlayServicesGoesThroughBrowser.
        Constant.platformURL = "http://127.0.0.1:9/";
        Constant.gameID = 7;
        Constant.deviceID = "dev1";
    }

    /**
     * The installed package makes the helper take the Play services path; init and onStart are
     * then called on the activity before any login.
     */
    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        GoogleLoginHelper.initGoogleSignIn(activity);
        GoogleLoginHelper.googleSignInOnStart(activity);
    }

    @Test
    public void loginWithPlayServicesSignsOutThenGivesAccount() {
        installPlayServices();
        GoogleLoginHelper.login(rec);
        // Signing out comes first, so the sign-in activity starts only after the main looper has
        // run.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1012, started.requestCode);
        GoogleLoginHelper.onActivityResult(1012, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g1").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gina"));
        assertEquals(Arrays.asList("success"), rec.events);
        // This path gives no token, so the third param is empty.
        assertEquals(ThirdPartyRecorder.params("g1", "Gina", ""), rec.params);
    }

    @Test
    public void cancelAndFailureAreToldOnceAndOnlyForTheirOwnRequest() {
        installPlayServices();
        GoogleLoginHelper.login(rec);
        // A null Intent with RESULT_OK and a RESULT_CANCELED both count as canceled, request code
        // 1009 is ignored, and an Intent without an account fails with code -1.
        GoogleLoginHelper.onActivityResult(1012, Activity.RESULT_OK, null);
        GoogleLoginHelper.onActivityResult(1012, Activity.RESULT_CANCELED, new Intent());
        GoogleLoginHelper.onActivityResult(1009, Activity.RESULT_CANCELED, null);
        GoogleLoginHelper.onActivityResult(1012, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("canceled", "canceled", "failed -1 the sign-in result has no account"), rec.events);
    }

    @Test
    public void loginWithoutPlayServicesGoesThroughBrowser() {
        GoogleLoginHelper.login(rec);
        // The browser is started with a plain startActivity, not for result.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Built from platformURL plus login/goo, the game and device ids, and a return_url of the
        // package name followed by "://".
        assertEquals("http://127.0.0.1:9/login/goo?game_id=7&device_id=dev1"
                + "&return_url=com.bravalio.platform.android://", view.getDataString());
        GoogleLoginHelper.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.bravalio.platform.android://login?id=g2&name=Gus")));
        // This link has no name, so it counts as canceled and leaves the params of the first link
        // in place.
        GoogleLoginHelper.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.bravalio.platform.android://login?id=g2")));
        assertEquals(Arrays.asList("success", "canceled"), rec.events);
        assertEquals(ThirdPartyRecorder.params("g2", "Gus", ""), rec.params);
    }
}
