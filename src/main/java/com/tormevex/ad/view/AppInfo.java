package com.tormevex.ad.view;

/**
 * The app's id (its package name) and files folder, set by AdSdk.init.
 */
public class AppInfo {
    /**
     * Both fields are null until they are set.
     */
    public static String appId;
    public static String dataRoot;
}
