/*
 * Static entry points called from the game's scripts, forwarding to ElvariaJump, AppInfo and the
 * log, plus exiting the game.
 */
package com.xl.utils;

import android.app.Activity;
import android.util.Log;

import com.xl.jni.ParameterEnum;

public class NativeContainer {
    private static Activity mGameActivity;
    private static String TAG = "NativeContainer";

    /**
     * 初始化activity
     */
    public static void init(Activity activity) {
        // Must be called before exit_game for the activity to be finished; without it only the
        // process exit happens.
        mGameActivity = activity;
    }

    /**
     * 退出游戏
     */
    public static void exit_game() {
        if (mGameActivity != null) {
            mGameActivity.finish();
        }
        // System.exit(0) ends the process even when no activity was registered.
        System.exit(0);
    }

    public static void open_url(String url) {
    }

    public static void open_weChat() {

    }

    public static void hideBanner() {
    }

    public static void showBanner(int type) {

    }

    /**
     * 订单列表
     */

    public static void jniOpenOrderList() {
        // The order list needs no extra query arguments, so param is empty.
        ElvariaJump.getInstance().openXL(ParameterEnum.Action_OrderList, "");
    }

    /*
     * Log打印
     */
    public static void showLog(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 跳转到其他游戏
     */

    public static void jniOpenOtherGame(int gameId, String gameName, String packageName, String activityName) {
        AppInfo.getInstance().openGame(gameId, gameName, packageName, activityName);
    }

    public static String getLocationInfo() {
        return "";
    }

    public static String getWifiInfo() {
        return "";
    }

}
