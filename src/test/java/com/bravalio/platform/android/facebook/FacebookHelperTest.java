/*
 * Exercises FacebookHelper's login and share flows under Robolectric, against a local
 * PlatformServer whose data lives in a temporary folder. Each test initialises the SDK and starts
 * a login or a share. It then feeds the started activity's request code and a crafted result
 * Intent back through FacebookHelper.onActivityResult, and checks what the ThirdPartyRecorder
 * heard. setUp resets the static state in Constant and in FacebookHelper's private static fields,
 * so no test depends on another running first. For shares, the test also checks the
 * record_share_data request that the helper sends to the server.
 */
package com.bravalio.platform.android.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.ThirdPartyRecorder;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    /**
     * Gives the server a fresh data directory for every test, which JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private PlatformServer server;
    private Activity activity;
    private final ThirdPartyRecorder rec = new ThirdPartyRecorder();

    @Before
    public void setUp() throws Exception {
        // The secret passed here is the same one set as Constant.clientSecret a few lines below.
        server = new PlatformServer(data.getRoot(), "secret");
        String base = server.start();
        // All three addresses point at the local server, so share records reach it and
        // server.waitFor can see them.
        Constant.platformURL = base; Constant.backupPlatformURL = base; Constant.trackURL = base + "track";
        Constant.clientSecret = "secret";
        // shadowOf(activity) later reads started intents from this activity, so Constant.activity
        // must be this same object.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.resPackageName = Constant.packageName = "com.bravalio.platform.android";
        // The space in this id must appear as app_id=app+1 in the share URL, which checks the form
        // encoding.
        Constant.fbAppID = "app 1";
        // This id comes back as the uid field of record_share_data in
        // shareShowsLinkAndRecordsSuccess.
        Constant.currentUser.setUserID("u1");
        // The helper initialises once per process: undo it so each test's game activity gets its own.
        for (String name : new String[]{"mCallbackManager", "mShareDialog"}) {
            Field f = FacebookHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            // The fields are static, so the receiver passed to set is null.
            f.set(null, null);
        }
        // Clears any token or profile left by an earlier test, so the no-profile login really
        // starts with none.
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Takes the next activity started for result and removes it from the shadow's queue, so each
     * call consumes one started login or share. It passes that activity's request code back to the
     * helper, then idles the main looper so callbacks posted there reach the recorder before the
     * assertions.
     */
    private void answer(int resultCode, Intent data) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        FacebookHelper.onActivityResult(started.requestCode, resultCode, data);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds the result extras LoginManager reads; a null id leaves EXTRA_USER_ID null, which
     * loginCancelErrorAndAnswerWithoutId uses.
     */
    private static Intent user(String id, String name, String token) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id)
                .putExtra(LoginManager.EXTRA_USER_NAME, name).putExtra(LoginManager.EXTRA_TOKEN, token);
    }

    @Test
    public void loginWithoutCachedProfileAsksMeAndGivesParams() {
        FacebookHelper.initFacebookSDK();
        FacebookHelper.login(rec);
        answer(Activity.RESULT_OK, user("fb1", "Ann", "tok1"));
        assertEquals(Arrays.asList("success"), rec.events);
        // With no cached profile, id, name and token all come from the result Intent: fb1, Ann,
        // tok1.
        assertEquals(ThirdPartyRecorder.params("fb1", "Ann", "tok1"), rec.params);
    }

    @Test
    public void loginWithCachedProfileGivesItsParamsAtOnce() {
        FacebookHelper.initFacebookSDK();
        FacebookHelper.login(rec);
        // The profile is set after login starts but before the result arrives.
        Profile.setCurrentProfile(new Profile("fb2", "", "", "", "Bob", null));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // There is no looper idle here: the params must already be given when onActivityResult
        // returns. The id and name come from the profile (fb2, Bob), and only the token tok2 comes
        // from the Intent.
        FacebookHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, user("fb1", "Ann", "tok2"));
        assertEquals(ThirdPartyRecorder.params("fb2", "Bob", "tok2"), rec.params);
    }

    @Test
    public void loginCancelErrorAndAnswerWithoutId() {
        FacebookHelper.initFacebookSDK();
        FacebookHelper.login(rec);
        // Three logins are answered in turn: a cancel, a result carrying an error extra, and a
        // result without a user id.
        answer(Activity.RESULT_CANCELED, null);
        FacebookHelper.login(rec);
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        FacebookHelper.login(rec);
        answer(Activity.RESULT_OK, user(null, "Ann", "tok3"));
        // Failures are recorded with code -1 and a message: the error extra "denied", or a fixed
        // text when the id is missing.
        assertEquals(Arrays.asList("canceled", "failed -1 denied", "failed -1 Facebook did not return a user id"),
                rec.events);
    }

    @Test
    public void resultBeforeInitDoesNothing() {
        // setUp left the helper uninitialised, yet login still starts an activity, since answer
        // reads its request code; the result must give no event.
        FacebookHelper.login(rec);
        answer(Activity.RESULT_OK, user("fb1", "Ann", "tok1"));
        assertEquals(Collections.emptyList(), rec.events);
    }

    /**
     * The values "a b" and "d&e" and the two URLs are chosen to check encoding in the content URL;
     * "daily" is sent as the record's type.
     */
    private void share(String playerId) {
        FacebookHelper.share(true, "http://s.test/", "a b", "http://r.test/", "d&e", "http://i.test/p.png", "#tag",
                "q", playerId, "daily", rec);
    }

    @Test
    public void shareShowsLinkAndRecordsSuccess() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = ShareDialog.FACEBOOK_APP;
        // Installing a package named ShareDialog.FACEBOOK_APP makes the Facebook app look present;
        // shareWithoutFacebookAppFailsAtOnce leaves it out.
        shadowOf(activity.getPackageManager()).installPackage(app);
        FacebookHelper.initFacebookSDK();
        share("p7");
        // Peek leaves the started activity queued, so answer can still take it below.
        IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        // The URL is the first share argument plus fb_share.php, with each value form-encoded:
        // space becomes +, & becomes %26, and ':' and '/' become %3A and %2F.
        assertEquals("http://s.test/fb_share.php?use_app_link=1&title=a+b&description=d%26e"
                        + "&image=http%3A%2F%2Fi.test%2Fp.png&app_id=app+1&redirect_url=http%3A%2F%2Fr.test%2F",
                started.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));
        assertEquals("#tag", started.intent.getStringExtra(ShareDialog.EXTRA_HASHTAG));
        answer(Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("success"), rec.events);
        // A successful share is recorded with status 1 and tp_code fb.
        PlatformServer.Request r = server.waitFor("record_share_data", 5000);
        assertEquals("u1 1 p7 daily fb", r.fields.get("uid") + " " + r.fields.get("status") + " "
                + r.fields.get("player_id") + " " + r.fields.get("type") + " " + r.fields.get("tp_code"));
    }

    @Test
    public void shareErrorRecordsFailureAndCancelRecordsNothing() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = ShareDialog.FACEBOOK_APP;
        shadowOf(activity.getPackageManager()).installPackage(app);
        FacebookHelper.initFacebookSDK();
        share("p8");
        // The cancel is answered first and must send no record.
        answer(Activity.RESULT_CANCELED, null);
        share("");
        answer(Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "no network"));
        assertEquals(Arrays.asList("canceled", "failed"), rec.events);
        // The single record carries status 0 and player_id p8, although the failing share was
        // given an empty id.
        PlatformServer.Request r = server.waitFor("record_share_data", 5000);
        assertEquals("0 p8", r.fields.get("status") + " " + r.fields.get("player_id"));
        // Gives any late second request time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(1, server.getRequests().size());
    }

    @Test
    public void shareWithoutFacebookAppFailsAtOnce() {
        FacebookHelper.initFacebookSDK();
        // Without the app, the share fails at once, with no activity started.
        share("p9");
        assertEquals(Arrays.asList("failed"), rec.events);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
