// Stand-in for the cocos2d-x engine's Java-to-script bridge (a host program, not rebuilt here):
// there is no script engine, so each script call is logged and kept for the start to print.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        calls.add(value);
        return 1;
    }
}
