/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * there is no remote SDK to start, so both calls only log.
 */
package com.facebook;

import android.util.Log;

public final class FacebookSdk
{
    public static void setAutoInitEnabled(boolean flag)
    {
        Log.i("FacebookSdk", "setAutoInitEnabled " + flag);
    }

    public static void fullyInitialize()
    {
        Log.i("FacebookSdk", "fullyInitialize");
    }
}
