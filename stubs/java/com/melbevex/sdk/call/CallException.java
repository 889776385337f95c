// Stand-in for the VoIP SDK (the platform cannot be had here): thrown when a call cannot start.
package com.melbevex.sdk.call;

public class CallException extends Exception {
    public CallException(String message) {
        super(message);
    }
}
