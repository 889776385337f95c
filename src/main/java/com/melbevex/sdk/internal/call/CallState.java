/*
 * Enumerates four call states, with ordinals from NOT_STARTED (0) to ENDED (3).
 */
package com.melbevex.sdk.internal.call;

public enum CallState {
    NOT_STARTED,
    STARTED,
    CONNECTED,
    ENDED
}
