/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the answer to a product lookup.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener
{
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
