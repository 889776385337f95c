/*
 * Shows the activity_new_additions layout with a toolbar title and a RecyclerView, both looked up
 * by hand in bindViews. Tapping the toolbar title runs onBackPressed, which closes the activity.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.R;

import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;

import app.base.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class NewAdditionsActivity extends BaseActivity {

    public TextView toolbarTitle;
    public RecyclerView recyclerView;

    public boolean hasInternet = false;
    public Context context = this;
    public DialogHelper2 dialogHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_additions);

        dialogHelper = new DialogHelper2();
        // Network state is read once, at creation.
        hasInternet = DeviceUtils.isNetworkAvailable(context);
        bindViews();
        setToolbarBackListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public final void bindViews(){
        toolbarTitle = findViewById(R.id.txtToolbarText);
        recyclerView = findViewById(R.id.recyclerViewNewAdditions);
    }

    /**
     * Must run after bindViews, because it sets the listener on the toolbarTitle view that
     * bindViews found.
     */
    public final void setToolbarBackListener(){
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
