/*
 * Parses synchronously on the calling thread; when it is handed to HttpRequester, parse runs on
 * the worker thread and any exception it throws becomes the response's error.
 */
package com.tormevex.ad.core;

import com.tormevex.ad.net.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad server's answer, a JSON object whose keys are AdData's field names, into AdData.
 */
public class AdResponseParser implements ResponseParser {

    @Override
    public Object parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        AdData ad = new AdData();
        // getInt throws when code is absent or not a number, so no AdData is returned for such a
        // body.
        ad.code = json.getInt("code");
        // optString yields an empty string for a missing key, so these string fields hold empty
        // strings rather than null.
        ad.message = json.optString("message");
        ad.html = json.optString("html");
        ad.videoUrl = json.optString("videoUrl");
        ad.videoHurl = json.optString("videoHurl");
        ad.landingPage = json.optString("landingPage");
        ad.pkg = json.optString("pkg");
        ad.appName = json.optString("appName");
        // optInt yields 0 for a missing or non-numeric value.
        ad.notify = json.optInt("notify");
        ad.touchEnabled = json.optInt("touchEnabled");
        list(json, "showUrls", ad.showUrls);
        list(json, "impressionUrls", ad.impressionUrls);
        list(json, "extraImpressionUrls", ad.extraImpressionUrls);
        list(json, "clickUrls", ad.clickUrls);
        list(json, "extraClickUrls", ad.extraClickUrls);
        list(json, "videoStartUrls", ad.videoStartUrls);
        list(json, "downStartUrls", ad.downStartUrls);
        list(json, "downSuccUrls", ad.downSuccUrls);
        list(json, "installStartUrls", ad.installStartUrls);
        list(json, "installSuccUrls", ad.installSuccUrls);
        list(json, "activeUrls", ad.activeUrls);
        return ad;
    }

    /**
     * A missing key or a non-array value leaves the list empty; each element is added as optString
     * renders it, so the number 5 becomes "5".
     */
    private static void list(JSONObject json, String key, ArrayList<String> into) {
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }
}
