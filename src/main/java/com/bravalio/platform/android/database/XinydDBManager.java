/*
 * Wraps one writable SQLiteDatabase, opened by XinydSQLOpenHelper, behind a shared instance.
 * Inserts, updates and deletes are packed into SQL objects and run in background AsyncTasks: on
 * API 11 and later they queue on a single-thread executor, and below that they are started from
 * the UI thread through runOnUiThread. Selects run at once on the caller's thread and return the
 * Cursor. Both paths hold syncLock and reopen the database if it was closed, so a read never
 * overlaps a write.
 */
package com.bravalio.platform.android.database;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import com.bravalio.platform.android.database.model.SQL;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库操作管理类
 */

@SuppressLint("NewApi")
public class XinydDBManager {

    /**
     * Shared instance, created on the first getInstance call; the context passed on later calls is
     * ignored.
     */
    protected static XinydDBManager instance = null;

    private XinydSQLOpenHelper helper = null;
    private SQLiteDatabase db = null;

    /**
     * Guards every use of db, and its reassignment when it is reopened, across the write thread
     * and callers of select.
     */
    private final Object syncLock = new Object();

    /**
     * Runs the background writes one at a time, in call order.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * The helper is always null at this point because of its field initializer; the writable
     * database is opened right away, so construction does disk I/O on the calling thread.
     */
    protected XinydDBManager(Context context) {
        if (helper == null) {
            helper = new XinydSQLOpenHelper(context);
        }

        db = helper.getWritableDatabase();
    }

    /**
     * Only the first caller's context reaches the helper.
     */
    public static XinydDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new XinydDBManager(context);
        }
        return instance;
    }

    //insert
    public void insert(Context context, final String tableName, final ContentValues contentValues) {
        // Before API 11 an AsyncTask has to be started from the UI thread, so the context must be
        // an Activity there, or the cast throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    insert(tableName, contentValues);
                }
            });
        } else {
            insert(tableName, contentValues);
        }
    }

    /**
     * Returns as soon as the write is queued; callers get no result and no error.
     */
    private void insert(String tableName, ContentValues contentValues) {
        SQL sql = new SQL();
        sql.prepareForInsert(tableName, contentValues);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Before API 11, execute uses AsyncTask's default executor instead of writeExecutor.
            new ExecuteSQL().execute(sql);
        } else {
            // All writes share one single-thread executor, so they run in call order.
            new ExecuteSQL().executeOnExecutor(writeExecutor, sql);
        }
    }

    //update
    public void update(Context context, final String tableName, final ContentValues contentValues, final String whereClause, final String[] whereArgs) {
        // Same UI-thread rule as insert for API below 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update(tableName, contentValues, whereClause, whereArgs);
                }
            });
        } else {
            update(tableName, contentValues, whereClause, whereArgs);
        }
    }

    /**
     * Follows the same queueing as insert, so an update runs after any writes queued before it.
     */
    private void update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForUpdate(tableName, contentValues, whereClause, whereArgs);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        } else {
            new ExecuteSQL().executeOnExecutor(writeExecutor, sql);
        }
    }

    //delete
    public void delete(Context context, final String tableName, final String whereClause, final String[] whereArgs) {
        // Same UI-thread rule as insert for API below 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delete(tableName, whereClause, whereArgs);
                }
            });
        } else {
            delete(tableName, whereClause, whereArgs);
        }
    }

    /**
     * Follows the same queueing as insert and update, in call order with them.
     */
    private void delete(String tableName, String whereClause, String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForDelete(tableName, whereClause, whereArgs);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        } else {
            new ExecuteSQL().executeOnExecutor(writeExecutor, sql);
        }
    }

    /**
     * select
     *
     * @param tableName
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param orderBy
     */
    public Cursor select(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // The SQL object only records the result here; the query itself uses the arguments
        // directly.
        SQL sql = new SQL();
        sql.prepareForSelect(tableName, columns, selection, selectionArgs, orderBy);

        synchronized (syncLock) {
            Cursor cursor = null;
            // Reopens the database if it was closed since it was last used.
            if (!db.isOpen()) db = helper.getWritableDatabase();
            if (!sql.isPrepared()) XinydUtils.logD("ExecuteSQL is not prepared");

            // On any exception the error is printed and null is returned, so callers must check
            // for a null cursor.
            db.beginTransaction();
            try {
                cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
                sql.getSqlResult().setSelectResult(cursor);
                sql.getSqlResult().setDone(true);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            return cursor;
        }
    }

    /**
     * Runs one queued operation; it holds syncLock for its whole run, so a select waits until the
     * write ends.
     */
    private class ExecuteSQL extends AsyncTask<SQL, Void, Void> {

        @Override
        protected Void doInBackground(SQL... params) {
            synchronized (syncLock) {
                if (!db.isOpen()) db = helper.getWritableDatabase();
                SQL sql = params[0];
                if (!sql.isPrepared()) XinydUtils.logD("ExecuteSQL is not prepared");

                try {
                    db.beginTransaction();
                    // The operation type set by prepareFor... chooses which database call runs.
                    switch (sql.getOperation()) {
                        case SQL.INSERT:
                            db.insert(sql.getTableName(), null, sql.getContentValues());
                            sql.getSqlResult().setDone(true);
                            break;
                        case SQL.UPDATE:
                            db.update(sql.getTableName(), sql.getContentValues(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case SQL.DELETE:
                            db.delete(sql.getTableName(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case SQL.SELECT:
                            sql.getSqlResult().setSelectResult(db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, sql.getOrderBy()));

                            sql.getSqlResult().setDone(true);
                            break;
                    }
                    // This is reached only when no exception was thrown, so a failed write is
                    // rolled back; the exception is printed and never reaches the caller.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A failure in endTransaction is caught so it does not escape the background
                    // thread.
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }
    }

    /**
     * Debug helper that logs every table name by running select on sqlite_master filtered to type
     * "table".
     */
    public void showAllTable() {
        try {
            String[] columns = new String[]{"name"};
            String selection = "type=?";
            String[] selectionArgs = new String[]{"table"};
            Cursor cursor = select("sqlite_master", columns, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String title = cursor.getString(cursor.getColumnIndex(columns[0]));
                        XinydUtils.logE("tablename ----> " + title);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                XinydUtils.logE("show All table 执行失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
