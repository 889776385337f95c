// Stand-in for the VoIP SDK (the platform cannot be had here): call statistics; the stand-in never reports any.
package com.melbevex.sdk.call;

public class CallStats {
}
