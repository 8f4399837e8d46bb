/*
 * Verifies push display. pushNotification parses the message's html entry as JSON and falls back
 * to the default entry, then posts through the system NotificationManager and reports the post to
 * the track URL on the local server. Each test starts a fresh PlatformServer and turns pushing on.
 * The shadow manager shows what was posted and what clearAllNotify removed.
 */
package com.bravalio.platform.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.R;
import com.bravalio.platform.android.login.model.XinydUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class XinydNotificationTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity game;
    private PlatformServer server;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = game;
        Constant.deviceID = "dev1";
        Constant.currentUser = new XinydUser();
        Constant.currentUser.setUserID("u42");
        server = new PlatformServer(tmp.newFolder(), "secret");
        Constant.trackURL = server.start() + "track";
        // Pushing is switched on so notifications are posted; the second test shows that switching
        // it off suppresses them.
        XinydNotification.shouldPushNotification(true);
        // Shadow of the system notification manager, used to look notifications up by tag and id.
        shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the payload: "html" holds the rich JSON entry and "default" the plain one, and either
     * may be null.
     */
    private static Map<String, String> message(String html, String plain) {
        Map<String, String> m = new HashMap<>();
        m.put("html", html);
        m.put("default", plain);
        return m;
    }

    @Test
    public void htmlEntryIsShownTrackedAndCleared() throws Exception {
        XinydNotification.pushNotification(game, message(
                "{\"title\":\"<b>Event</b>\",\"text\":\"Gold x2\",\"subtitle\":\"Today\",\"notify_id\":7,\"overwrite\":true,"
                        + "\"notice_id\":\"n1\",\"push_id\":\"p1\",\"frontend_params\":\"fp\",\"soundName\":\"bell\"}",
                "{\"title\":\"plain\",\"text\":\"plain text\"}"));

        // A rich entry is posted under the tag "SDK notification" with its notify_id, here 7.
        Notification n = shown.getNotification("SDK notification", 7);
        assertNotNull(n);
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        assertEquals("Event", title.toString());
        // The title keeps the bold markup as spans, while its plain text is just "Event".
        assertTrue(title instanceof Spanned && ((Spanned) title).getSpans(0, 5, Object.class).length > 0);
        assertEquals("Gold x2", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expanded text is the subtitle, a newline, then the text.
        assertEquals("Today\nGold x2", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // soundName "bell" becomes the channel id.
        assertEquals("bell", n.getChannelId());
        assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // The tap intent carries notice_id, push_id and frontend_params from the entry.
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("n1", launch.getStringExtra("notice_id"));
        assertEquals("p1", launch.getStringExtra("push_id"));
        assertEquals("fp", launch.getStringExtra("frontend_params"));
        // The running count is kept so the next push can be shown to raise it by one.
        int count = launch.getIntExtra("xinyd_notification_count", -1);

        // Each post sends action "1", with the current user id as value_2, to the track endpoint.
        PlatformServer.Request track = server.waitFor("track", 5000);
        assertNotNull(track);
        assertEquals("1", track.fields.get("action"));
        assertEquals("u42", track.fields.get("value_2"));

        // plain entry: the text is the tag, default id and channel
        XinydNotification.pushNotification(game, message("not json", "{\"title\":\"T\",\"text\":\"plain text\"}"));
        // The fallback entry is posted with its text as the tag, id 2234 and channel "2".
        Notification p = shown.getNotification("plain text", 2234);
        assertEquals("T", p.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2", p.getChannelId());
        // xinyd_notification_count rises by one from the first push to the second.
        assertEquals(count + 1, shadowOf(p.contentIntent).getSavedIntent().getIntExtra("xinyd_notification_count", -1));
        // the first one still opens with its own extras
        assertEquals("n1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notice_id"));
        // The tap intent is immutable.
        assertTrue(n.contentIntent.isImmutable());

        // clearAllNotify removes every posted notification.
        XinydNotification.clearAllNotify();
        assertEquals(0, shown.size());
    }

    @Test
    public void nothingShownWithoutParseableEntryOrWhenSwitchedOff() {
        // An html entry that is not JSON, with no default entry, posts nothing.
        XinydNotification.pushNotification(game, message("oops", null));
        XinydNotification.shouldPushNotification(false);
        // With pushing switched off, even a parseable default entry is not shown.
        XinydNotification.pushNotification(game, message(null, "{\"text\":\"hi\"}"));
        assertEquals(0, shown.size());
    }
}
