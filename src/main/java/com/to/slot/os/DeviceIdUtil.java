/*
 * Collects device identifiers from several sources and either picks one or gathers all of them.
 * init creates a single static instance, hands it to DevicesIDsHelper as its updater, runs that
 * helper's OAID lookup on a new background thread and registers the DeviceIdentifier library with
 * the application. getOaid prefers DeviceIdentifier's value and falls back to the string last
 * passed to OnIdsAvalid, which may still be null while the background lookup runs. GetDeviceId
 * returns the first non-empty identifier in a fixed priority order with its source label, while
 * GetAllDeviceIds returns every source in fixed slots.
 */
package com.to.slot.os;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.to.slot.Application;
import com.to.slot.os.Device.CNAdidHelper;
import com.to.slot.os.Device.helpers.DevicesIDsHelper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceIdUtil implements DevicesIDsHelper.AppIdsUpdater{
    private static final  String      Tag ="DeviceIdUtil";
    private static   String         oaid;
    private static  DeviceIdUtil                   self;
    private static DevicesIDsHelper         devicesIDsHelper;
    public static void init(final Context ctx, Application app) {
        if(self==null){
            self = new DeviceIdUtil();
        }

        if(devicesIDsHelper== null){
            devicesIDsHelper = new DevicesIDsHelper(self);
        }

        // Repeated init calls reuse the instance and helper but start a fresh lookup thread each
        // time.
        Thread lookupThread = new Thread(new Runnable() {
            @Override
            public void run() {
                devicesIDsHelper.getOAID(ctx);
            }
        });
        lookupThread.start();


        DeviceIdentifier.register(app);
    }
    public static String getOaid(Context context) {
        String get_oaid = null;
        // An exception from the library or an empty library value both fall through to the cached
        // oaid.
        try {
            get_oaid = DeviceIdentifier.getOAID(context);
            if (get_oaid != null && !get_oaid.isEmpty()) {
                return get_oaid;
            }
        } catch (Exception e) {
        }

        return oaid;
    }

    public static String getIMEI(Context context) {
        try {
            // Falls back to TelephonyManager.getDeviceId when the library gives null or empty; any
            // exception yields null.
            String imei = DeviceIdentifier.getIMEI(context);
            if (imei != null && !imei.isEmpty()) {
                return imei;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    return tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static String getMacAddress()
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces)
            {
                // Only the interface named wlan0, compared case-insensitively, is read; if none
                // exists the loop ends and null is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // An interface with no hardware address gives the empty string rather than null.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddrSb = new StringBuilder();
                for (byte macByte : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, a negative byte
                    // such as -1 printing as FF; bytes {0x0A, 0x1B} build "0A:1B:" and the
                    // trailing colon is then removed to give "0A:1B".
                    macAddrSb.append(String.format("%02X:", macByte));
                }

                if (macAddrSb.length() > 0)
                    macAddrSb.deleteCharAt(macAddrSb.length() - 1);

                return macAddrSb.toString();
            }
        }
        catch (Exception ex)
        {
            // Enumeration failures are printed and the method returns null.
            ex.printStackTrace();
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Returns {id, source label}, trying IMEI, OAID, CNAdid, MAC, then Android ID; a source counts
     * only when non-null and non-empty. The Android ID is taken unchecked as the last resort, so
     * element 0 may be null or empty while the label still reads Android-ID.
     */
    public static String[] GetDeviceId(Context context)
    {
        String[] arrDeviceId = {"",""};
        String device_id = getIMEI(context);
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[0] = device_id;
            arrDeviceId[1] = "imei";
            Log.d(Tag, "Imei: ====> " + arrDeviceId[0]);
            return  arrDeviceId;
        }

        device_id = getOaid(context);
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[0] = device_id;
            arrDeviceId[1] = "oaid";
            Log.d(Tag, "Oaid =====>" + arrDeviceId[0]);
            return  arrDeviceId;
        }

        device_id = CNAdidHelper.getInstance().readCNAdid(context);
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[0] = device_id;
            arrDeviceId[1] = "CNAdid";
            Log.d(Tag, "CNAdid: ====> " + arrDeviceId[0]);
            return arrDeviceId;
        }

        device_id = getMacAddress();
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[0] = device_id;
            arrDeviceId[1] = "mac";
            Log.d(Tag, "Mac: ====> " + arrDeviceId[0]);
            return arrDeviceId;
        }

        arrDeviceId[0] = getAndroidId(context);
        arrDeviceId[1] = "Android-ID";
        Log.d(Tag, "Android-Id: ====> " + arrDeviceId[0]);
        return arrDeviceId;
    }

    /**
     * Slot 0 holds IMEI, 1 OAID, 2 CNAdid, 3 MAC and 4 Android ID; a source that yields null or
     * empty leaves its slot as the empty string, so the array never holds null.
     */
    public static String[] GetAllDeviceIds(Context context){
        String[] arrDeviceId = {"","","","",""};
        String device_id = getIMEI(context);
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[0] = device_id;
        }

        device_id = getOaid(context);
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[1] = device_id;
        }

        device_id = CNAdidHelper.getInstance().readCNAdid(context);
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[2] = device_id;
        }

        device_id = getMacAddress();
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[3] = device_id;
        }

        device_id = getAndroidId(context);
        if (device_id != null && !device_id.isEmpty()) {
            arrDeviceId[4] = device_id;
        }

        return arrDeviceId;
    }


    /**
     * Stores the identifier delivered to this updater as the fallback that getOaid returns.
     */
    @Override
    public void OnIdsAvalid(String ids) {
        oaid = ids;
    }
}
