/*
 * Hook with nothing to do: install takes the context and returns at once, and the private
 * constructor keeps the class from being instantiated.
 */
package app.base;

import android.content.Context;

/**
 * Called from App.attachBaseContext right after the base context is attached. The app's code is
 * all loaded by the runtime itself (minSdk 21), so there is nothing left to set up for the process.
 */
public final class ProcessLifecycle {

    private ProcessLifecycle() {
    }

    public static void install(Context context) {
    }
}
