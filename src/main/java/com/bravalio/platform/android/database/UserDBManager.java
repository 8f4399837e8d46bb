/*
 * Keeps login accounts in the user_info table through the shared XinydDBManager, with lookups by
 * id, a list of all users and deletes by id. insertOrUpdateUser reads the stored row first and
 * then either inserts a full row or updates only the changed fields. mergeOldTable reads the
 * legacy Xinyd.db tables "user" and "user_type", joins them per user_id, turns numeric type codes
 * into type names, and feeds each user through insertOrUpdateUser. Writes are queued by
 * XinydDBManager and are not done when these methods return, so a read made straight after a write
 * may not see it yet.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * 用户处理
 */
public class UserDBManager {
    /**
     * Table that every read, write and migration in this class targets.
     */
    public static final String TABLE_NAME = "user_info";

    //合并旧版xinyd文件
    public static void mergeOldTable(Context context) {
        // Nothing is migrated unless the legacy "user" table exists; the check opens Xinyd.db
        // through Constant.activity rather than the given context, so Constant.activity must be
        // set first.
        if (!isTableExist("user")) {
            return;
        }

        // All legacy users are collected before anything is written, so the legacy database is
        // closed before any write to user_info starts.
        ArrayList<XinydUser> allUser = new ArrayList<XinydUser>();
        Cursor user = null, user_type = null;
        SQLiteDatabase db = null;
        try {
            // Opens the legacy file by name; openOrCreateDatabase would create an empty file, but
            // the table check above has already found the "user" table there.
            db = Constant.activity.openOrCreateDatabase("Xinyd.db", Context.MODE_PRIVATE, null);
            user = db.query("user", null, null, null, null, null, null);
            while (user.moveToNext()) {
                XinydUser user1 = new XinydUser();
                user1.setUserID(user.getString(user.getColumnIndex("user_id")));
                // The stored session text is wrapped in XinydUserSession, and insertOrUpdateUser
                // later stores it back through its toString.
                user1.setUserSession(new XinydUserSession(user.getString(user.getColumnIndex("session"))));
                user1.setUserLastLogin(user.getString(user.getColumnIndex("last_login")));
                allUser.add(user1);
            }
            user.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type data is optional; without a user_type table, users are migrated with no tp fields
        // set by this method.
        if (isTableExist("user_type")) {
            try {
                for (int i = 0; i < allUser.size(); i++) {
                    XinydUser user1 = allUser.get(i);
                    // One query per user, matched on user_id; only the first matching row is used.
                    user_type = db.query("user_type", null, "user_id=?", new String[]{user1.getUserID()}, null, null, null);
                    if (user_type.moveToFirst()) {
                        user1.setUserTpID(user_type.getString(user_type.getColumnIndex("tp_user_id")));
                        user1.setUserTpData(user_type.getString(user_type.getColumnIndex("tp_user_data")));
                        // The stored integer code becomes a type name, for example 2 becomes
                        // "google" via numToStr.
                        UserDBManager.numToStr(user1, user_type.getInt(user_type.getColumnIndex("user_type")));
                    } else {
                        // A user with no user_type row is recorded as anonymous, with empty tp id
                        // and tp data.
                        user1.setUserTpID("");
                        user1.setUserTpType("anonymous");
                        user1.setUserTpData("");
                    }
                    user_type.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closing again is harmless, and it releases what a failed read left open.
        if (user != null) user.close();
        if (user_type != null) user_type.close();
        if (db != null) db.close();
        // Each user goes through insertOrUpdateUser, so an id already in user_info is updated in
        // place rather than inserted again.
        for (int i = 0; i < allUser.size(); i++) {
            UserDBManager.insertOrUpdateUser(context, allUser.get(i));
        }
    }

    /**
     * Maps legacy type codes 0 to 10 to type names; any other code matches no case and leaves the
     * user's tp type as it was.
     */
    private static void numToStr(XinydUser user1, int i) {
        switch (i) {
            case 0:
                //游客
                user1.setUserTpType("anonymous");
                break;
            case 1:
                //facebook
                user1.setUserTpType("fb");
                break;
            case 2:
                //google
                user1.setUserTpType("google");
                break;
            case 3:
                //email
                user1.setUserTpType("email");
                break;
            case 4:
                //微博
                user1.setUserTpType("weibo");
                break;
            case 5:
                //微信
                user1.setUserTpType("wechat");
                break;
            case 6:
                //line
                user1.setUserTpType("line");
                break;
            case 7:
                //twitter
                user1.setUserTpType("twitter");
                break;
            case 8:
                //vk
                user1.setUserTpType("vk");
                break;
            case 9:
                //amazon
                user1.setUserTpType("amazon");
                break;
            case 10:
                //mobile
                user1.setUserTpType("mobile");
                break;
        }
    }

    /**
     * Returns true only if sqlite_master in Xinyd.db lists a table with exactly this name; an
     * empty name, or any exception while reading, gives false.
     */
    private static boolean isTableExist(String table) {
        if (TextUtils.isEmpty(table)) return false;
        boolean flag = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = Constant.activity.openOrCreateDatabase("Xinyd.db", Context.MODE_PRIVATE, null);
            Cursor all_tables = sqLiteDatabase.rawQuery("select name from sqlite_master where type='table'", null);
            while (all_tables.moveToNext()) {
                String tableName = all_tables.getString(0);
                if (tableName.equals(table)) flag = true;
            }
            all_tables.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed on every call, so each check opens and closes the file once.
            if (sqLiteDatabase != null) sqLiteDatabase.close();
        }
        return flag;
    }

    public static void insertOrUpdateUser(Context context, XinydUser user) {
        // The id is required because it is the key for both the lookup and the update's where
        // clause.
        if (user == null || TextUtils.isEmpty(user.getUserID())) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        // Whether a stored row exists decides between a partial update and a full insert.
        XinydUser existingUser = getUserByID(context, user.getUserID());
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        ContentValues cv = new ContentValues();
        // A stored field is overwritten only when the new value is non-empty and differs, so an
        // empty new value never erases a stored one.
        if (existingUser != null) {
            if (!existingUser.getUserTpType().equals(user.getUserTpType()) && !TextUtils.isEmpty(user.getUserTpType())) {
                cv.put("user_tp_type", user.getUserTpType());
            }
            if (!existingUser.getUserTpID().equals(user.getUserTpID()) && !TextUtils.isEmpty(user.getUserTpID())) {
                cv.put("user_tp_id", user.getUserTpID());
            }
            if (!existingUser.getUserTpData().equals(user.getUserTpData()) && !TextUtils.isEmpty(user.getUserTpData())) {
                cv.put("user_tp_data", user.getUserTpData());
            }
            if (!existingUser.getUserLastLogin().equals(user.getUserLastLogin()) && !TextUtils.isEmpty(user.getUserLastLogin())) {
                cv.put("user_last_login", user.getUserLastLogin());
            }
            // Unlike the other fields, the session is written whenever one is present, even if it
            // is unchanged.
            if (user.getUserSession() != null) {
                cv.put("user_session", user.getUserSession().toString());
            }
            // The update is only queued here; it runs later on XinydDBManager's write thread.
            dbManager.update(context, TABLE_NAME, cv, "user_id=?", new String[]{user.getUserID()});
        } else {
            // A new row takes every field exactly as given, empty values included.
            cv.put("user_id", user.getUserID());
            cv.put("user_tp_type", user.getUserTpType());
            cv.put("user_tp_id", user.getUserTpID());
            cv.put("user_tp_data", user.getUserTpData());
            cv.put("user_last_login", user.getUserLastLogin());
            cv.put("user_session", user.getUserSession().toString());
            dbManager.insert(context, TABLE_NAME, cv);
        }
    }

    /**
     * Returns null for an empty id or when no row matches; the cursor is closed on both paths.
     */
    public static XinydUser getUserByID(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            XinydUtils.logD("get user by id error: user is null");
            return null;
        }
        Cursor cursor = XinydDBManager.getInstance(context).select(TABLE_NAME, null, "user_id=?", new String[]{id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            XinydUser user = new XinydUser();
            user.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
            user.setUserTpType(cursor.getString(cursor.getColumnIndex("user_tp_type")));
            user.setUserTpID(cursor.getString(cursor.getColumnIndex("user_tp_id")));
            user.setUserTpData(cursor.getString(cursor.getColumnIndex("user_tp_data")));
            user.setUserSession(new XinydUserSession(cursor.getString(cursor.getColumnIndex("user_session"))));
            user.setUserLastLogin(cursor.getString(cursor.getColumnIndex("user_last_login")));
            cursor.close();
            return user;
        }
        if (cursor != null) cursor.close();
        return null;
    }

    public static ArrayList<XinydUser> getAllUser(Context context) {
        // Rows come back sorted by user_last_login descending; a null cursor yields an empty list.
        Cursor cursor = XinydDBManager.getInstance(context).select(TABLE_NAME, null, null, null, "user_last_login DESC");
        ArrayList<XinydUser> users = new ArrayList<XinydUser>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                XinydUser user = new XinydUser();
                user.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
                user.setUserTpType(cursor.getString(cursor.getColumnIndex("user_tp_type")));
                user.setUserTpID(cursor.getString(cursor.getColumnIndex("user_tp_id")));
                user.setUserTpData(cursor.getString(cursor.getColumnIndex("user_tp_data")));
                user.setUserSession(new XinydUserSession(cursor.getString(cursor.getColumnIndex("user_session"))));
                user.setUserLastLogin(cursor.getString(cursor.getColumnIndex("user_last_login")));
                users.add(user);
            }
            cursor.close();
        }
        return users;
    }

    public static void deleteUser(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            XinydUtils.logD("delete user by id error: uid is null");
            return;
        }
        XinydDBManager.getInstance(context).delete(context, TABLE_NAME, "user_id=?", new String[]{id});
    }

    /**
     * Debug dump of every row; the header line assumes the table's column order matches it.
     */
    public static void showTable(Context context) {
        Cursor cursor = XinydDBManager.getInstance(context).select(TABLE_NAME, null, null, null, null);
        XinydUtils.logE("____打印表 " + TABLE_NAME + " 内容_______");
        XinydUtils.logE("user_id | user_tp_type | user_tp_id | user_tp_data | user_session | user_last_login");
        while (cursor.moveToNext()) {
            String row = "";
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                // Values are joined with "|"; a null column value appears as the text "null"
                // through string concatenation.
                row += (cursor.getString(i) + "|");
            }
            XinydUtils.logE(row);
        }
        cursor.close();
        XinydUtils.logE("____打印表 " + TABLE_NAME + " 结束_______");
    }
}
