/*
 * Tests the SDK log. writeTOFile appends one timestamped line per message that is non-empty and
 * has a level, to a single file under the app's external Downloads/log folder, and trims that file
 * to its newest mebibyte. uploadLog sends is_upload_for_logs first and posts the file only when
 * error_code is 0. Each test starts a fresh PlatformServer in a temporary folder and stops it
 * afterwards.
 */
package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SDKLogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity game;
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = game;
        // The game id, device id, secret and an empty user are the identity the upload requests
        // are built from.
        Constant.gameID = 3;
        Constant.deviceID = "dev3";
        Constant.clientSecret = "secret";
        Constant.currentUser = new XinydUser();
        server = new PlatformServer(tmp.newFolder(), "secret");
        Constant.platformURL = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File logFile() {
        // Exactly one log file must exist, named log_<digits>_<anything>.txt; otherwise the test
        // fails here.
        File[] files = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "log").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("log_\\d+_.+\\.txt"));
        return files[0];
    }

    @Test
    public void writeAppendsDatedLinesAndKeepsTheNewestMiB() {
        SDKLog.writeTOFile("first", SDKLog.LogLevel.LOG_LOGIN);
        // An empty message and a null level are both dropped, so only "first" and "second" are
        // written.
        SDKLog.writeTOFile("", SDKLog.LogLevel.LOG_LOGIN);
        SDKLog.writeTOFile("no level", null);
        SDKLog.writeTOFile("second", SDKLog.LogLevel.LOG_NETWORK);
        File file = logFile();
        String[] lines = XinydFileUtils.readContentFromFile(file).split("\n");
        assertEquals(2, lines.length);
        // Each line reads: yyyy-MM-dd HH:mm:ss, then " ----- ", the level's tag, " ----- " and the
        // message.
        assertTrue(lines[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ----- SDK_LOGIN_LOG ----- first"));
        assertTrue(lines[1].endsWith(" ----- SDK_NETWORK_LOG ----- second"));

        // OLDEST plus 1,100,000 filler characters pushes the file past 1 MiB (1,048,576 bytes)
        // before the next write.
        char[] filler = new char[1100000];
        Arrays.fill(filler, 'a');
        XinydFileUtils.writeContentToFile(file, "OLDEST" + new String(filler), true);
        SDKLog.writeTOFile("third", SDKLog.LogLevel.LOG_PURCHASE);
        // After that write the file is at most 1 MiB, the start holding OLDEST is gone, and the
        // new line ends the file.
        assertTrue(file.length() <= 1024 * 1024);
        String content = XinydFileUtils.readContentFromFile(file);
        assertFalse(content.contains("OLDEST"));
        assertTrue(content.endsWith(" ----- SDK_PURCHASE_LOG ----- third\n"));
    }

    @Test
    public void uploadOnlyWithAFileAndTheServersLeave() throws Exception {
        // With no log file yet, uploadLog sends nothing, not even the check.
        SDKLog.uploadLog();
        assertEquals(0, server.getRequests().size());

        SDKLog.writeTOFile("crash", SDKLog.LogLevel.LOG_LOGIN);
        // A nonzero error_code from the check stops the process there, so no upload follows.
        server.setAnswer("is_upload_for_logs", "{\"error_code\":3}");
        SDKLog.uploadLog();
        server.waitFor("is_upload_for_logs", 5000);
        // error_code 0 lets the upload go on to home_api/upload_sdk_logs with type "sdk".
        server.setAnswer("is_upload_for_logs", "{\"error_code\":0}");
        SDKLog.uploadLog();
        PlatformServer.Request upload = server.waitFor("home_api/upload_sdk_logs", 5000);
        assertEquals("sdk", upload.fields.get("type"));
        // The uploaded log_file part must read the same as the file on disk.
        assertEquals(XinydFileUtils.readContentFromFile(logFile()),
                XinydFileUtils.readContentFromFile(upload.files.get("log_file")));
        // Two checks plus one upload make three requests in all.
        assertEquals(3, server.getRequests().size());
    }
}
