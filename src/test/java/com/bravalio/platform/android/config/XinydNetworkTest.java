/*
 * Exercises XinydNetwork against a local PlatformServer under Robolectric: signed API calls,
 * session cookies, fallback between base URLs, and the error reports posted to
 * home_api/receive_sdk_error_info. XinydNetwork reads the static Constant fields, and these
 * outlive each test, so setUp rewrites them before every test. It points the platform and backup
 * URLs at the local server and blanks the root and DNS URLs, so no request leaves the machine
 * unless a test sets them. Reports go out on background threads, so tests poll for them with
 * reports instead of reading the request list once.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class XinydNetworkTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PlatformServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.gameID = 3;
        Constant.deviceID = "dev3";
        Constant.clientID = "c1";
        Constant.clientSecret = "secret";
        Constant.language = "en";
        Constant.attributeLang = "fr";
        Constant.packageName = "com.bravalio.platform.android";
        Constant.currentUser = new XinydUser();
        // The server gets the same secret as Constant.clientSecret, so it can check the signature.
        server = new PlatformServer(tmp.newFolder(), "secret");
        base = server.start();
        Constant.platformURL = Constant.backupPlatformURL = base;
        Constant.rootPlatformURL = Constant.dnsURL = "";
        // Reset because the field is static and would otherwise carry over from an earlier test.
        XinydNetwork.isPinging = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<PlatformServer.Request> reports(int n) throws InterruptedException {
        List<PlatformServer.Request> found = new ArrayList<>();
        // Polls every 20 ms for about 20 s at most, rebuilding the list on each pass. It returns
        // what it has even when fewer than n reports arrived, so a caller that indexes the list
        // fails there.
        for (int i = 0; i < 1000 && found.size() < n; i++) {
            Thread.sleep(20);
            found.clear();
            for (PlatformServer.Request r : server.getRequests()) {
                if (r.path.equals("home_api/receive_sdk_error_info")) found.add(r);
            }
        }
        return found;
    }

    private static void assertPinged(PlatformServer.Request report, String type, String target) {
        assertEquals(type, report.fields.get("type"));
        assertEquals("3 dev3", report.fields.get("game_id") + " " + report.fields.get("device_id"));
        // The ping target is the local server, so the address is loopback and no packets are lost.
        assertEquals("127.0.0.1", report.fields.get("target_ip"));
        assertEquals("0.0", report.fields.get("loss_rate"));
        assertEquals(target, report.fields.get("target_domain"));
    }

    @Test
    public void makeRequestSignsAndKeepsTheSession() throws Exception {
        Map<String, String> params = new HashMap<>();
        // A space, a plus and an ampersand check that values reach the server unchanged through
        // encoding.
        params.put("note", "a b+c&d");
        assertEquals("{\"error_code\":0}", XinydNetwork.makeRequest(base, params, "is_upload_for_logs"));
        PlatformServer.Request r = server.getRequests().get(0);
        assertEquals("server/mobile_api_new/is_upload_for_logs", r.path);
        assertTrue(r.body.contains("\"mid\":\"is_upload_for_logs\""));
        assertEquals("c1|dev3|3|en|fr|com.bravalio.platform.android|a b+c&d", String.join("|", r.fields.get("client_id"),
                r.fields.get("device_id"), r.fields.get("game_id"), r.fields.get("lang"), r.fields.get("attribute_lang"),
                r.fields.get("package_name"), r.fields.get("note")));
        assertTrue(r.fields.containsKey("sdk_version"));
        // The client secret signs the request but must not travel in it.
        assertFalse(r.body.contains("client_secret") || r.body.contains("secret\""));

        XinydUserSession session = Constant.currentUser.getUserSession();
        // The server's answer to the first call fills in the current user's session.
        assertEquals("1001", session.getUID());
        assertEquals("player1", session.getUNAME());
        // The cookie the next call must carry, built from the session before that call changes it.
        String sent = "QQWSID=" + session.getSID() + ";QQWTOKEN=" + session.getToken() + ";QQWUID=1001;QQWUNAME=player1";
        XinydNetwork.makeRequest(base, new HashMap<String, String>(), "record_share_data");
        assertEquals(sent, server.getRequests().get(1).headers.get("cookie"));
        // The second answer renames the user, which shows that every answer updates the session.
        assertEquals("player2", session.getUNAME());

        // with nobody logged in the answer still comes back
        Constant.currentUser = null;
        assertEquals("{\"error_code\":0}", XinydNetwork.makeRequest(base, new HashMap<String, String>(), "record_share_data"));
    }

    @Test
    public void httpErrorMovesToRootThenToDnsURL() throws Exception {
        PlatformServer dns = new PlatformServer(tmp.newFolder(), "secret");
        String dnsBase = dns.start();
        // Port 1 refuses connections, so the root URL fails and the request moves on to the DNS
        // server.
        Constant.rootPlatformURL = "http://127.0.0.1:1/";
        Constant.dnsURL = dnsBase;
        server.failNext(1, 500);
        assertEquals("{\"error_code\":0}", XinydNetwork.makeRequest(base, new HashMap<String, String>(), "record_share_data"));
        // The success on the DNS server makes it the platform URL, and the spent root URL is
        // cleared.
        assertEquals(dnsBase, Constant.platformURL);
        assertEquals("", Constant.rootPlatformURL);

        // a 502 stays where it is
        Constant.rootPlatformURL = "http://127.0.0.1:1/";
        dns.failNext(1, 502);
        // A 502 gives an empty answer and leaves platformURL where it was, even though a root URL
        // is set again.
        assertEquals("", XinydNetwork.makeRequest(dnsBase, new HashMap<String, String>(), "record_share_data"));
        assertEquals(dnsBase, Constant.platformURL);
        dns.stop();
    }

    @Test
    public void failedTestRequestReportsWebConnectWithPing() throws Exception {
        server.failNext(1, 500);
        // The extra true marks a test request, and its failure triggers a ping report of type
        // web_connect.
        XinydNetwork.makeRequest(base, new HashMap<String, String>(), "record_share_data", true);
        PlatformServer.Request report = reports(1).get(0);
        assertPinged(report, "web_connect", base);
        assertEquals("500", report.fields.get("response_code"));
        // delay is the measured ping time, so it must be positive.
        assertTrue(Float.parseFloat(report.fields.get("delay")) > 0);
    }

    @Test
    public void targetAddressReportsOnlyWhenTheTextIsMissing() throws Exception {
        XinydNetwork.testTargetAddressAvailable(base + "status", "platform server");
        XinydNetwork.testTargetAddressAvailable(base + "status", "game ok");
        XinydNetwork.testTargetAddressAvailable("http://127.0.0.1:1/", "game ok");
        // Waits for the two expected reports, then one more second, so that a third report, if one
        // were sent, would arrive before the count.
        reports(2);
        Thread.sleep(1000);
        Map<String, PlatformServer.Request> byTarget = new HashMap<>();
        for (PlatformServer.Request r : reports(2)) byTarget.put(r.fields.get("target_domain"), r);
        assertEquals(2, reports(2).size());
        assertPinged(byTarget.get(base + "status"), "game_connect", base + "status");
        // When a reachable page lacks the expected text, the report carries its status line.
        assertEquals("200 OK", byTarget.get(base + "status").fields.get("message"));
        // An unreachable address is reported too; the first call, whose text the status page
        // holds, sends no report.
        assertPinged(byTarget.get("http://127.0.0.1:1/"), "game_connect", "http://127.0.0.1:1/");
    }

    @Test
    public void reportRetriesThreeTimesAndToastsOnlyWhenAsked() throws Exception {
        XinydNetwork.reportMessageToBackupPlatform("boom", true);
        PlatformServer.Request report = reports(1).get(0);
        assertEquals("game_connect|boom", report.fields.get("type") + "|" + report.fields.get("message"));

        // A non-zero error_code makes each report fail, so from here on every report uses all
        // three tries.
        server.setAnswer("receive_sdk_error_info", "{\"error_code\":3}");
        XinydNetwork.reportMessageToBackupPlatform("quiet", false);
        // One earlier report plus the three tries for quiet.
        reports(4);
        XinydNetwork.reportMessageToBackupPlatform("loud");
        // loud adds three more tries; the one-argument form shows a toast.
        assertEquals(7, reports(7).size());
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            // Toasts are posted to the main looper, which Robolectric runs only when it is idled
            // by hand.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("report msg to backup platform failed, errorCode: 3", ShadowToast.getTextOfLatestToast());
        // One toast in spite of three failed tries, and none for quiet.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void makePostRequestReturnsTheBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        assertEquals("{\"error_code\":0}", XinydNetwork.makePostRequest(base + "track", params));
        PlatformServer.Request r = server.getRequests().get(0);
        // makePostRequest sends its params as a JSON body to the full URL it is given.
        assertEquals("POST application/json 1", r.method + " " + r.headers.get("content-type") + " " + r.fields.get("a"));
    }
}
