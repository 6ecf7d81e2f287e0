/*
 * Single process-wide gateway to the records database, reached through DbHelper, offering update,
 * replace-insert and query. Each call fetches the writable database from the helper. Any Throwable
 * is caught, and the caller gets 0, -1 or null instead. The methods are synchronized on the
 * instance, so calls run one at a time.
 */
package com.tormevex.ads.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RecordStore {
    private Context appContext;
    private static RecordStore instance;
    private DbHelper dbHelper = null;

    /**
     * With a null context, dbHelper stays null and every method returns its failure value.
     * getInstance caches this instance, so that state lasts for the life of the process.
     */
    private RecordStore(Context context) {
        if (context == null)
            return;
        appContext = context.getApplicationContext();
        dbHelper = new DbHelper(appContext);
    }

    public synchronized static RecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new RecordStore(context);
        }
        return instance;
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (dbHelper == null)
            return 0;

        int updated = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            updated = db.update(table, values, whereClause, whereArgs);
        } catch (Throwable e) {
        }
        return updated;
    }

    public synchronized long insertOrReplace(String table, ContentValues values) {
        if (dbHelper == null)
            return -1;

        long rowId = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // replace removes any row that conflicts on a unique key, then inserts. It returns the
            // new row id, or -1 on failure.
            rowId = db.replace(table, null, values);
        } catch (Throwable e) {
        }
        return rowId;
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] args, String orderBy) {
        if (dbHelper == null)
            return null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The caller owns the returned cursor and must close it.
            cursor = db.query(table, columns, selection, args, null, null, orderBy);
        } catch (Throwable e) {
        }
        return cursor;
    }
}
