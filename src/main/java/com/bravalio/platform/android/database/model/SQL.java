/*
 * Describes one database operation (insert, update, delete or select) as a mutable request object
 * that some other code executes. Each prepareFor method first wipes every field with resetFields,
 * then fills only the fields its operation uses, attaches a new SQLResult and runs checkParams.
 * checkParams sets isPrepared, so reading isPrepared after a prepare call tells whether the
 * request passed validation. One instance can be reused for many operations because every prepare
 * starts from the cleared state.
 */
package com.bravalio.platform.android.database.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

public class SQL {
    public static final String INSERT = "insert";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String SELECT = "select";


    /**
     * These defaults are the cleared state that resetFields restores, so fields left unset by the
     * current prepare call read as empty strings or null.
     */
    private String operation = "";
    private String tableName = "";
    private ContentValues contentValues = null;
    private String whereClause = "";
    private String[] whereArgs = null;
    private String[] columns = null;
    private String selection = "";
    private String[] selectionArgs = null;
    private String orderBy = null;


    /**
     * True only after checkParams completes without an early return; resetFields clears it before
     * every check.
     */
    private boolean isPrepared = false;

    /**
     * Replaced by a new SQLResult on each prepare, so a result object from an earlier operation is
     * never shared with the next one.
     */
    private SQLResult sqlResult = null;

    public String getOperation() {
        return operation;
    }

    public String getTableName() {
        return tableName;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public SQLResult getSqlResult() {
        return sqlResult;
    }

    private void resetFields() {
        operation = "";
        tableName = "";
        contentValues = null;
        whereClause = "";
        whereArgs = null;
        columns = null;
        selection = "";
        selectionArgs = null;
        orderBy = null;
        isPrepared = false;
        sqlResult = null;
    }

    /**
     * Validation never throws: a failed check logs the reason and returns, leaving isPrepared
     * false. For example, prepareForInsert("t", new ContentValues()) fails the size() == 0 test,
     * so isPrepared stays false.
     */
    private void checkParams() {
        if (TextUtils.isEmpty(operation)) {
            XinydUtils.logD("SQL:You are not prepared! Operation is null");
            return;
        }
        if (TextUtils.isEmpty(tableName)) {
            XinydUtils.logD("SQL:You are not prepared! tableName is null");
            return;
        }
        switch (operation) {
            case INSERT:
                if (contentValues == null || contentValues.size() == 0) {
                    XinydUtils.logD("SQL:You are not prepared! Insert contentValues is null");
                    return;
                }

                break;
            case UPDATE:
                if (contentValues == null || contentValues.size() == 0) {
                    XinydUtils.logD("SQL:You are not prepared! Update contentValues is null");
                    return;
                }
                break;
            // Delete and select need only an operation and a table name, so a null or empty where
            // clause or selection still passes.
            case DELETE:
                break;
            case SELECT:
                break;
        }

        isPrepared = true;
    }

    public void prepareForInsert(String table, ContentValues values) {
        // Clearing first stops values from an earlier prepare, such as a delete's whereClause,
        // from leaking into this insert.
        resetFields();
        operation = INSERT;
        tableName = table;
        contentValues = values;
        sqlResult = new SQLResult();
        checkParams();
    }

    public void prepareForUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        resetFields();
        operation = UPDATE;
        tableName = table;
        contentValues = values;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        sqlResult = new SQLResult();
        checkParams();
    }

    public void prepareForDelete(String table, String whereClause, String[] whereArgs) {
        resetFields();
        operation = DELETE;
        tableName = table;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        sqlResult = new SQLResult();
        checkParams();
    }

    public void prepareForSelect(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        resetFields();
        operation = SELECT;
        tableName = table;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
        sqlResult = new SQLResult();
        checkParams();
    }
}
