// Stand-in for Firebase Remote Config (not served here / cloud out of reach): answers the defaults (false, "") unless a test sets a value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Test hook: the value the config answers for key from now on (null: back to the default). */
    public static void setValue(String key, String value) {
        synchronized (INSTANCE) {
            if (value == null) {
                INSTANCE.values.remove(key);
            } else {
                INSTANCE.values.put(key, value);
            }
        }
    }

    /**
     * Returns nothing here, and the settings are never read, while Firebase returns a Task and
     * applies the fetch interval.
     */
    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** No cloud to fetch from: completes at once, with nothing new activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** As the real config reads booleans: 1/true/t/yes/y/on are true, anything else false. */
    public synchronized boolean getBoolean(String key) {
        String value = values.get(key);
        if (value == null) {
            return false;
        }
        switch (value.trim().toLowerCase()) {
            case "1": case "true": case "t": case "yes": case "y": case "on":
                return true;
            default:
                return false;
        }
    }
}
