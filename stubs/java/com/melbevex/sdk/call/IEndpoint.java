// Stand-in for the VoIP SDK (the platform cannot be had here): a remote party of a call.
package com.melbevex.sdk.call;

public interface IEndpoint {
}
