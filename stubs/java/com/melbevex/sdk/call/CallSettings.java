// Stand-in for the VoIP SDK (the platform cannot be had here): what a new call carries.
package com.melbevex.sdk.call;

import java.util.Map;

public class CallSettings {
    public VideoFlags videoFlags;
    public Map<String, String> extraHeaders;
}
