/*
 * In every lifecycle override the engine's own handling runs first, and then the same event goes
 * to the YomobSDK singleton, so the SDK sees each step only after the engine has dealt with it.
 * Creation also hands the activity and its GL view to SysUtil and starts ShareSDKUtil. Permission
 * results go to both YomobSDK and SysUtil.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The program's start: the engine's activity, which hands itself and its GL view to the SDK side
 * and passes its lifecycle on to YomobSDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, so the GL view is asked for once the engine's creation has
        // run.
        SysUtil.init_with_view(this, getGLSurfaceView());
        // ShareSDKUtil is started with this activity and a null second argument.
        ShareSDKUtil.getInstance().initSDK(this, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YomobSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YomobSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YomobSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YomobSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YomobSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the SDK started come back here and are passed on unchanged.
        YomobSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YomobSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // SysUtil gets the same permission result after YomobSDK.
        SysUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
