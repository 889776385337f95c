// Stand-in for IronSource's offerwall adapter config (not served here / cloud out of reach): whether offerwall credits are reported to the app.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    private boolean clientSideCallbacks;

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return INSTANCE;
    }

    public synchronized void setClientSideCallbacks(boolean status) {
        clientSideCallbacks = status;
    }
}
