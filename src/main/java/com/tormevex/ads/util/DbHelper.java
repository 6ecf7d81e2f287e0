/*
 * Opens the SQLite file of download records at version 1, and onCreate builds its one table on
 * first open.
 */
package com.tormevex.ads.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download records' database, with table_records as RecordDao reads and writes it.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String NAME = "tormevex_records.db";
    private static final int VERSION = 1;

    public DbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tracking columns are TEXT because each holds several URLs joined into one string,
        // which DownloadService splits; dayOfYear marks the day a file was downloaded.
        db.execSQL("CREATE TABLE table_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, pkgName TEXT,"
                + " appName TEXT, filePath TEXT, downsucc TEXT, installsucc TEXT, downstart TEXT, installstart TEXT,"
                + " appactive TEXT, notify INTEGER, owner TEXT, dayOfYear INTEGER)");
    }

    /**
     * Empty, so raising VERSION would leave the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
