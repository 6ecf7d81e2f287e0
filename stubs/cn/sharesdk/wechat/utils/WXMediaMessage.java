// Stand-in for WeChat's media message (a sign-in and share service, not rebuilt here).
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
    public Serializable mediaObject;
}
