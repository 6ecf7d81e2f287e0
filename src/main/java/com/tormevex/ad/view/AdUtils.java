/*
 * Static helpers for the ad views. readConfig and saveConfig read and write small JSON files, by
 * the same file name, under AppInfo.dataRoot plus "/AData/". joinStrings and splitStrings flatten
 * tracking URL lists into one "@@"-marked string for download records and back.
 */
package com.tormevex.ad.view;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import com.tormevex.ad.core.DeviceInfo;
import com.tormevex.ads.util.PrefsHelper;

import org.json.JSONObject;

public class AdUtils {

    private static ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);

    /**
     * Returns a Boolean for "status" or "video_skip", an Integer for "frequency" or "interval",
     * and null for any other key, a missing file, a missing key, unreadable JSON or a wrongly
     * typed value. Example: with {"interval":30}, key "interval" gives 30 and key "status" gives
     * null.
     */
    public static Object readConfig(String file, String key) {
        JSONObject object;
        try {
            File localFile = new File(AppInfo.dataRoot + "/AData/" + file);
            if (localFile.exists()) {
                object = new JSONObject(DeviceInfo.readFile(localFile));
            } else {
                object = new JSONObject();
            }

            if (object == null) {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
        try {
            if (key.equals("status")) {
                if (object.has("status")) {
                    return object.getBoolean("status");
                } else {
                    return null;
                }
            } else if (key.equals("frequency")) {
                if (object.has("frequency")) {
                    return object.getInt("frequency");
                } else {
                    return null;
                }
            } else if (key.equals("interval")) {
                if (object.has("interval")) {
                    return object.getInt("interval");
                } else {
                    return null;
                }
            } else if (key.equals("video_skip")) {
                if (object.has("video_skip")) {
                    return object.getBoolean("video_skip");
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String joinStrings(List<String> keys) {
        StringBuffer sb = new StringBuffer();
        try {
            for (String reportKey : keys) {
                sb.append(reportKey);
                sb.append("@@");
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    public static ArrayList<String> splitStrings(String str) {
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            StringTokenizer tokenizer = new StringTokenizer(str, "@@");
            while (tokenizer.hasMoreTokens()) {
                arrayList.add(tokenizer.nextToken());
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void saveConfig(Context context, String content, String file) {
        File configFile = new File(AppInfo.dataRoot + "/AData/" + file);
        // Creates the AData folder on first save so the write has a directory.
        configFile.getParentFile().mkdirs();
        DeviceInfo.writeFile(configFile, content);
        // The file name is the key marked for today, after the content is written.
        PrefsHelper.getInstance(context).markKeyToday(file);
    }
}
