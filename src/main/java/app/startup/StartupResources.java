package app.startup;

public final class StartupResources {

    // String resource id of the metadata value that marks an initializer
    public static final int startupMarker;

    static {
        // Must equal the generated id of that string resource.
        startupMarker = 2131755046;
    }
}
