/*
 * Settings screen with two rows, each wired to a click listener in onCreate: one starts
 * ChangeLanguageActivity and the other shows DialogHelper2's promo dialog. It keeps no fields and
 * only routes taps.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Renmenia.prankwars.R;

import app.base.BaseActivity;
import app.dialog.DialogHelper2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Settings opened from My profile. It holds only what has no other place in the app: changing the
 * language and redeeming a promo code.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump sends views inflated by this activity through
        // ViewPump, and it has to happen here, before any inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Called after setContentView, so the decor view already holds the layout.
        DialogHelper2.setupToolbar(getWindow().getDecorView(), SettingActivity.this, true, true, R.string.home_settings_title, false);

        findViewById(R.id.setting_change_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ChangeLanguageActivity.class));
            }
        });

        // The dialog sends the code to the server and refreshes the credits when it is accepted.
        findViewById(R.id.setting_promo_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper2.showPromoDialog(SettingActivity.this);
            }
        });
    }
}
