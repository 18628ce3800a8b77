/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the answer to a consume request.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
