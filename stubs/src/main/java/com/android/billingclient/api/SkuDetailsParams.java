/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the products to look up.
 */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams
{
    final List<String> skus;

    private SkuDetailsParams(List<String> skus)
    {
        this.skus = skus;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private List<String> skus;

        public Builder setSkusList(List<String> skusList)
        {
            skus = skusList;
            return this;
        }

        public Builder setType(String type)
        {
            return this;
        }

        public SkuDetailsParams build()
        {
            return new SkuDetailsParams(skus);
        }
    }
}
