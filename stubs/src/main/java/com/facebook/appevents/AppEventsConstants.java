/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * the event and parameter names.
 */
package com.facebook.appevents;

public final class AppEventsConstants
{
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
    public static final String EVENT_PARAM_CONTENT = "fb_content";
}
