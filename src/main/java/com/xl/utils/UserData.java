/*
 * Holds the player's session data taken from the launching Intent and turns it into a query string
 * for the game. OnParseUserInfo must run first. It stores the intent, SDK level and version, and
 * on a logged-in intent it copies each field and sets mContext. onGetLoginData later uses mContext
 * as its logged-in test. AppInfo reads mIntent and game_id from here when launching another game.
 */
package com.xl.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xl.config.GameConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserData {

    /**
     * Set only on the logged-in path and never cleared. A later call without a user therefore
     * keeps the earlier context, and onGetLoginData still takes the logged-in branch.
     */
    protected static Context mContext;

    public static String login_flag = "0";
    public static String user_id;
    private static String user_name;
    private static String user_grade;
    private static String score;
    private static String vip_grade;
    private static String user_icon;
    private static String local;
    private static String local_id;
    private static String user_sex;
    private static String login_name;
    public static int sdk_int;
    public static String version_name;
    public static int game_id;
    private static String phone;
    public static Intent mIntent;



    public static boolean isLogin;

    /**
     * 得到用户信息
     */
    public static void OnParseUserInfo(Context context, Intent intent, int sdkInt, String versionName) {
        sdk_int = sdkInt;
        version_name = versionName;
        // mIntent is stored before the checks, even when null, so AppInfo.putIntent sees whatever
        // intent was passed last.
        mIntent = intent;
        if (intent == null || context == null) {
            login_flag = "0";
            game_id = GameConfig.GAME_ID;
            return;
        } else {
            // A missing or empty user_id counts as not logged in, and game_id is then taken from
            // GameConfig.
            if (TextUtils.isEmpty(intent.getStringExtra("user_id"))) {
                login_flag = "0";
                game_id = GameConfig.GAME_ID;
                return;
            } else {
                mContext = context;
                login_flag = "1";
                user_id = intent.getStringExtra("user_id");
                user_name = intent.getStringExtra("user_name");
                user_grade = intent.getStringExtra("user_grade");
                score = intent.getStringExtra("score");
                vip_grade = intent.getStringExtra("vip_grade");
                user_icon = intent.getStringExtra("user_icon");
                local = intent.getStringExtra("loacl");
                local_id = intent.getStringExtra("local_id");
                user_sex = intent.getStringExtra("user_sex");
                login_name = intent.getStringExtra("loginname");
                // The game_id extra must be present and numeric here; otherwise Integer.parseInt
                // throws NumberFormatException and the field after it stays unset.
                game_id = Integer.parseInt(intent.getStringExtra("game_id"));
                phone = intent.getStringExtra("bind_phone");
            }

        }
    }

    /**
     * Returns "" for null or empty input; otherwise encodes the text as UTF-8 form data, e.g. "a
     * b" becomes "a+b".
     */
    public static String urlEncode(String originString) {
        if (TextUtils.isEmpty(originString)) {
            return "";
        } else {
            try {
                return URLEncoder.encode(originString, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static String nullToEmptyString(String originString) {
        if (TextUtils.isEmpty(originString)) {
            return "";
        } else {
            return originString;
        }
    }

    /**
     * The result starts with "?" and is ready to append to a URL. Without a context, sdk_int 30
     * and version "1.2" give "?login_flag=0&sdk_int=30&version_name=1.2"; a null version_name is
     * appended as the text "null".
     */
    public static String onGetLoginData() {
        StringBuilder androidData = new StringBuilder();
        if (mContext == null) {
            androidData.append("?login_flag=");
            androidData.append("0");
            androidData.append("&sdk_int=");
            androidData.append(sdk_int);
            androidData.append("&version_name=");
            androidData.append(version_name);
        } else {
            // Free-text fields (user_name, user_icon, local) are URL-encoded; the rest are
            // appended as-is, with null or empty turned into "".
            androidData.append("?login_name=");
            androidData.append(nullToEmptyString(login_name));
            androidData.append("&user_id=");
            androidData.append(nullToEmptyString(user_id));
            androidData.append("&user_name=");
            androidData.append(urlEncode(user_name));
            androidData.append("&user_grade=");
            androidData.append(nullToEmptyString(user_grade));
            androidData.append("&user_sex=");
            androidData.append(nullToEmptyString(user_sex));
            androidData.append("&user_icon=");
            androidData.append(urlEncode(user_icon));
            androidData.append("&score=");
            androidData.append(nullToEmptyString(score));
            androidData.append("&vip_grade=");
            androidData.append(nullToEmptyString(vip_grade));
            androidData.append("&loacl=");
            androidData.append(urlEncode(local));
            androidData.append("&local_id=");
            androidData.append(nullToEmptyString(local_id));
            androidData.append("&device=");
            // The device id is computed, and cached, only when this branch runs.
            androidData.append(Device.GetDeviceGuid());
            androidData.append("&login_flag=");
            androidData.append(login_flag);
            androidData.append("&sdk_int=");
            androidData.append(sdk_int);
            androidData.append("&version_name=");
            androidData.append(version_name);
            androidData.append("&phone=");
            androidData.append(nullToEmptyString(phone));
        }
        return androidData.toString();
    }
}
