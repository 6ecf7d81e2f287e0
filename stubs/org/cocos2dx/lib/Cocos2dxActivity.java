// Stand-in for the cocos2d-x engine's activity (a host program, not rebuilt here): an Activity
// whose content is a GLSurfaceView. There is no renderer, so events queued on that view run on
// the main looper instead of a GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private GLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLSurfaceView = new GLSurfaceView(this) {
            @Override
            public void queueEvent(Runnable r) {
                new Handler(Looper.getMainLooper()).post(r);
            }
        };
        setContentView(mGLSurfaceView);
    }
}
