// Stand-in for the VoIP SDK (the platform cannot be had here): a video stream of a call; the stand-in has none.
package com.melbevex.sdk.call;

public interface IVideoStream {
}
