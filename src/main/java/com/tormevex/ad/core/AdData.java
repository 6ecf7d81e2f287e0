/*
 * Filled field by field by AdResponseParser, which only appends to the lists, so each list starts
 * empty and holds its URLs in the order the server sent them.
 */
package com.tormevex.ad.core;

import java.util.ArrayList;

/**
 * One ad as the ad server describes it; code 0 means an ad was found. The lists are never null.
 */
public class AdData {
    /**
     * The one field the parser reads with getInt, so a missing or non-numeric code fails the whole
     * parse instead of defaulting.
     */
    public int code;
    public String message;
    public String html;
    public String videoUrl;
    public String videoHurl;
    public String landingPage;
    public String pkg;
    public String appName;
    public int notify;
    public int touchEnabled;
    public ArrayList<String> showUrls = new ArrayList<String>();
    public ArrayList<String> impressionUrls = new ArrayList<String>();
    public ArrayList<String> extraImpressionUrls = new ArrayList<String>();
    public ArrayList<String> clickUrls = new ArrayList<String>();
    public ArrayList<String> extraClickUrls = new ArrayList<String>();
    public ArrayList<String> videoStartUrls = new ArrayList<String>();
    public ArrayList<String> downStartUrls = new ArrayList<String>();
    public ArrayList<String> downSuccUrls = new ArrayList<String>();
    public ArrayList<String> installStartUrls = new ArrayList<String>();
    public ArrayList<String> installSuccUrls = new ArrayList<String>();
    public ArrayList<String> activeUrls = new ArrayList<String>();
}
