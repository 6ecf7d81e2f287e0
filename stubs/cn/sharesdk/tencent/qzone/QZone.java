// Stand-in for ShareSDK's QZone platform (a sign-in and share service, not rebuilt here): its name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
