/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the answer to a connection request.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
