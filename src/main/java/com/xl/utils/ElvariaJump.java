/*
 * Opens a fixed external app through a deep link. openXL moves to the UI thread, checks that the
 * app is installed and that some activity handles the URI, then starts it. Each failure path
 * reports a ParameterEnum error code to the script through JNICallback.openElvariaErrorCallback.
 */
package com.xl.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.xl.jni.JNICallback;
import com.xl.jni.ParameterEnum;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ElvariaJump {

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other state.
     */
    private static ElvariaJump _instance;

    public static ElvariaJump getInstance() {
        if (_instance == null) {
            _instance = new ElvariaJump();
        }
        return _instance;
    }

    public void openXL(final String action, final String param) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager packageManager = Cocos2dxHelper.getActivity().getPackageManager();
                    if (packageManager.getLaunchIntentForPackage("com.zhongwei.jxm") == null) {
                        // 未安装玄乐直播
                        JNICallback.openElvariaErrorCallback(ParameterEnum.Jump_Error_NoElvaria);
                    } else {
                        // 已安装玄乐直播，调用玄乐直播接口
                        String url = "jxm://com.zhongwei.jxm?action="+action+param;
                        // action and param are joined directly after "action=", so param must
                        // carry its own separators. For example, action "x" with param "&id=5"
                        // gives ...?action=x&id=5, and an empty param adds nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                            // 模拟器或者当前手机没有h5 App.
                            JNICallback.openElvariaErrorCallback(ParameterEnum.Jump_Error_ENoAction);
                        } else {
                            // 有app可以打开玄乐直播，跳转到玄乐直播
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Cocos2dxHelper.getActivity().startActivity(intent);
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from the queries or from startActivity are reported to the script
                    // as a general error instead of propagating.
                    JNICallback.openElvariaErrorCallback(ParameterEnum.Jump_Error_EOtherError);
                }
            }
        });
    }
}
