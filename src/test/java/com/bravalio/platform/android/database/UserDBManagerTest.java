/*
 * Tests UserDBManager on Robolectric's SQLite: merging a user into an existing row, listing,
 * lookup, deletion, the log dump, and migration from the old Xinyd.db tables. Writes run on
 * background threads, so each test waits with await until a read shows the write before asserting.
 * setUp clears the XinydDBManager singleton so that each test opens its database through its own
 * activity.
 */
package com.bravalio.platform.android.database;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserDBManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        XinydDBManager.instance = null;
    }

    public static XinydUser user(String id, String type, String tpId, String nick, String login, String sid) {
        XinydUser u = new XinydUser();
        u.setUserID(id);
        u.setUserTpType(type);
        u.setUserTpID(tpId);
        // An empty nickname gives empty tp data, which the update test uses as a value that must
        // not overwrite.
        u.setUserTpData(nick.isEmpty() ? "" : "{\"nickname\":\"" + nick + "\"}");
        u.setUserLastLogin(login);
        u.getUserSession().setSID(sid);
        return u;
    }

    /** Writes run on background threads: polls until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms and gives up after 5 s, and the timeout fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void insertOrUpdateUserInsertsThenUpdatesByFieldRules() throws Exception {
        // A user with an empty id is not stored; at the end only u1 is counted.
        UserDBManager.insertOrUpdateUser(activity, user("", "fb", "x", "X", "1", "s0"));
        UserDBManager.insertOrUpdateUser(activity, user("u1", "anonymous", "", "Guest", "1000", "s1"));
        await(() -> UserDBManager.getUserByID(activity, "u1") != null);
        // bound to Facebook later: the empty stored id is filled, empty new values erase nothing
        XinydUser bound = user("u1", "fb", "fb42", "", "", "s2");
        // Quotes and a backslash check that the session survives its JSON round trip.
        bound.getUserSession().setUNAME("Jo \"J\" \\");
        UserDBManager.insertOrUpdateUser(activity, bound);
        // Waits on the new SID, since the update runs in the background.
        await(() -> UserDBManager.getUserByID(activity, "u1").getUserSession().getSID().equals("s2"));
        XinydUser u = UserDBManager.getUserByID(activity, "u1");
        assertEquals("fb", u.getUserTpType());
        assertEquals("fb42", u.getUserTpID());
        assertEquals("{\"nickname\":\"Guest\"}", u.getUserTpData());
        assertEquals("1000", u.getUserLastLogin());
        assertEquals("Jo \"J\" \\", u.getUserSession().getUNAME());
        // The update replaced the row instead of adding another.
        assertEquals(1, UserDBManager.getAllUser(activity).size());
    }

    @Test
    public void writesRunInCallOrder() throws Exception {
        XinydDBManager db = XinydDBManager.getInstance(activity);
        for (int i = 0; i < 20; i++) {
            ContentValues row = new ContentValues();
            row.put("user_id", "w" + i);
            row.put("user_last_login", "1");
            // Each update follows its insert; had it run first, it would match no row and leave
            // the login at 1.
            db.insert(activity, UserDBManager.TABLE_NAME, row);
            ContentValues later = new ContentValues();
            later.put("user_last_login", "2");
            db.update(activity, UserDBManager.TABLE_NAME, later, "user_id=?", new String[]{"w" + i});
        }
        await(() -> {
            List<XinydUser> all = UserDBManager.getAllUser(activity);
            // Lists are ordered by last login, newest first, so a row left at 1 would sort last;
            // checking index 19 catches it.
            return all.size() == 20 && all.get(19).getUserLastLogin().equals("2");
        });
    }

    @Test
    public void readsListsDeletesAndShowsUsers() throws Exception {
        UserDBManager.insertOrUpdateUser(activity, user("a", "fb", "f1", "Ann", "1700000100", "sa"));
        UserDBManager.insertOrUpdateUser(activity, user("b", "google", "g1", "Bob", "1700000300", "sb"));
        UserDBManager.insertOrUpdateUser(activity, user("c", "line", "l1", "Cy", "1700000200", "sc"));
        await(() -> UserDBManager.getAllUser(activity).size() == 3);
        List<XinydUser> all = UserDBManager.getAllUser(activity);
        // The order follows last login, descending: b at 300, c at 200, a at 100.
        assertEquals("b", all.get(0).getUserID());
        assertEquals("c", all.get(1).getUserID());
        assertEquals("a", all.get(2).getUserID());
        assertEquals("sb", UserDBManager.getUserByID(activity, "b").getUserSession().getSID());
        assertNull(UserDBManager.getUserByID(activity, "zz"));
        // An unknown id and an empty id both give null.
        assertNull(UserDBManager.getUserByID(activity, ""));

        UserDBManager.deleteUser(activity, "b");
        await(() -> UserDBManager.getUserByID(activity, "b") == null);
        assertEquals(2, UserDBManager.getAllUser(activity).size());

        ShadowLog.clear();
        UserDBManager.showTable(activity);
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XinydSDK")) log += item.msg + "\n";
        // showTable logs each row as id, type, tp id, tp data, session text and last login, each
        // ended by a bar.
        assertTrue(log, log.contains("\na|fb|f1|{\"nickname\":\"Ann\"}|" + new XinydUserSession("{\"SID\":\"sa\"}") + "|1700000100|\n"));
        assertTrue(log, log.contains("\nc|line|l1|"));
        assertFalse(log, log.contains("\nb|"));
    }

    @Test
    public void mergeOldTableMovesOldUsersIntoUserInfo() throws Exception {
        // With no old database, the merge adds nothing.
        UserDBManager.mergeOldTable(activity);
        assertTrue(UserDBManager.getAllUser(activity).isEmpty());

        SQLiteDatabase old = activity.openOrCreateDatabase("Xinyd.db", Context.MODE_PRIVATE, null);
        old.execSQL("create table user (user_id text, session text, last_login text)");
        old.execSQL("create table user_type (user_id text, user_type integer, tp_user_id text, tp_user_data text)");
        old.execSQL("insert into user values (?, ?, ?)", new Object[]{"1", "{\"SID\":\"s1\"}", "100"});
        old.execSQL("insert into user values (?, ?, ?)", new Object[]{"2", "", "200"});
        old.execSQL("insert into user values (?, ?, ?)", new Object[]{"3", "", "300"});
        // A user_type of 1 becomes fb and 6 becomes line; user 3 has no type row at all.
        old.execSQL("insert into user_type values (?, ?, ?, ?)", new Object[]{"1", 1, "fb1", "{\"nickname\":\"F\"}"});
        old.execSQL("insert into user_type values (?, ?, ?, ?)", new Object[]{"2", 6, "ln2", ""});
        old.close();

        UserDBManager.mergeOldTable(activity);
        await(() -> UserDBManager.getAllUser(activity).size() == 3);
        XinydUser u1 = UserDBManager.getUserByID(activity, "1");
        assertEquals("fb", u1.getUserTpType());
        assertEquals("fb1", u1.getUserTpID());
        assertEquals("{\"nickname\":\"F\"}", u1.getUserTpData());
        assertEquals("s1", u1.getUserSession().getSID());
        assertEquals("100", u1.getUserLastLogin());
        assertEquals("line", UserDBManager.getUserByID(activity, "2").getUserTpType());
        assertEquals("ln2", UserDBManager.getUserByID(activity, "2").getUserTpID());
        // A user without a type row becomes anonymous.
        assertEquals("anonymous", UserDBManager.getUserByID(activity, "3").getUserTpType());
    }
}
