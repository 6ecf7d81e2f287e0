package org.cocos2dx.javascript;

import android.util.Log;

import org.json.JSONObject;

/**
 * Event log for the script's login and custom events; each event is written to the device log
 * with its parameters.
 */
public class LogSDK {
    private static LogSDK instance;

    private LogSDK() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public synchronized static LogSDK getInstance() {
        if (instance == null) {
            instance = new LogSDK();
        }
        return instance;
    }

    private void log(String event, JSONObject params) {
        // The params are written through their toString, and a null prints as "null".
        Log.i("LogSDK", event + ":" + params);
    }

    public void loginStart(JSONObject params) {
        log("loginStart", params);
    }

    public void loginSuccess(JSONObject params) {
        log("loginSuccess", params);
    }

    public void loginFail(JSONObject params) {
        log("loginFail", params);
    }

    public void logout(JSONObject params) {
        log("logout", params);
    }

    public void customEvent(JSONObject params) {
        log("customEvent", params);
    }
}
