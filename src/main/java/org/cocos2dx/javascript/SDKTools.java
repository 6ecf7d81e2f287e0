/*
 * Logging helpers tagged "SDKTools": log always writes at info level, while sdkLog writes only
 * while the static debug flag is true.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public class SDKTools {
	public static boolean debug = true;

	public static boolean isEmpty(String s){
		return s == null || "".equals(s);
	}

	public  static void log(String msg){
		Log.i("SDKTools", "[SDKTools Android Force]-"+msg);
	}

	public  static void sdkLog(String msg){
		if(debug){
			Log.i("SDKTools", "[SDKTools Android]-"+msg);
		}
	}
}
