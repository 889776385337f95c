/*
 * Decides where a launch goes and then leaves. It reads the first-time record from App's stored
 * state and any prankId extra, starts Home either alone or with one screen above it, and finishes
 * so that it is not left on the back stack.
 */
package com.Renmenia.prankwars.activity;

import android.content.Intent;
import android.os.Bundle;

import com.Renmenia.prankwars.App;

import app.base.BaseActivity;
import app.dialog.AppPreferences;

/**
 * Launcher without a layout. App and push notifications open it with the extras "push" and
 * "prankId". It opens Home, with the intro slides above it on the first run (no first-time record
 * yet) or the prank screen above it when a prankId came along, then finishes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences prefs = App.getInstance().getAppState();
        Intent home = new Intent(this, HomeActivity.class);
        String prankId = getIntent().getStringExtra("prankId");

        // The first-run check comes first, so on a first run the intro opens and any prankId is
        // not passed on.
        if (!prefs.hasFirstTimeRecord(this)) {
            // startActivities stacks the intents in order, which puts Home under the second
            // screen, so Back from that screen lands on Home.
            startActivities(new Intent[]{home, new Intent(this, AppIntroActivity.class)});
        } else if (prankId != null) {
            Intent sendPrank = new Intent(this, SendPrankActivity.class);
            sendPrank.putExtra("prankId", prankId);
            startActivities(new Intent[]{home, sendPrank});
        } else {
            startActivity(home);
        }
        finish();
    }
}
