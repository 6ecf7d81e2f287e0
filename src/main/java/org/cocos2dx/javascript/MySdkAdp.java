package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Hands SDK results to the script side; called on the GL thread.
 */
public class MySdkAdp {

    /**
     * Calls method of the script object className with the JSON text as its one argument, e.g.
     * ChannelSDK.authCallback("{\"st\":1}").
     */
    public static void nativeOnCommonResult(String className, String method, String json) {
        // JSONObject.quote turns the text into one quoted, escaped string literal. {"st":1}
        // therefore arrives as a single string argument, not as an object.
        Cocos2dxJavascriptJavaBridge.evalString(className + "." + method + "(" + JSONObject.quote(json) + ")");
    }
}
