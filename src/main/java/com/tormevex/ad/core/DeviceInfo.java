package com.tormevex.ad.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * The device's id for ad requests (set by AdSdk.init), the clock, and small text files.
 */
public class DeviceInfo {
    public static String deviceId;

    /**
     * Day of the year, 1 to 366.
     */
    public static int getCurrentDay() {
        // Read from the default time zone and locale of the device's calendar.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8; the stream is closed even when
     * reading fails.
     */
    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Replaces the file's content; returns false when it cannot be written.
     */
    public static boolean writeFile(File file, String content) {
        try {
            // Opening truncates the file, so old content is gone even if the write then fails.
            OutputStream out = new FileOutputStream(file);
            try {
                // A null content throws here, which is not caught.
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
