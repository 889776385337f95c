// Stand-in for the VoIP SDK (the platform cannot be had here): client options; the stand-in reads none of them.
package com.melbevex.sdk.client;

public class ClientConfig {
    public boolean enableVideo = true;
    public boolean enableDebugLogging = false;
}
