/*
 * Shared string constants: one group names OAuth token and expiry fields plus an
 * answered-elsewhere flag, and the other names ICE configuration fields.
 */
package com.melbevex.sdk.internal.proto;

/**
 * Each member is a static final String set from a literal, so it is a compile-time constant copied
 * into calling classes, which must be recompiled after a value changes.
 */
public class ProtoConstants {

    public static final String OAUTH = "OAuth";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String ACCESS_EXPIRE = "accessExpire";
    public static final String REFRESH_EXPIRE = "refreshExpire";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String ANSWERED_ELSEWHERE = "answeredElsewhere";

    public static final String ICE_CONFIG = "iceConfig";
    public static final String ICE_SERVERS = "iceServers";
    public static final String URLS = "urls";
    public static final String USERNAME = "username";
    public static final String CREDENTIAL = "credential";
}
