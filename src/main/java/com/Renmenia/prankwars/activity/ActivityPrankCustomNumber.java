/*
 * Shows the custom-number prank screen: onCreate sets the layout, then initViews finds the
 * use-number text, gives it a click listener and sets up the toolbar through DialogHelper2.
 * attachBaseContext wraps the base context with ViewPump, so the activity's views are inflated
 * through that wrapper.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Renmenia.prankwars.R;

import app.base.BaseActivity;
import app.dialog.DialogHelper2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ActivityPrankCustomNumber extends BaseActivity {
    public TextView useNumberText;

    public final void bindClickListeners() {
        this.useNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public final void initViews() {
        this.useNumberText = findViewById(R.id.txtUseNumber);
        bindClickListeners();
        DialogHelper2.setupToolbar(getWindow().getDecorView(), this, false, true, null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prank_custom_numder);
        // Must follow setContentView, because findViewById in initViews searches the layout set
        // there.
        initViews();
    }
}
