/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the outcome of a purchase flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener
{
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
