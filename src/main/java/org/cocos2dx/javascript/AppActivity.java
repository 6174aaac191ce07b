/*
 * After the engine activity finishes its own setup, this game activity initialises the native
 * bridge with itself. It then parses user details from the launching intent, together with the OS
 * SDK level and the build's version name.
 */
package org.cocos2dx.javascript;

import android.os.Build;
import android.os.Bundle;

import com.elvaria.farmshop.BuildConfig;
import com.xl.utils.NativeContainer;
import com.xl.utils.UserData;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeContainer.init(this);
        UserData.OnParseUserInfo(this, getIntent(), Build.VERSION.SDK_INT, BuildConfig.VERSION_NAME);
    }
}
