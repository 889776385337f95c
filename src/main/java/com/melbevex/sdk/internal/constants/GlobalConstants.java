/*
 * Holds the log tag that the states pass to every Android Log call.
 */
package com.melbevex.sdk.internal.constants;

public class GlobalConstants {

    /** Global tag */
    public static final String VOX_TAG = "VOXSDK";
}
