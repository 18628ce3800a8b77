/*
 * Stand-in for the Android_CN_OAID library's DeviceIdentifier, which no reachable registry serves.
 * The IMEI comes from TelephonyManager; the OAID is "", since the phone makers' OAID services that
 * the library reads are not on this device.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceIdentifier
{
    private static Application application;

    public static void register(Application app)
    {
        application = app;
    }

    /**
     * Returns "" when the IMEI is absent or reading it is refused.
     */
    public static String getIMEI(Context context)
    {
        try
        {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        }
        catch (RuntimeException e)
        {
            return "";
        }
    }

    public static String getOAID(Context context)
    {
        return "";
    }
}
