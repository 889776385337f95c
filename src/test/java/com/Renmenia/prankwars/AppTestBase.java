/*
 * Simulates a phone for Robolectric tests of the app. The static initializer starts one StubServer
 * when the class loads, so all tests in the JVM share it and its data, and it points the
 * `prankwars.api.url` property at that server. Before each test, `setUpDevice` sets the Android
 * id, the SIM country and the granted permissions. The helpers let tests read the texts on screen,
 * run a step against a port nothing listens on, and let server answers and main-looper work
 * finish. `offline` and `settle` both depend on the app reading that property when it rebuilds its
 * API client.
 */
package com.Renmenia.prankwars;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device for the app: the stand-in backend on a free port (one per test JVM), an
 * Android id, a SIM country and the permissions a user grants.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every subclass and test; BrowseJobsTest locks on this object whenever it reads or
     * changes the server's lists.
     */
    protected static StubServer server;

    static {
        // The URL property is set here, before any test builds an activity, so the app's first API
        // client already targets this server.
        server = StubServer.start(0);
        System.setProperty("prankwars.api.url", server.baseUrl());
    }

    protected Context context;

    @Before
    public void setUpDevice() {
        // A fresh application is handed out for each test, so the settings below are written again
        // every time.
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-id");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
    }

    /** The texts that an activity shows, top to bottom. */
    protected static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts that a dialog shows, top to bottom. */
    protected static List<String> shownTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, even if its
        // children are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order after their parent, a pre-order walk, which
            // gives the top-to-bottom order the tests compare against.
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Runs a step while the network is down: nothing listens on the API's port then. */
    protected void offline(Runnable step) {
        int closedPort;
        // Binding port 0 gets a free port, and try-with-resources closes the socket again, so
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("prankwars.api.url", "http://127.0.0.1:" + closedPort + "/");
        // The client is rebuilt so that it reads the changed property; setting the property alone
        // would leave the old client in place.
        App.getInstance().initApiClient();
        try {
            step.run();
        } finally {
            System.setProperty("prankwars.api.url", server.baseUrl());
            App.getInstance().initApiClient();
        }
    }

    /** Lets the stand-in server answer and the main looper run what it posted, until both are quiet. */
    protected static void settle() {
        // Forty rounds of 25 ms give the server's threads about one second of real time to answer.
        // The looper is idled between sleeps so that callbacks they post run, and the final idle
        // catches anything posted during the last sleep.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
