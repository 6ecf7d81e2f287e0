package org.cocos2dx.javascript;

/**
 * Action codes shared with the JavaScript side in the "ac" field; changing a value breaks the
 * matching script code.
 */
public class SDKAction {
    /**SDK 基础相关 ****/


    //=============start when SDK get login admin data===========
    public final static int LOGSDK_LOGIN_START = 401;
    //===========登录校验成功===========
    public final static int LOGSDK_LOGIN_SUCCESS = 402;
    //===========登录校验失败===========
    public final static int LOGSDK_LOGIN_FAIL = 403;
    //===========退出登录===========
    public final static int LOGSDK_LOGOUT = 404;

    /**
     * 自定义事件
     */
    public final static int LOGSDK_CUSTOM_EVENT = 405;



    //SDK 初始化
    public final static int SDK_INIT = 101;


    /**YOMO广告 ****/
    //展示广告
    public final static int AD_SHOW = 201;



    //分享SDK调用
    public final static int SHARE = 301;


    //登陆
    public final static int LOGIN = 110;
    //登出
    public final static int LOGOUT = 111;

}
