/*
 * Looks up the OAID in the phone maker's identifier provider and hands a found one to its updater.
 */
package com.to.slot.os.Device.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class DevicesIDsHelper
{
    private static final String Tag = "DevicesIDsHelper";
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    private final AppIdsUpdater updater;

    public interface AppIdsUpdater
    {
        void OnIdsAvalid(String ids);
    }

    public DevicesIDsHelper(AppIdsUpdater updater)
    {
        this.updater = updater;
    }

    /**
     * Blocks the calling (background) thread while the provider is queried; nothing is handed on
     * when the provider is missing or holds no value.
     */
    public void getOAID(Context context)
    {
        String oaid = null;
        try (Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null))
        {
            if (cursor != null && cursor.moveToFirst())
                oaid = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        }
        catch (Exception e)
        {
            Log.i(Tag, "getOAID fail:" + e);
        }

        if (oaid != null && !oaid.isEmpty())
            updater.OnIdsAvalid(oaid);
    }
}
