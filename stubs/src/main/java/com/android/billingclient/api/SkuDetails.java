/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * a product that the store offers.
 */
package com.android.billingclient.api;

public class SkuDetails
{
    private final String sku;

    SkuDetails(String sku)
    {
        this.sku = sku;
    }

    public String getSku()
    {
        return sku;
    }
}
