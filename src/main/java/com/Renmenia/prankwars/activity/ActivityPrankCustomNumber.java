package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Renmenia.prankwars.R;

import d.app.core.base.BaseActivity;
import app.dialog.DialogHelper2;

import f.b.a.a.g_2;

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
        super.attachBaseContext(g_2.b(newBase));
    }

    /**
     * Looks up the view before binding a listener to it. It must run after setContentView, or
     * useNumberText is null and bindClickListeners throws.
     */
    public final void initViews() {
        this.useNumberText = (TextView) findViewById(R.id.txtUseNumber);
        bindClickListeners();
        DialogHelper2.setupViews(getWindow().getDecorView(), this, false, true, null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prank_custom_numder);
        initViews();
    }
}
