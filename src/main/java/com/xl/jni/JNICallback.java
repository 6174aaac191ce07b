/*
 * Sends results from Java back into the game's JavaScript. Each static method schedules a Runnable
 * with Cocos2dxHelper.runOnGLThread, and that Runnable passes a call string to
 * Cocos2dxJavascriptJavaBridge.evalString, so the script runs on the GL thread rather than on the
 * caller's thread. Arguments are joined into the script text by plain string concatenation.
 */
package com.xl.jni;

import android.os.Handler;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JNICallback {


    public static void videoCallback(final boolean success){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A boolean becomes the literal true or false in the script, e.g.
                // cc.sys.jnicbVideo(true).
                Cocos2dxJavascriptJavaBridge.evalString("cc.sys.jnicbVideo(" + success + ")");
            }
        });
    }
    public static void bluetoothCallback(final String bluetooth){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The string is inserted without quotes or escaping, so the caller must pass text
                // that is already a valid JavaScript expression, such as a quoted string.
                Cocos2dxJavascriptJavaBridge.evalString("cc.sys.jnicbBluetooth(" + bluetooth + ")");
            }
        });
    }
    public static void openElvariaErrorCallback(final int errCode){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.sys.jnicbOpenElvariaFail(" + errCode + ")");
            }
        });
    }
    public static void onAdResult(final boolean succ){
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one; the script is evaluated about 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.sys.onAdResult(" + succ + ")");
                            }
                        });
                    }
                });
            }
        }, 500);
    }

    public static void test(final String msg){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.jniCB.test(" + msg + ")");
            }
        });
    }

}
