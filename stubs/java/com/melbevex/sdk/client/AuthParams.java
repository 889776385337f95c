// Stand-in for the VoIP SDK (the platform cannot be had here): the tokens a login hands back; the stand-in has none.
package com.melbevex.sdk.client;

public class AuthParams {
    @Override public String toString() {
        return "AuthParams{stand-in}";
    }
}
