// Stand-in for the VoIP SDK (the platform cannot be had here): picks where call audio plays; local state only.
package com.melbevex.sdk.hardware;

public interface IAudioDeviceManager {
    void selectAudioDevice(AudioDevice audioDevice);

    AudioDevice getAudioDevice();
}
