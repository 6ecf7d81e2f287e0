/*
 * Serializable holder for one video ad, passed whole to VideoAdActivity2 as the "play_info" intent
 * extra and read there once in onCreate. It carries the video URL and three possible sources for
 * the page shown after the video: inline HTML, videoHurl and the landing page. It also carries app
 * download details and eight lists of tracking URLs for impression, video start, click, download
 * and install stages. Setters store the given reference and getters return it unchanged.
 */
package com.tormevex.ad.view;

import java.io.Serializable;
import java.util.ArrayList;

public class AdPlayInfo implements Serializable {
	private String appName;
	private String pkg;
	/**
	 * Not read by the activity itself; copied unchanged into the download record saved for an APK
	 * download.
	 */
	private int notify;
	private String videoUrl;
	private String landingPage;
	private String html;
	private String videoHurl;
	/**
	 * If this or any other list is left null, the activity's addAll throws, and onCreate then
	 * reports a play failure and finishes; give an empty list when there are no trackers.
	 */
	private ArrayList<String> impressionUrls;
	private ArrayList<String> videoStartUrls;
	private ArrayList<String> clickUrls;

	private ArrayList<String> downSuccUrls;
	private ArrayList<String> installSuccUrls;
	private ArrayList<String> activeUrls;

	private ArrayList<String> installStartUrls;
	private ArrayList<String> downStartUrls;

	/**
	 * When true, the activity starts an APK download on a finger lift over its end page, but only
	 * if landingPage ends with ".apk".
	 */
	private boolean touchEnabled;

	/**
	 * When true, the close button is added as soon as the activity is created instead of after the
	 * video completes.
	 */
	private boolean videoSkip;

	public void setNotify(int notify) {
		this.notify = notify;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setImpressionUrls(ArrayList<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}

	public void setVideoSkip(boolean videoSkip) {
		this.videoSkip = videoSkip;
	}

	public boolean getVideoSkip() {
		return videoSkip;
	}

	public ArrayList<String> getImpressionUrls() {
		return impressionUrls;
	}

	public void setVideoHurl(String videoHurl) {
		this.videoHurl = videoHurl;
	}

	public void setClickUrls(ArrayList<String> clickUrls) {
		this.clickUrls = clickUrls;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public ArrayList<String> getClickUrls() {
		return clickUrls;
	}

	public void setLandingPage(String landingPage) {
		this.landingPage = landingPage;
	}

	public void setVideoStartUrls(ArrayList<String> videoStartUrls) {
		this.videoStartUrls = videoStartUrls;
	}

	public ArrayList<String> getVideoStartUrls() {
		return videoStartUrls;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setDownSuccUrls(ArrayList<String> downSuccUrls) {
		this.downSuccUrls = downSuccUrls;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setInstallSuccUrls(ArrayList<String> installSuccUrls) {
		this.installSuccUrls = installSuccUrls;
	}

	public boolean getTouchEnabled() {
		return touchEnabled;
	}

	public void setActiveUrls(ArrayList<String> activeUrls) {
		this.activeUrls = activeUrls;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public ArrayList<String> getDownSuccUrls() {
		return downSuccUrls;
	}

	public void setInstallStartUrls(ArrayList<String> installStartUrls) {
		this.installStartUrls = installStartUrls;
	}

	public ArrayList<String> getInstallSuccUrls() {
		return installSuccUrls;
	}

	public void setDownStartUrls(ArrayList<String> downStartUrls) {
		this.downStartUrls = downStartUrls;
	}

	public ArrayList<String> getActiveUrls() {
		return activeUrls;
	}

	public ArrayList<String> getInstallStartUrls() {
		return installStartUrls;
	}

	public ArrayList<String> getDownStartUrls() {
		return downStartUrls;
	}

	public String getHtml() {
		return html;
	}

	public String getVideoHurl() {
		return videoHurl;
	}

	public String getLandingPage() {
		return landingPage;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getPkg() {
		return pkg;
	}

	public int getNotify() {
		return notify;
	}

	public String getAppName() {
		return appName;
	}
}
