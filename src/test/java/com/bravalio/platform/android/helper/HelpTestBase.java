/*
 * Shared fixture for the help tests. Before each test it starts a PlatformServer rooted in a cache
 * folder, points the Constant URLs and secret at it, and resets the static helper state; after
 * each test it stops the server. Subclasses write article JSON with article, build Document
 * objects with document, poll background work with waitUntil and locate widgets with find.
 */
package com.bravalio.platform.android.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import platformserver.PlatformServer;

/** Plays the game for the help tests: Constant set up, the stand-in server with articles. */
public abstract class HelpTestBase {
    protected PlatformServer server;
    protected File data;

    @Before
    public void setUpGame() throws Exception {
        // article writes into data/help, so that folder is created before anything is written.
        data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "platform");
        new File(data, "help").mkdirs();
        // The server and Constant.clientSecret receive the same secret so the two sides agree.
        server = new PlatformServer(data, "secret");
        String base = server.start();
        Constant.platformURL = base;
        Constant.backupPlatformURL = base;
        Constant.clientSecret = "secret";
        Constant.language = "en";
        Constant.resPackageName = "com.bravalio.platform.android";
        Constant.packageName = "com.bravalio.platform.android";
        // These statics outlive a single test in the same JVM, so each test starts from no target
        // and empty search lists. Tests set their own target only after this runs.
        Constant.helperTargetId = -1;
        Constant.helperTargetTiele = "";
        Constant.targetDocumentObject = null;
        Constant.gameID = 128;
        GameHelperDocumentActivity.searchTitleList.clear();
        GameHelperDocumentActivity.searchMap.clear();
        // A bare activity serves as Constant.activity for widgets and views built outside the help
        // screen.
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes help/<id>.json holding version, type and content as UTF-8, replacing any earlier file
     * with that id.
     */
    protected void article(String id, String version, String type, String content) throws Exception {
        JSONObject a = new JSONObject().put("version", version).put("type", type).put("content", content);
        Files.write(new File(data, "help/" + id + ".json").toPath(), a.toString().getBytes("UTF-8"));
    }

    /**
     * Builds a Document from JSON with id, article_id, title and version, attached to a fresh
     * Menu, with 0 as the last argument.
     */
    protected Document document(String id, int articleId, String title, String version) throws Exception {
        return new Document(new JSONObject().put("id", id).put("article_id", articleId)
                .put("title", title).put("version", version), new Menu(), 0);
    }

    /** Idles the main looper while the background threads work, until done. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls for about 8 seconds. Each pass idles the main looper so posted callbacks run,
        // checks the condition, then sleeps 20 ms. A condition that is already true returns after
        // a single idle.
        long end = System.currentTimeMillis() + 8000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Reaching this line fails the test with the message "timed out".
        assertTrue("timed out", false);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        // Only the exact class matches, so a subclass of type is skipped. The search goes
        // depth-first in child order and returns the first hit, or null when nothing matches.
        if (root.getClass() == type) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
