/*
 * Shared key names keep the request builder, DownloadService and the tests reading the same JSON
 * fields and intent extras, so renaming a value changes what both sides see.
 */
package com.tormevex.ad.view;

/**
 * The JSON keys of the ad requests and the extras handed to DownloadService.
 */
public class ExtraKeys {
    public static final String HEAD = "head";
    public static final String PARAMS = "params";
    public static final String AD_PARAMS = "ad_params";
    public static final String MAGIC_KEY = "magic_key";
    public static final String TYPE = "type";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_POSITION = "ad_position";
    public static final String PLATFORM = "platform";
    public static final String APP_ID = "app_id";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_SN = "device_sn";
    /**
     * DownloadService stops at once when this extra is missing.
     */
    public static final String URL = "url";
    /**
     * May be absent; DownloadService then falls back to the URL's file name and to saveRecord.
     */
    public static final String PKG = "pkg";
}
