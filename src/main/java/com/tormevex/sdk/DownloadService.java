/*
 * An intent reaches onStartCommand, which hands its URL and package to a new thread. download then
 * looks up the stored record, fetches the file, updates the record and finally starts the
 * installer, after which the thread stops this one start of the service. Records live in the
 * database RecordDao manages, and their tracking fields hold URLs joined into one string that
 * track splits. Each start gets its own thread, so two downloads can run at once.
 */
package com.tormevex.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.tormevex.ad.common.FileUriUtils;
import com.tormevex.ad.core.DeviceInfo;
import com.tormevex.ad.net.HttpRequester;
import com.tormevex.ad.view.AdUtils;
import com.tormevex.ad.view.ExtraKeys;
import com.tormevex.ad.view.TrackCallback;
import com.tormevex.ads.util.DownloadRecord;
import com.tormevex.ads.util.FileDownloader;
import com.tormevex.ads.util.Logger;
import com.tormevex.ads.util.RecordDao;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads an advertised APK into FileDownloader.storageDir, records it, sends the download and
 * install-start tracking its record holds and opens the package installer on the file.
 */
public class DownloadService extends Service {

    /**
     * Starts the download of the extras' URL (ExtraKeys.URL) for the package ExtraKeys.PKG.
     */
    public static void actionDownloadService(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, DownloadService.class);
        // The action is set, but onStartCommand reads only the extras.
        intent.setAction(action);
        intent.putExtras(extras);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is handled like one without a URL.
        final String url = intent == null ? null : intent.getStringExtra(ExtraKeys.URL);
        final String pkg = intent == null ? null : intent.getStringExtra(ExtraKeys.PKG);
        if (url == null) {
            // Stopping with this startId ends the service only if no later start has come in
            // since.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The network fetch is kept off the main thread, where onStartCommand is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, pkg);
                // Runs once download returns, also after its early return on a failed fetch.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url, String pkg) {
        // With no record the file is still fetched and installed, just without tracking or a saved
        // path.
        DownloadRecord record = RecordDao.findRecord(this, url, pkg);
        if (record != null) {
            track(record.getDownloadStart());
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(FileDownloader.storageDir, name == null ? pkg + ".apk" : name);
        FileDownloader.download(file, url);
        // Success is judged by the file being there, not by anything FileDownloader.download
        // returns.
        if (!file.exists()) {
            Logger.error("DownloadService", "download failed " + url);
            return;
        }
        if (record != null) {
            record.setFilePath(file.getAbsolutePath());
            // Stamps today's day number on the record.
            record.setDayOfYear(DeviceInfo.getCurrentDay());
            record.setOwner(getPackageName());
            // With no package to match on, the record goes through saveRecord; otherwise
            // updateFileInfo writes the file data for that package.
            if (TextUtils.isEmpty(pkg)) {
                RecordDao.saveRecord(this, record);
            } else {
                RecordDao.updateFileInfo(this, record, pkg);
            }
            // The download-success and install-start pings go out only once the file exists, just
            // before the installer opens.
            track(record.getDownloadSucc());
            track(record.getInstallStart());
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // FileUriUtils supplies the URI the installer reads, and the read grant below lets the
        // installer open that URI.
        install.setDataAndType(FileUriUtils.getUri(this, file), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    /**
     * Each tracking field holds several URLs in one string, such as url@@; splitStrings breaks it
     * into a list, and each URL gets a ping whose reply TrackCallback ignores.
     */
    private static void track(String joinedUrls) {
        ArrayList<String> urls = AdUtils.splitStrings(joinedUrls);
        for (String trackUrl : urls) {
            HttpRequester.send(trackUrl, null, 260, new TrackCallback(), null);
        }
    }
}
