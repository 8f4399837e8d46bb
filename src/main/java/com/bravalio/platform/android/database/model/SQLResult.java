/*
 * Carries the outcome of one SQL operation, which starts as null for the cursor and false for done
 * until the setters fill it.
 */
package com.bravalio.platform.android.database.model;

import android.database.Cursor;

/**
 * The outcome of one SQL operation: whether it ran, and the cursor of a select.
 */
public class SQLResult {
    private Cursor selectResult = null;
    private boolean done = false;

    public void setSelectResult(Cursor selectResult) {
        this.selectResult = selectResult;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
