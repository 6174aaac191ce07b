/*
 * Robolectric tests of the native bridge that game scripts call. They cover the login query
 * string, device id assembly, process exit, opening the companion app or other games, script
 * callbacks, clipboard reward codes, package checks and logging. Most tests first start the game
 * activity so that the engine's current-activity reference points at it. Script output is observed
 * through the message the bridge logs under its own tag. Helpers fake installed apps through the
 * package manager shadow and reset the cached device guid between cases.
 */
package com.xl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xl.jni.JNICallback;
import com.xl.jni.ParameterEnum;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * This is the companion app's package name; order-list links and fallback game links are
     * routed to it through the jxm scheme.
     */
    private static final String COMPANION = "com.zhongwei.jxm";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass keeps the caller's extras while retargeting the intent at the game activity; setup
     * runs onCreate, which parses those extras into user data.
     */
    private AppActivity startGame(Intent extras) {
        return Robolectric.buildActivity(AppActivity.class, extras.setClass(app, AppActivity.class)).setup().get();
    }

    /**
     * Extras for a logged-in user. The name contains a space and the location contains non-ASCII
     * text, so URL encoding becomes visible in the login string.
     */
    private static Intent userExtras() {
        return new Intent().putExtra("user_id", "42").putExtra("game_id", "7").putExtra("user_name", "Tom Li")
                .putExtra("loacl", "上海").putExtra("bind_phone", "13800000000");
    }

    /**
     * Registers a fake activity with one intent filter: a launcher entry when scheme is null,
     * otherwise a link handler for that scheme. Calling it twice for the same package adds a
     * second filter to the existing activity, because addActivityIfNotPresent leaves it in place.
     */
    private void install(String packageName, String action, String scheme) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        if (scheme == null) {
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * Returns the newest script the bridge received, or null when none has been logged.
     */
    private static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * The guid is cached in a static field, so resetting it to empty makes the next lookup rebuild
     * it from the current settings.
     */
    private static void clearDeviceGuid() throws Exception {
        Field guid = Device.class.getDeclaredField("mDeviceGuid");
        guid.setAccessible(true);
        guid.set(null, "");
    }

    @Test
    public void loginDataGuestForm() {
        UserData.mContext = null;
        startGame(new Intent());
        // With no user extras, only the guest flag, Build.VERSION.SDK_INT as the runtime reports
        // it and the build's version name are produced.
        assertEquals("?login_flag=0&sdk_int=35&version_name=1.3", UserData.onGetLoginData());
    }

    @Test
    public void loginDataFullFormEncodesNamesAndAddsDevice() throws Exception {
        clearDeviceGuid();
        // With no telephony device id, the guid is the Android id twice, giving a1b2a1b2.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        startGame(userExtras());
        String loginData = UserData.onGetLoginData();
        // Spaces are encoded as plus signs and the non-ASCII location as percent-escaped UTF-8
        // bytes, as form encoding does.
        assertTrue(loginData, loginData.contains("&user_id=42&user_name=Tom+Li&"));
        assertTrue(loginData, loginData.contains("&loacl=%E4%B8%8A%E6%B5%B7&"));
        // The tail order is fixed: device, login flag, SDK level, version name, and the phone last
        // with no trailing ampersand.
        assertTrue(loginData, loginData.contains("&device=a1b2a1b2&login_flag=1&sdk_int=35&version_name=1.3&phone=13800000000"));
    }

    @Test
    public void deviceGuidJoinsImeiOrAndroidIdWithAndroidId() throws Exception {
        AppActivity game = startGame(new Intent());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The guid is cleared after the Android id is set, so the value cached during activity
        // startup is not reused.
        clearDeviceGuid();
        assertEquals("a1b2a1b2", Device.GetDeviceGuid());

        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("861234");
        clearDeviceGuid();
        // The guid is the telephony device id (or the Android id when there is none) followed by
        // the Android id: a1b2+a1b2 first, then 861234+a1b2.
        assertEquals("861234a1b2", Device.GetDeviceGuid());
    }

    @Test
    public void imeiWithoutImeiOrAndroidIdIsPseudoId() {
        AppActivity game = startGame(new Intent());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // With neither a device id nor an Android id, getIMEI falls back to the pseudo id.
        assertEquals(Device.getUniquePsuedoID(), Device.getIMEI(game));
    }

    @Test
    public void exitGameFinishesAndEndsProcess() {
        AppActivity game = startGame(new Intent());
        SecurityManager old = System.getSecurityManager();
        // This security manager allows everything except exit, which it turns into an exception
        // carrying the status, so the JVM survives and the code can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            NativeContainer.exit_game();
            // Reached only if exit_game returns without attempting to exit.
            throw new AssertionError("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The exception stops exit_game at the exit call, so a finishing activity proves that
        // finish runs before exit.
        assertTrue(game.isFinishing());
    }

    @Test
    public void orderListWithoutCompanionReportsIt() {
        startGame(new Intent());
        NativeContainer.jniOpenOrderList();
        // With no companion installed, the failure reaches the scripts with the no-app code.
        assertEquals("cc.sys.jnicbOpenElvariaFail(" + ParameterEnum.Jump_Error_NoElvaria + ")", lastScript());
    }

    @Test
    public void orderListWhenNothingHandlesTheLinkReportsIt() {
        startGame(new Intent());
        install(COMPANION, Intent.ACTION_MAIN, null);
        NativeContainer.jniOpenOrderList();
        // When the companion is installed but nothing handles its link, the result is the
        // no-action code, which keeps the two failure cases distinct.
        assertEquals("cc.sys.jnicbOpenElvariaFail(" + ParameterEnum.Jump_Error_ENoAction + ")", lastScript());
    }

    @Test
    public void orderListOpensCompanion() {
        AppActivity game = startGame(new Intent());
        install(COMPANION, Intent.ACTION_MAIN, null);
        // This second filter on the same fake activity makes the jxm link resolvable.
        install(COMPANION, Intent.ACTION_VIEW, "jxm");
        NativeContainer.jniOpenOrderList();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("jxm://com.zhongwei.jxm?action=" + ParameterEnum.Action_OrderList, started.getDataString());
        // When the link resolves, no failure callback is sent.
        assertNull(lastScript());
    }

    @Test
    public void installedOtherGameGetsThisUser() {
        AppActivity game = startGame(userExtras());
        install("com.elvaria.fishing", Intent.ACTION_MAIN, null);
        // The target is installed, so the launch goes straight to the named component. The user
        // extras are forwarded, game_id becomes the target's id 9, and from_game_id carries this
        // game's id 7.
        NativeContainer.jniOpenOtherGame(9, "fishing", "com.elvaria.fishing", "org.cocos2dx.javascript.AppActivity");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName("com.elvaria.fishing", "org.cocos2dx.javascript.AppActivity"), started.getComponent());
        assertEquals("42", started.getStringExtra("user_id"));
        assertEquals("Tom Li", started.getStringExtra("user_name"));
        assertEquals("9", started.getStringExtra("game_id"));
        assertEquals("7", started.getStringExtra("from_game_id"));
    }

    @Test
    public void missingOtherGameOpensThroughCompanion() {
        AppActivity game = startGame(new Intent());
        install(COMPANION, Intent.ACTION_MAIN, null);
        install(COMPANION, Intent.ACTION_VIEW, "jxm");
        NativeContainer.jniOpenOtherGame(9, "fishing", "com.elvaria.fishing", "org.cocos2dx.javascript.AppActivity");
        // The target package is absent, so the launch goes through the companion with a game
        // action naming the game and its id.
        assertEquals("jxm://com.zhongwei.jxm?action=gameAction&gameName=fishing&gameId=9",
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void callbacksReachTheScripts() {
        startGame(new Intent());
        // Each callback wraps its argument in a script call. String arguments arrive already
        // quoted and are inserted exactly as given.
        JNICallback.videoCallback(true);
        assertEquals("cc.sys.jnicbVideo(true)", lastScript());
        JNICallback.bluetoothCallback("'AA:BB'");
        assertEquals("cc.sys.jnicbBluetooth('AA:BB')", lastScript());
        JNICallback.openElvariaErrorCallback(3);
        assertEquals("cc.sys.jnicbOpenElvariaFail(3)", lastScript());
        JNICallback.test("'hi'");
        assertEquals("window.jniCB.test('hi')", lastScript());

        // The ad result is posted with a 500 ms delay: nothing has arrived at 499 ms, and the
        // script appears at 500.
        JNICallback.onAdResult(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals("window.jniCB.test('hi')", lastScript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("cc.sys.onAdResult(false)", lastScript());
    }

    @Test
    public void clipboardCodeIsTakenAndCleared() {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "打开游戏♡AB12♡领取奖励"));
        // The code is the text between the two heart separators.
        assertEquals("AB12", AppInfo.getClipbordText(app));
        // A second read returns empty, so the first read consumes the clip.
        assertEquals("", AppInfo.getClipbordText(app));

        clipboard.setPrimaryClip(ClipData.newPlainText("code", "AB12"));
        // Text without the separators yields empty rather than the whole clip.
        assertEquals("", AppInfo.getClipbordText(app));
    }

    @Test
    public void weChatInstalledOnlyWithItsPackage() {
        assertFalse(AppInfo.isWeChatInstall(app));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Returns true only once a package with exactly this name is installed.
        assertTrue(AppInfo.isWeChatInstall(app));
    }

    @Test
    public void scriptLogIsAnError() {
        NativeContainer.showLog("level 3 loaded");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("NativeContainer").get(0);
        // Script log messages go out unchanged at error level under the NativeContainer tag.
        assertEquals(Log.ERROR, item.type);
        assertEquals("level 3 loaded", item.msg);
    }
}
