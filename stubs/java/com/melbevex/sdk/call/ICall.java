// Stand-in for the VoIP SDK (the platform cannot be had here): one outgoing call.
package com.melbevex.sdk.call;

import java.util.Map;

public interface ICall {
    void addCallListener(ICallListener listener);

    /** @throws CallException if the call was already started */
    void start() throws CallException;

    void hangup(Map<String, String> headers);

    /** false mutes the local microphone. */
    void sendAudio(boolean enable);
}
