package app.base;

import android.app.Application;

/**
 * The application base class: App extends it and installs {@link ProcessLifecycle} itself in
 * attachBaseContext.
 */
public class BaseApplication extends Application {
}
