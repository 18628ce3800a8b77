/*
 * Checks PayUtil against the billing store that answers unpaid. init connects, and pay saves the
 * pay id in the activity's preferences and launches a flow. query and onResume report held
 * purchases, and consume reports one and removes it. Every store answer is posted to the main
 * looper, so each step is followed by idle before results are read. PayUtil's fields are static,
 * so isConnected is reset before each test and paidForTests after it.
 */
package com.to.slot.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest
{
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private SharedPreferences preferences;

    private final IPayCallback callback = new IPayCallback()
    {
        @Override
        public void onSuccess(String action, String payId, String orderId, String purchaseToken)
        {
            results.add(action + " " + payId + " " + orderId + " " + purchaseToken);
        }

        @Override
        public void onError(int code, String msg)
        {
            results.add("error " + code);
        }
    };

    /** PayUtil's state is static: each test starts as a new process would, before its connection is up. */
    private static Object field(String name, Object value) throws Exception
    {
        // With a null value this only reads the field, so it cannot set one to null;
        // field("isConnected", null) reads the flag.
        Field field = PayUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        if (value != null)
            field.set(null, value);
        return field.get(null);
    }

    @Before
    public void start() throws Exception
    {
        field("isConnected", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PayUtil keeps the pay id in this activity's preferences under the key PayId.
        preferences = activity.getPreferences(Context.MODE_PRIVATE);
    }

    @After
    public void unpaid()
    {
        // paidForTests is static, so without this reset later tests would receive paid purchases.
        BillingClient.paidForTests = false;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys productId as payId with the store switched to paid; returns "orderId token". */
    private String buy(String payId, String productId)
    {
        BillingClient.paidForTests = true;
        PayUtil.pay(payId, productId);
        idle();
        // The paid flow's success is the last result. Removing it keeps later assertions to what
        // follows the purchase.
        String purchase = results.remove(results.size() - 1);
        assertTrue(purchase, purchase.startsWith("purchase " + payId + " "));
        // This returns the order id and the token, which later query and consume results must
        // repeat.
        return purchase.substring(("purchase " + payId + " ").length());
    }

    @Test
    public void initConnectsAndReadsCachedPayId() throws Exception
    {
        preferences.edit().putString("PayId", "cached-1").commit();
        PayUtil.init(activity, callback);
        // The cached pay id is loaded at init, before any connection exists.
        assertEquals("cached-1", field("PayIdCache", null));
        assertFalse((Boolean) field("isConnected", null));
        idle();
        // The connection answer is posted, so the flag only turns true once idle delivers it.
        assertEquals(true, field("isConnected", null));
    }

    @Test
    public void payBeforeConnectionRunsOnceConnectedAndUnpaidIsCanceled()
    {
        PayUtil.init(activity, callback);
        PayUtil.pay("pay-1", "gold");
        // The pay id is saved at once, even though the store is not yet connected.
        assertEquals("pay-1", preferences.getString("PayId", ""));
        idle();
        // The flow runs once the connection is up. Unpaid, the store's USER_CANCELED arrives as
        // onError with that code.
        assertEquals(List.of("error " + BillingClient.BillingResponseCode.USER_CANCELED), results);
    }

    @Test
    public void paidPurchaseIsQueriedUntilConsumed()
    {
        PayUtil.init(activity, callback);
        idle();
        String order = buy("pay-2", "gold");
        PayUtil.query();
        idle();
        PayUtil.consume("pay-2");
        idle();
        // A successful consume removes the saved PayId.
        assertFalse(preferences.contains("PayId"));
        PayUtil.query();
        idle();
        // The second query adds nothing, because the consume took the purchase out of the store.
        assertEquals(List.of("query pay-2 " + order, "consume pay-2 " + order), results);
    }

    @Test
    public void consumeOfUnknownPayIdQueriesInstead()
    {
        PayUtil.init(activity, callback);
        idle();
        String order = buy("pay-3", "gem");
        // An id that does not match the saved one is not consumed. PayUtil queries instead and
        // reports the held purchase.
        PayUtil.consume("unknown");
        idle();
        assertEquals(List.of("query pay-3 " + order), results);
    }

    @Test
    public void onResumeQueriesWhenConnected()
    {
        PayUtil.init(activity, callback);
        // Before the connection is up, onResume adds no result.
        PayUtil.onResume();
        idle();
        String order = buy("pay-4", "gem");
        PayUtil.onResume();
        idle();
        assertEquals(List.of("query pay-4 " + order), results);
    }
}
