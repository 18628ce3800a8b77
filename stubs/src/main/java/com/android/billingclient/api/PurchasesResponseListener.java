/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the answer to a purchases query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener
{
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
