// Stand-in for the Facebook SDK's app event names (not served here / cloud out of reach).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
}
