/*
 * Reads and writes ad bookkeeping in one private preferences file. It holds a location, per-format
 * counters, the day each ad format was last shown, a device serial, and an accumulated list of ids
 * separated by "_". Every accessor reopens the file by name and uses commit, so a value is on disk
 * by the time its setter returns. Day stamps come from DeviceInfo.getCurrentDay(), so compare them
 * only with that function's values.
 */
package com.tormevex.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormevex.ad.core.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Wrapper over the "TormeVexAd" preferences file; getInstance returns null until first called with a
 * non-null context.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    /**
     * Static, and assigned only when the single instance is built, so it always holds the first
     * caller's application context.
     */
    private static Context appContext;

    private PrefsHelper(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    public synchronized static PrefsHelper getInstance(Context ctx) {
        if (instance == null && ctx != null) {
            instance = new PrefsHelper(ctx);
        }
        return instance;
    }

    //validate device serial number and id
    public static boolean isValidDeviceSn(String deviceId) {
        // The pattern accepts 13 to 18 hex digits; the possessive {13,18}+ accepts the same
        // strings as plain {13,18}. A 12-character id passes the length check below but fails
        // here. For example, "0123456789ABC" (13 characters) passes.
        Pattern pattern = Pattern.compile("^[0-9A-Fa-f]{13,18}+$");

        if (deviceId == null || deviceId.length() < 12) {
            return false;
        }

        if (deviceId.length() > 18) {
            return false;
        }

        // Also rejects any id that contains a run of nine identical decimal digits:
        // "A000000000123" matches the pattern but fails here. Runs of a repeated hex letter are
        // not rejected.
        if (!pattern.matcher(deviceId).matches()
                || deviceId.indexOf("000000000") != -1
                || deviceId.indexOf("111111111") != -1
                || deviceId.indexOf("222222222") != -1
                || deviceId.indexOf("333333333") != -1
                || deviceId.indexOf("444444444") != -1
                || deviceId.indexOf("555555555") != -1
                || deviceId.indexOf("666666666") != -1
                || deviceId.indexOf("777777777") != -1
                || deviceId.indexOf("888888888") != -1
                || deviceId.indexOf("999999999") != -1) {
            return false;
        }

        return true;
    }

    public float getLongitude() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        // Returns 0.0f when nothing was stored, which cannot be told apart from a stored 0.
        return pref.getFloat("lon", 0.0f);
    }

    public void setLongitude(float lon) {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("lon", lon);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    public float getLatitude() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        return pref.getFloat("lat", 0.0f);
    }

    public void setLatitude(float lat) {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("lat", lat);
        editor.commit();
    }

    public int getInterTimes() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        return pref.getInt("inter_times", 0);
    }

    public int getBannerTimes() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        return pref.getInt("banner_times", 0);
    }

    public void setInterTimes(int times) {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("inter_times", times);
        editor.commit();
    }

    public void setBannerTimes(int times) {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("banner_times", times);
        editor.commit();
    }

    //store show interstitial in day of year
    public void saveInterShowDay() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        //getting current day of this year
        int curDay = DeviceInfo.getCurrentDay();

        SharedPreferences.Editor editor = pref.edit();
        // Stores only the day number, not the year, so the same calendar day in a later year gives
        // an equal value.
        editor.putInt("i_lasttime", curDay);
        editor.commit();
    }

    //store show banner ads in day of year
    public void saveBannerShowDay() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        //getting current day of this year
        int curDay = DeviceInfo.getCurrentDay();

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("b_lasttime", curDay);
        editor.commit();
    }

    public int getInterLastShowTime() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        // Returns 0 until saveInterShowDay has run.
        return pref.getInt("i_lasttime", 0);
    }

    public int getBannerLastShowTime() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        return pref.getInt("b_lasttime", 0);
    }

    public String getDeviceSn() {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        // Returns null until setDeviceSn has stored a serial.
        return pref.getString("device_sn", null);
    }

    public void setDeviceSn(String deviceSn) {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("device_sn", deviceSn);
        editor.commit();
    }

    /**
     * Reads any int key with a default of 0. On a key written by markKeyToday, it returns the
     * stored day number.
     */
    public int getCounter(String prefName) {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        return pref.getInt(prefName, 0);
    }

    /**
     * Overwrites the caller's key with today's day number.
     */
    public void markKeyToday(String prefName) {
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        //getting current day of this year
        int curDay = DeviceInfo.getCurrentDay();

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(prefName, curDay);
        editor.commit();
    }

    //To update ids list
    public ArrayList<String> collectValidIds(String ids) {
        // All lists share the "ids" entry, so each call adds its ids to those stored before.
        ids = ids.toUpperCase();
        // A null ids argument has already thrown at toUpperCase, before the file is opened.
        // Uppercasing makes lower-case and upper-case forms of one id merge into one entry.
        SharedPreferences pref = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        // The set drops duplicates. Its iteration order, not the input order, decides the order of
        // the returned list and of the stored string.
        Set<String> set = new HashSet<String>();
        String storedIds = pref.getString("ids", "");
        // Previously stored ids are merged with the ids in the input, both split on
        // "_" and filtered through isValidDeviceSn.
        StringTokenizer strTk = new StringTokenizer(storedIds, "_");
        while (strTk.hasMoreTokens()) {
            String token = strTk.nextToken();
            if (isValidDeviceSn(token)) {
                set.add(token);
            }
        }
        strTk = new StringTokenizer(ids, "_");
        while (strTk.hasMoreTokens()) {
            String token = strTk.nextToken();
            if (isValidDeviceSn(token)) {
                set.add(token);
            }
        }

        // Example: the stored value is "0123456789ABC_" and the input is "0123456789abc_XYZ".
        // After uppercasing, "XYZ" fails validation and the duplicate collapses, so the result has
        // one id and "0123456789ABC_" is stored again.
        ArrayList<String> validIds = new ArrayList<String>();
        String newValue = "";
        for (String id : set) {
            validIds.add(id);
            // Each id gets a trailing "_". StringTokenizer skips the empty token this leaves at
            // the end when the value is read back.
            newValue += id + "_";
        }

        SharedPreferences.Editor editor = pref.edit();
        // Stored tokens that fail validation are not written back, so they are dropped from the
        // stored list.
        editor.putString("ids", newValue);
        editor.commit();

        return validIds;
    }
}
