// Stand-in for the Facebook SDK's app events (not served here / cloud out of reach): events and the push id go to the device log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i(TAG, "push registration id " + registrationId);
    }

    /**
     * Only writes to the device log here, while the SDK sends the event to Facebook.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }
}
