/*
 * Reads the CNAdid that the system settings keep under the name "CNAdid".
 */
package com.to.slot.os.Device;

import android.content.Context;
import android.provider.Settings;

public class CNAdidHelper
{
    private static final CNAdidHelper instance = new CNAdidHelper();

    public static CNAdidHelper getInstance()
    {
        return instance;
    }

    /**
     * Returns the stored CNAdid, or null when the settings hold none.
     */
    public String readCNAdid(Context context)
    {
        return Settings.System.getString(context.getContentResolver(), "CNAdid");
    }
}
