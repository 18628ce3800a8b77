/*
 * Checks DeviceIdUtil's identifier getters under Robolectric and sets each source through shadows
 * and settings: the telephony IMEI, the OAID from the phone maker's provider, CNAdid and Android
 * ID in settings, and the wlan0 MAC from the machine's own network interfaces. The MAC depends on
 * the machine that runs the tests, so hasWlan0 is read once per instance and the expectations
 * branch on it. The OAID is kept across instances, so it is cleared before each test.
 */
package com.to.slot.os;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.to.slot.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest
{
    /** The phone maker's identifier provider, as the device would have it. */
    public static class OaidProvider extends ContentProvider
    {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            cursor.addRow(new Object[] {"oaid-1"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Robolectric builds the manifest's Application for each test, and this is that instance.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final boolean hasWlan0;

    public DeviceIdUtilTest() throws Exception
    {
        hasWlan0 = NetworkInterface.getByName("wlan0") != null;
    }

    @Before
    public void clearOaid()
    {
        // OnIdsAvalid on any instance sets the OAID that the static getters return. Passing null
        // drops a value that an earlier test stored.
        new DeviceIdUtil().OnIdsAvalid(null);
    }

    private void setImei(String imei)
    {
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(imei);
    }

    @Test
    public void applicationFromManifestStartsOaidLookup() throws Exception
    {
        assertTrue(app instanceof Application);
        // The provider is registered before init, so the lookup that init starts can find it.
        Robolectric.buildContentProvider(OaidProvider.class).create("com.vivo.vms.IdProvider");
        DeviceIdUtil.init(app, (Application) app);
        // The lookup runs off this thread, so this polls for up to about five seconds.
        for (int i = 0; i < 100 && DeviceIdUtil.getOaid(app) == null; i++)
            Thread.sleep(50);
        assertEquals("oaid-1", DeviceIdUtil.getOaid(app));
    }

    @Test
    public void getImeiReadsImeiThenDeviceIdAndIsNullWhenRefused()
    {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("device-1");
        // With no IMEI set, getIMEI falls back to the device id.
        assertEquals("device-1", DeviceIdUtil.getIMEI(app));
        setImei("imei-1");
        // Once an IMEI is set, it wins over the device id.
        assertEquals("imei-1", DeviceIdUtil.getIMEI(app));
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Without the phone-state permission, the getter returns null and does not throw.
        assertNull(DeviceIdUtil.getIMEI(app));
    }

    @Test
    public void getMacAddressReadsWlan0Only()
    {
        String mac = DeviceIdUtil.getMacAddress();
        if (hasWlan0)
            assertTrue(mac, mac.matches("([0-9A-F]{2}(:|$))*"));
        else
            assertNull(mac);
    }

    @Test
    public void getAndroidIdReadsSettings()
    {
        // The value is written to Settings.System under the name of Settings.Secure.ANDROID_ID,
        // and getAndroidId is expected to return it.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        assertEquals("aid-1", DeviceIdUtil.getAndroidId(app));
    }

    @Test
    public void getDeviceIdTakesFirstIdInOrder()
    {
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        // The assertions give the order imei, oaid, CNAdid, mac, Android-ID. With only the Android
        // ID set, mac still comes first when the machine has wlan0.
        String last = hasWlan0 ? "mac" : "Android-ID";
        assertEquals(last, DeviceIdUtil.GetDeviceId(app)[1]);
        Settings.System.putString(app.getContentResolver(), "CNAdid", "cn-1");
        // CNAdid outranks both mac and the Android ID.
        assertArrayEquals(new String[] {"cn-1", "CNAdid"}, DeviceIdUtil.GetDeviceId(app));
        new DeviceIdUtil().OnIdsAvalid("oaid-2");
        assertArrayEquals(new String[] {"oaid-2", "oaid"}, DeviceIdUtil.GetDeviceId(app));
        setImei("imei-1");
        assertArrayEquals(new String[] {"imei-1", "imei"}, DeviceIdUtil.GetDeviceId(app));
    }

    @Test
    public void getAllDeviceIdsFillsFixedSlotsAndLeavesMissingEmpty()
    {
        setImei("imei-1");
        Settings.System.putString(app.getContentResolver(), "CNAdid", "cn-1");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        String[] ids = DeviceIdUtil.GetAllDeviceIds(app);
        // The slots hold imei, oaid, CNAdid, mac and Android ID. The OAID was cleared, so its slot
        // is empty, and the mac slot holds whatever the machine gives.
        assertArrayEquals(new String[] {"imei-1", "", "cn-1", hasWlan0 ? ids[3] : "", "aid-1"}, ids);
    }
}
