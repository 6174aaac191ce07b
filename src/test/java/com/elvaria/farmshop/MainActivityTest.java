/*
 * Robolectric tests of the launcher screen's consent flow. Starting the game is blocked with a
 * toast until the checkbox is ticked. Ticking and then starting stores a flag and hands off to the
 * game activity, and a stored flag skips the screen entirely. The privacy button opens the bundled
 * policy page, and user extras on the game's launching intent end up in the login string.
 */
package com.elvaria.farmshop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xl.utils.UserData;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens the same preference file the activity writes consent to, so tests can seed the flag or
     * inspect it.
     */
    private static SharedPreferences privacyInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("privacy_info", Context.MODE_PRIVATE);
    }

    /**
     * setup drives the activity through create, start and resume, so its click listeners and any
     * stored-consent redirect have already run when it returns.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A hand-off means three things: the next started intent targets the game activity, the
     * launcher is finishing, and the game activity stays alive through its own setup.
     */
    private static void assertOpensGame(MainActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(Robolectric.buildActivity(AppActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void startWithoutConsentOnlyShowsToast() {
        MainActivity activity = launch();
        activity.findViewById(R.id.startGameBtn).performClick();
        assertEquals("请仔细阅读隐私政策，并同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A refused start must not write the flag at all, not even as a negative value.
        assertFalse(privacyInfo().contains("privacy_flag"));
    }

    @Test
    public void consentThenStartSavesFlagAndOpensGame() {
        MainActivity activity = launch();
        activity.findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.startGameBtn).performClick();
        // Consent is stored as the string "1", not as a boolean.
        assertEquals("1", privacyInfo().getString("privacy_flag", null));
        assertOpensGame(activity);
    }

    @Test
    public void uncheckingBlocksStartAgain() {
        MainActivity activity = launch();
        activity.findViewById(R.id.checkBox).performClick();
        // The second click unticks the box, so starting follows the checkbox's current state
        // rather than any earlier tick.
        activity.findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.startGameBtn).performClick();
        assertEquals("请仔细阅读隐私政策，并同意隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedConsentGoesStraightToGame() {
        // commit writes synchronously, so the flag is in place before the activity reads it during
        // setup.
        privacyInfo().edit().putString("privacy_flag", "1").commit();
        assertOpensGame(launch());
    }

    @Test
    public void privacyButtonShowsPolicyPage() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.privacyBtn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        PrivacyWebActivity web = Robolectric.buildActivity(PrivacyWebActivity.class, started).setup().get();
        // The policy activity sets the WebView as its entire content, so the WebView is the first
        // child of the content frame.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        // The test also reads the asset itself, so a missing or wrong page file fails here and not
        // only a wrong URL.
        try (InputStream in = web.getAssets().open("privacy.html")) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("隐私政策"));
        }
    }

    @Test
    public void gameStartedByCompanionTakesItsUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("user_id", "42").putExtra("game_id", "7").putExtra("loginname", "farmer");
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        String loginData = UserData.onGetLoginData();
        // The string begins with the login name and then the user id, and more fields follow the
        // trailing ampersand. The game id extra, sent as a string, is parsed to the int 7.
        assertTrue(loginData, loginData.startsWith("?login_name=farmer&user_id=42&"));
        assertEquals(7, UserData.game_id);
    }
}
