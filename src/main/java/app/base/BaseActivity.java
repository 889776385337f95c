/*
 * Common base for the app's screens: on creation it fetches the shared FirebaseRemoteConfig
 * instance, and from onResume to onPause it registers itself with App as the current activity.
 */
package app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Renmenia.prankwars.App;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The one base activity of every screen: holds the remote config that the screens read and tells
 * {@link App} which activity is resumed.
 */
public class BaseActivity extends AppCompatActivity {

    protected FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so subclasses can read remoteConfig once their own
        // super.onCreate has returned.
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Clearing before super.onPause means App holds no activity while none is in front.
        App.clearCurrentActivity();
        super.onPause();
    }
}
