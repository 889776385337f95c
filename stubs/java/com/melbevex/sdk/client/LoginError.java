// Stand-in for the VoIP SDK (the platform cannot be had here): why a login failed.
package com.melbevex.sdk.client;

public enum LoginError {
    INVALID_PASSWORD, INVALID_USERNAME, INVALID_STATE, NETWORK_ISSUES, TIMEOUT, INTERNAL_ERROR
}
