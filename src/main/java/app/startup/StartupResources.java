package app.startup;

import com.Renmenia.prankwars.R;

public final class StartupResources {

    // String resource id of the metadata value that marks an initializer
    public static final int startupMarker;

    static {
        startupMarker = R.string.androidx_startup;
    }
}
