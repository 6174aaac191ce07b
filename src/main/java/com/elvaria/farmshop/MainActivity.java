/*
 * Gates entry to the game behind a privacy-policy consent checkbox. onCreate binds the views and
 * listeners, then reads a stored flag from the "privacy_info" preferences and goes straight to
 * startGame when it equals "1". The checkbox sets _privacyFlag and the start button calls
 * startGame, which shows a toast unless the flag is set; otherwise it stores "1", opens
 * AppActivity and closes this screen. The privacy button opens PrivacyWebActivity without touching
 * the flag.
 */
package com.elvaria.farmshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends Activity {


    private ImageView startGameBtn = null;
    private ImageView privacyBtn = null;
    private CheckBox privacyCheckBox = null;

    private boolean _privacyFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        startGameBtn = findViewById(R.id.startGameBtn);
        privacyBtn = findViewById(R.id.privacyBtn);
        privacyCheckBox = findViewById(R.id.checkBox);

        // This must follow the findViewById calls, because initListener uses all three views.
        initListener();

        // 校验隐私政策同意标志位
        String privacyFlagStr = getLocalValue("privacy_flag");
        // Any other stored value, including the empty default when nothing was saved, keeps the
        // user on this screen.
        if ("1".equals(privacyFlagStr)) {
            _privacyFlag = true;
            startGame();
        }

    }

    private void startGame() {
        // 如果隐私政策没有同意，那么弹出提示
        if (!_privacyFlag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "请仔细阅读隐私政策，并同意隐私政策", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // 保存同意标志位
        saveLocalValue("privacy_flag", "1");

        // The flag is saved before launching, so on a later start onCreate skips this screen.
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back in the game does not
        // return here.
        finish();

    }

    private void startPrivacyWeb() {
        Intent intent = new Intent(this, PrivacyWebActivity.class);
        startActivity(intent);
    }

    private void initListener() {
        startGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
            }
        });

        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrivacyWeb();
            }
        });

        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears consent again, so the box must be checked when the start
                // button is tapped.
                _privacyFlag = isChecked;
            }
        });

    }

    /**
     * Uses the same preferences file as saveLocalValue and returns an empty string for a key never
     * saved.
     */
    private String getLocalValue(String key) {
        return this.getSharedPreferences("privacy_info", MODE_PRIVATE)
                .getString(key, "");
    }

    private void saveLocalValue(String key, String value) {
        this.getSharedPreferences("privacy_info", MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }
}
