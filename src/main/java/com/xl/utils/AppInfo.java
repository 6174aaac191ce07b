/*
 * Helpers for checking installed apps, reading a tagged clipboard value and launching another
 * game. openGame checks whether the target package is installed. If it is, openGame builds a
 * launcher intent, copies the player's extras from UserData.mIntent into it and starts it through
 * a context created for that package. Otherwise it hands off to a fixed package through a
 * deep-link URI on the UI thread. Package and activity lookups go through
 * Cocos2dxHelper.getActivity(), so that activity must exist before these methods run.
 */
package com.xl.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppInfo {
    private static AppInfo instance;

    /**
     * Created on the first call and reused afterwards; the instance holds no fields of its own.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWeChatInstall(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * Walks every installed package and compares names exactly; returns false when the list is
     * null or no name matches.
     */
    private static boolean isAppInstalled(Context context, String appId) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String packageName = installedPackages.get(i).packageName;
                if (packageName.equals(appId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns only the text between the first pair of ♡ markers in the first clipboard item, or an
     * empty string when there is no clipboard, no item, no text or no markers.
     */
    public static String getClipbordText(Context context) {
        String content = "";
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if ((item != null) && (item.getText() != null)) {
                    content = item.getText().toString();
                    // After reading, the clip is written back and then setText(null) overwrites
                    // the clipboard content.
                    clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                    clipboardManager.setText(null);
                }
            }
        }
        if (!TextUtils.isEmpty(content)) {
            // The non-greedy group stops at the next marker: for "ab♡X12♡cd♡Y♡" the result is
            // "X12".
            Matcher matcher = Pattern.compile("♡(.*?)♡").matcher(content);
            if (matcher.find()) {
                content = matcher.group(1);
            } else {
                content = "";
            }
        }
        return content;
    }


    /**
     * 打开游戏
     */
    public void openGame(int gameId, String gameName, String packageName, String activityName) {
          //先判断是否安装了该游戏
        if (checkPackInfo(packageName)) {
            openPackage(gameId, packageName, activityName);
        } else {
            //没有安装该游戏则调用调转到玄乐对应游戏
            openGameByElvaria(gameName,gameId+"");
        }
    }
    /**
     * 通过玄乐打开游戏
     */
    private void openGameByElvaria(final String gameName,final String gameId){
        // gameId comes from an int, so in practice only an empty or null gameName stops here.
        if(TextUtils.isEmpty(gameName) || TextUtils.isEmpty(gameId)){
            openGameFail(false);
            return;
        }
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the package queries or from startActivity is caught inside
                // the Runnable, so it never reaches the caller's thread.
                try {
                    PackageManager packageManager = Cocos2dxHelper.getActivity().getPackageManager();
                    if (packageManager.getLaunchIntentForPackage("com.zhongwei.jxm") == null) {
                        openGameFail(false);
                    } else {
                        // 已安装玄乐直播，调用玄乐直播接口
                        String url = "jxm://com.zhongwei.jxm?action=gameAction&gameName="+gameName+"&gameId="+gameId;
                        // gameName and gameId are concatenated into the URI without encoding, so
                        // gameName must not contain characters such as & or # that would change
                        // how the query is parsed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Checks that some activity resolves the deep link before starting it,
                        // since startActivity would otherwise throw ActivityNotFoundException.
                        if (packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                           // 模拟器或者当前手机没有h5 App.
                            openGameFail(false);
                        } else {
                            // 有app可以打开玄乐直播，跳转到玄乐直播
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Cocos2dxHelper.getActivity().startActivity(intent);
                        }
                    }
                }catch (Exception e){
                    openGameFail(false);
                    e.printStackTrace();
                }
            }
        });
    }

    private void openGameFail(final boolean succ){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 包检查
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that is caught and becomes a false result.
            packageInfo = Cocos2dxHelper.getActivity().getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 打开其他游戏
     *
     * @param packageName  包名
     */
    private boolean openPackage(int gameId, String packageName, String activityName) {
        // Both the package context and the launcher intent must resolve; if either is null,
        // nothing is started and false is returned.
        Context pkgContext = getPackageContext(Cocos2dxHelper.getActivity(), packageName);
        Intent intent = getAppOpenIntentByPackageName(Cocos2dxHelper.getActivity(), packageName);
        if (pkgContext != null && intent != null) {
            // The launcher component found earlier is replaced by the caller's activityName, so
            // the launcher lookup only confirms that the package has one; the NEW_TASK flag set
            // there is what lets a non-activity context start it.
            intent.setComponent(new ComponentName(packageName, activityName));
            // UserData.mIntent must be non-null here, since putIntent reads extras from it
            // directly.
            putIntent(intent, UserData.mIntent);
            // Both ids are passed as strings, matching how UserData.OnParseUserInfo reads game_id
            // back with Integer.parseInt.
            intent.putExtra("game_id", String.valueOf(gameId));
            intent.putExtra("from_game_id", String.valueOf(UserData.game_id));
            pkgContext.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies each player field under the same extra key the receiving side reads, including
     * "loacl"; a missing extra is copied as null.
     */
    private void putIntent(Intent intent, Intent sourceIntent) {
        intent.putExtra("user_id", sourceIntent.getStringExtra("user_id"));
        intent.putExtra("user_name", sourceIntent.getStringExtra("user_name"));
        intent.putExtra("user_grade", sourceIntent.getStringExtra("user_grade"));
        intent.putExtra("score", sourceIntent.getStringExtra("score"));
        intent.putExtra("vip_grade", sourceIntent.getStringExtra("vip_grade"));
        intent.putExtra("user_icon", sourceIntent.getStringExtra("user_icon"));
        intent.putExtra("loacl", sourceIntent.getStringExtra("loacl"));
        intent.putExtra("local_id", sourceIntent.getStringExtra("local_id"));
        intent.putExtra("user_sex", sourceIntent.getStringExtra("user_sex"));
        intent.putExtra("loginname", sourceIntent.getStringExtra("loginname"));
        intent.putExtra("bind_phone", sourceIntent.getStringExtra("bind_phone"));
        intent.putExtra("timeStamp", sourceIntent.getStringExtra("timeStamp"));
        intent.putExtra("sign", sourceIntent.getStringExtra("sign"));
    }

    private Intent getAppOpenIntentByPackageName(Context context, String pkgName) {
        String mainAct = null;
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);

        // Scans all launcher activities on the device and keeps the first one whose package
        // matches; mainAct stays null when none does, which gives a null result.
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(pkgName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        intent.setComponent(new ComponentName(pkgName, mainAct));
        return intent;
    }

    private Context getPackageContext(Context context, String packageName) {
        Context pkgContext = null;
        // When the target is this app itself, the given context is reused instead of creating a
        // new one.
        if (context.getPackageName().equals(packageName)) {
            pkgContext = context;
        } else {
            // 创建第三方应用的上下文环境
            try {
                // CONTEXT_INCLUDE_CODE with CONTEXT_IGNORE_SECURITY lets the context load the
                // other package's code; NameNotFoundException leaves the result null.
                pkgContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

}
