/*
 * Holds one tracked download-and-install entry as plain fields, which RecordDao copies to and from
 * rows of table_records. Every field except owner is public, so callers can skip the accessors.
 * The status fields are strings and are stored and read back as strings.
 */
package com.tormevex.ads.util;

public class DownloadRecord {
    public String url;
    public String pkgName;
    public String appName;
    public String filePath;
    public String downloadSucc;
    public String installSucc;
    public String appActive;
    /**
     * saveRecord and updateFileInfo write this, and getTodayRecords matches it against
     * DeviceInfo.getCurrentDay(). findRecord and getTodayRecords never select it, so a record
     * loaded from the table keeps 0 here.
     */
    public int dayOfYear;
    /**
     * findRecord and getTodayRecords set this from the row's _id. saveRecord ignores it and finds
     * the row by pkgName or url instead.
     */
    public long recordId;
    public int notify;
    /**
     * getTodayRecords selects only rows whose owner equals the calling app's package name.
     */
    private String owner;
    public String downloadStart;
    public String installStart;

    public String getDownloadStart() {
        return downloadStart;
    }

    public void setDownloadStart(String downloadStart) {
        this.downloadStart = downloadStart;
    }

    public void setDayOfYear(int dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getInstallStart() {
        return installStart;
    }

    public void setInstallStart(String installStart) {
        this.installStart = installStart;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDownloadSucc() {
        return downloadSucc;
    }

    public void setDownloadSucc(String downloadSucc) {
        this.downloadSucc = downloadSucc;
    }

    public String getInstallSucc() {
        return installSucc;
    }

    public void setInstallSucc(String installSucc) {
        this.installSucc = installSucc;
    }

    public String getAppActive() {
        return appActive;
    }

    public void setAppActive(String appActive) {
        this.appActive = appActive;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public int getNotify() {
        return notify;
    }

    @Override
    public String toString() {
        // filePath, notify, owner, dayOfYear and recordId are left out, so the debug lines logged
        // by saveRecord do not show them.
        return "Record{" +
                "url='" + url + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", downsucc='" + downloadSucc + '\'' +
                ", installsucc='" + installSucc + '\'' +
                ", downstart='" + downloadStart + '\'' +
                ", installstart='" + installStart + '\'' +
                ", appactive='" + appActive + '\'' +
                ", appname='" + appName + '\'' +
                '}';
    }
}
