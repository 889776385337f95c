// Stand-in for the VoIP SDK (the platform cannot be had here): where call audio plays.
package com.melbevex.sdk.hardware;

public enum AudioDevice {
    EARPIECE, SPEAKER, WIRED_HEADSET, BLUETOOTH, NONE
}
