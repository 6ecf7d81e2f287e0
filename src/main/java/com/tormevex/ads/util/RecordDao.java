/*
 * Maps DownloadRecord objects to rows of table_records through RecordStore. Rows are keyed by
 * package name when there is one and by URL otherwise. saveRecord inserts or updates a full
 * record, findRecord and getTodayRecords read rows into new records, and updateUrlByPkg and
 * updateFileInfo patch a few columns of the row found by package name. Every method is static
 * synchronized, so they run one at a time in the process, and the write methods look up the _id
 * before writing with "_id=" plus that id.
 */
package com.tormevex.ads.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormevex.ad.core.DeviceInfo;

import java.util.ArrayList;

public class RecordDao {
    /**
     * Returns one of three things: the row id from insertOrReplace for a new row, the existing _id
     * after an update, or -1 when the query returns no cursor or the insert fails.
     */
    public static synchronized long saveRecord(Context context, DownloadRecord rec) {
        RecordStore recordStore = RecordStore.getInstance(context);
        Cursor c = null;
        long id = -1L;

        String where;
        String[] args;
        String[] columns = {"_id"};

        // A non-empty package name wins over the URL. Two records with the same URL but different
        // packages therefore map to separate rows.
        if (!TextUtils.isEmpty(rec.getPkgName())) {
            args = new String[]{rec.getPkgName()};
            where = "pkgName=?";
        }else {
            args = new String[]{rec.getUrl()};
            where = "url=?";
        }

        c = recordStore.query("table_records", columns, where, args, null);
        if (c == null) {
            return id;
        }

        // When several rows match, the _id of the last row read is used. -1 marks "no row found".
        int dbId = -1;
        while (c.moveToNext()) {
            dbId = c.getInt(0);
        }
        if (c != null) {
            c.close();
        }

        // filePath is never written on this path or the update path; only updateFileInfo sets it.
        if (dbId == -1) {
            ContentValues cv = new ContentValues();
            cv.put("url", rec.getUrl());
            if (!TextUtils.isEmpty(rec.getPkgName()))
                cv.put("pkgName", rec.getPkgName());
            if (!TextUtils.isEmpty(rec.getAppName()))
                cv.put("appName", rec.getAppName());
            cv.put("downsucc", rec.getDownloadSucc());
            cv.put("installsucc", rec.getInstallSucc());
            cv.put("downstart", rec.getDownloadStart());
            cv.put("installstart", rec.getInstallStart());
            cv.put("appactive", rec.getAppActive());
            cv.put("notify", rec.getNotify());
            cv.put("owner", rec.getOwner());
            cv.put("dayOfYear", rec.getDayOfYear());
            id = recordStore.insertOrReplace("table_records", cv);
            Logger.debug("DatabaseUtils:insertRecord --> insert ", "retId " + id + " " + rec.toString());
        } else {
            ContentValues cv = new ContentValues();
            cv.put("url", rec.getUrl());
            // On update, an empty pkgName or appName is left out, so the stored value survives.
            // The other fields are always put, so a null field overwrites its column with NULL.
            if (!TextUtils.isEmpty(rec.getPkgName()))
                cv.put("pkgName", rec.getPkgName());
            if (!TextUtils.isEmpty(rec.getAppName()))
                cv.put("appName", rec.getAppName());
            cv.put("downsucc", rec.getDownloadSucc());
            cv.put("downstart", rec.getDownloadStart());
            cv.put("installstart", rec.getInstallStart());
            cv.put("installsucc", rec.getInstallSucc());
            cv.put("appactive", rec.getAppActive());
            cv.put("notify", rec.getNotify());
            cv.put("owner", rec.getOwner());
            cv.put("dayOfYear", rec.getDayOfYear());
            // The where clause embeds the integer id directly, so no whereArgs are passed.
            int count = recordStore.update("table_records", cv, "_id=" + dbId, null);
            // The existing id is returned even if update changed no rows.
            id = dbId;
            Logger.debug("DatabaseUtils:insertRecord --> update ", "id " + id + " " + "count " + count + " " + rec.toString());
        }
        return id;
    }

    /**
     * Looks up by pkgName when it is non-empty, otherwise by url. Returns the last matching row,
     * or null when nothing matches or the query fails. dayOfYear is not selected, so it stays 0 on
     * the returned record.
     */
    public static synchronized DownloadRecord findRecord(Context context, String url, String pkgName) {
        RecordStore recordStore = RecordStore.getInstance(context);
        String[] args;
        Cursor c = null;
        String[] columns = {"_id", "url", "pkgName", "appName", "filePath",
                "downsucc", "installsucc", "appactive", "notify",
                "owner", "downstart", "installstart"};
        if (!TextUtils.isEmpty(pkgName)) {
            String where = "pkgName=?";
            args = new String[]{pkgName};
            c = recordStore.query("table_records", columns, where, args, null);
        } else {
            String where = "url=?";
            args = new String[]{url};
            c = recordStore.query("table_records", columns, where, args, null);
        }

        if (c == null) {
            return  null;
        }
        DownloadRecord record = null;
        while (c != null && c.moveToNext()) {
            int id = c.getInt(0);
            // A row is skipped only if its _id reads as -1.
            if (id != -1) {
                record = new DownloadRecord();
                record.setRecordId(c.getLong(0));
                record.setUrl(c.getString(1));
                record.setPkgName(c.getString(2));
                record.setAppName(c.getString(3));
                record.setFilePath(c.getString(4));
                record.setDownloadSucc(c.getString(5));
                record.setInstallSucc(c.getString(6));
                record.setAppActive(c.getString(7));
                // Columns are read by position, so the order here must match the columns array
                // above.
                record.setNotify(c.getInt(8));
                record.setOwner(c.getString(9));
                record.setDownloadStart(c.getString(10));
                record.setInstallStart(c.getString(11));
            }
        }

        if (c != null) {
            c.close();
        }
        return record;
    }

    /**
     * Selects rows stamped with today's day number and owned by the calling package. Because only
     * the day number is stored, rows from the same day of an earlier year match too. Returns an
     * empty list, not null, when the query fails.
     */
    public static synchronized ArrayList<DownloadRecord> getTodayRecords(Context context) {
        DownloadRecord rec = null;
        RecordStore recordStore = RecordStore.getInstance(context);
        Cursor c;
        String [] columns = {"_id", "url", "pkgName", "appName",
                "filePath", "downsucc", "installsucc", "appactive",
                "notify", "owner", "downstart", "installstart"};
        String where = "dayOfYear =? and owner =? ";
        String[] args = {String.valueOf(DeviceInfo.getCurrentDay()), context.getPackageName()};
        c = recordStore.query("table_records", columns, where, args, null);
        ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
        while(c != null && c.moveToNext()) {
            long id = c.getLong(0);
            if (id != -1) {
                Logger.debug("getTodayRecords", "id = "+c.getLong(0));
                rec = new DownloadRecord();
                rec.setRecordId(c.getLong(0));
                rec.setUrl(c.getString(1));
                rec.setPkgName(c.getString(2));
                rec.setAppName(c.getString(3));
                rec.setFilePath(c.getString(4));
                rec.setDownloadSucc(c.getString(5));
                rec.setInstallSucc(c.getString(6));
                rec.setAppActive(c.getString(7));
                rec.setNotify(c.getInt(8));
                rec.setOwner(c.getString(9));
                rec.setDownloadStart(c.getString(10));
                rec.setInstallStart(c.getString(11));
                list.add(rec);
            }
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Replaces the url of the last row whose pkgName matches. If no row matches, dbId stays -1 and
     * the update on "_id=-1" changes nothing.
     */
    public static synchronized void updateUrlByPkg(Context context, DownloadRecord rec, String pkgName) {
        if (rec == null) {
            return;
        }
        RecordStore recordStore = RecordStore.getInstance(context);
        ContentValues cv = new ContentValues();
        Cursor c = null;
        String where = "pkgName=?";
        String[] args = {pkgName};
        String[] columns = {"_id"};

        c = recordStore.query("table_records", columns, where, args, null);
        int dbId = -1;
        while (c.moveToNext()) {
            dbId = c.getInt(0);
        }
        if (c != null) {
            c.close();
        }
        cv.put("url", rec.getUrl());
        recordStore.update("table_records", cv, "_id=" + dbId, null);
    }

    /**
     * Uses the same lookup as updateUrlByPkg, then writes filePath, dayOfYear and owner to that
     * row. This is the only method that sets filePath.
     */
    public static synchronized void updateFileInfo(Context context, DownloadRecord rec, String pkgName) {
        if (rec == null) {
            return;
        }
        RecordStore recordStore = RecordStore.getInstance(context);
        ContentValues cv = new ContentValues();
        Cursor c = null;
        String where = "pkgName=?";
        String[] args = {pkgName};
        String[] columns = {"_id"};

        c = recordStore.query("table_records", columns, where, args, null);
        int dbId = -1;
        while (c.moveToNext()) {
            dbId = c.getInt(0);
        }
        if (c != null) {
            c.close();
        }

        cv.put("filePath", rec.getFilePath());
        cv.put("dayOfYear", rec.getDayOfYear());
        cv.put("owner", rec.getOwner());
        recordStore.update("table_records", cv, "_id=" + dbId, null);
    }
}
