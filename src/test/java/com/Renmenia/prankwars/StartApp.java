/*
 * Drives the app under Robolectric from its launcher screen onward. Each activity is built from
 * the current intent and set up, then settle runs. The test prints the activity's class name,
 * marked when it is finishing, and each text from shownTexts. It then follows whatever activity
 * the application recorded as started next.
 */
package com.Renmenia.prankwars;

import android.app.Activity;
import android.content.Intent;

import com.Renmenia.prankwars.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a device would: the stand-in backend, then the launcher activity after
 * App.onCreate, following each activity that a screen starts and printing what it shows.
 * Run with `mvn -B test -Dtest=StartApp`; the default test run leaves it out.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Intent intent = new Intent(context, SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The limit of ten screens stops the walk if screens keep starting one another in a loop;
        // a null intent means the last screen started nothing.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Activity activity = Robolectric.buildActivity(pick(intent), intent).setup().get();
            settle();
            System.out.println("== " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            for (String text : shownTexts(activity)) System.out.println("   " + text);
            // This gives null once no further activity was started, which ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> pick(Intent intent) {
        try {
            // Only intents naming an explicit component can be followed, because the activity
            // class is loaded by the name held there.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
