// Stand-in for WeChat's app-extend media object (a sign-in and share service, not rebuilt here).
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXAppExtendObject implements Serializable {
    public String extInfo;
}
