/*
 * Exercises the download-record store and the device serial checks under Robolectric, against the
 * application context. The first test saves, replaces, looks up and filters records by day. It
 * relies on a record being matched by its package name, or by its URL when it has no package. The
 * second test checks which serial strings pass and how valid ids are collected from mixed text.
 */
package com.tormevex.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tormevex.ad.core.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordDaoTest {
    /**
     * Robolectric's application context, passed to every DAO and prefs call in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the URL and package vary between records built here; the success URL and owner are the
     * same fixed strings each time.
     */
    private static DownloadRecord record(String url, String pkg) {
        DownloadRecord record = new DownloadRecord();
        record.setUrl(url);
        record.setPkgName(pkg);
        record.setDownloadSucc("http://t/succ@@");
        record.setOwner("net.brarenix.fgame");
        return record;
    }

    @Test
    public void recordsAreKeptByPackageOrUrl() {
        long id = RecordDao.saveRecord(context, record("http://a/1.apk", "com.example.one"));
        assertTrue(id > 0);
        DownloadRecord moved = record("http://a/2.apk", "com.example.one");
        moved.setNotify(1);
        // Same package, new URL: the save returns the first row's id, so the row is updated rather
        // than duplicated, and its URL and notify flag are replaced.
        assertEquals(id, RecordDao.saveRecord(context, moved));
        DownloadRecord found = RecordDao.findRecord(context, null, "com.example.one");
        assertEquals("http://a/2.apk", found.getUrl());
        assertEquals(1, found.getNotify());
        assertEquals(id, found.recordId);

        // With a null package the record can only be reached by its URL; the lookup passes an
        // empty package, and an unknown URL with a null package yields null.
        long byUrl = RecordDao.saveRecord(context, record("http://b/x.apk", null));
        assertEquals(byUrl, RecordDao.findRecord(context, "http://b/x.apk", "").recordId);
        assertNull(RecordDao.findRecord(context, "http://b/absent.apk", null));

        found.setFilePath("/sdcard/one.apk");
        found.setDayOfYear(DeviceInfo.getCurrentDay());
        RecordDao.updateFileInfo(context, found, "com.example.one");
        DownloadRecord yesterday = record("http://c/y.apk", "com.example.old");
        // Any day other than today works: on day 100 this gives 99, and on day 1 it falls back to
        // 2 rather than 0.
        yesterday.setDayOfYear(DeviceInfo.getCurrentDay() == 1 ? 2 : DeviceInfo.getCurrentDay() - 1);
        RecordDao.saveRecord(context, yesterday);
        // Each entry is "package path", so the first check also proves that updateFileInfo stored
        // the file path on today's record.
        ArrayList<String> today = new ArrayList<String>();
        for (DownloadRecord record : RecordDao.getTodayRecords(context)) {
            today.add(record.getPkgName() + " " + record.getFilePath());
        }
        assertTrue(today.toString(), today.contains("com.example.one /sdcard/one.apk"));
        assertFalse(today.toString(), today.toString().contains("com.example.old"));
    }

    @Test
    public void deviceSerialRules() {
        // In these cases the accepted ids are 13 to 18 hex digits in either case. Twelve or
        // nineteen digits fail, and so does a non-hex letter. The last string has 14 hex digits
        // and still fails, so length and charset are not the only rule.
        assertTrue(PrefsHelper.isValidDeviceSn("3f2a9c0d7e1b4"));
        assertTrue(PrefsHelper.isValidDeviceSn("3F2A9C0D7E1B4A5601"));
        assertFalse(PrefsHelper.isValidDeviceSn(null));
        assertFalse(PrefsHelper.isValidDeviceSn("3f2a9c0d7e1b"));
        assertFalse(PrefsHelper.isValidDeviceSn("3f2a9c0d7e1b4a56012"));
        assertFalse(PrefsHelper.isValidDeviceSn("3f2a9c0d7e1b4g"));
        assertFalse(PrefsHelper.isValidDeviceSn("1a777777777bcd"));

        PrefsHelper prefs = PrefsHelper.getInstance(context);
        // A valid id comes back upper-cased. The second call also returns the first call's id, so
        // the helper keeps ids across calls, and sorting removes any dependence on order.
        assertEquals(Collections.singletonList("ABCDEF0123456"), prefs.collectValidIds("abcdef0123456_bad"));
        ArrayList<String> ids = prefs.collectValidIds("bad_1234567890abc");
        Collections.sort(ids);
        assertEquals("[1234567890ABC, ABCDEF0123456]", ids.toString());
    }
}
