/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * what a purchase flow is for.
 */
package com.android.billingclient.api;

public final class BillingFlowParams
{
    final String profileId;

    private BillingFlowParams(String profileId)
    {
        this.profileId = profileId;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String profileId;

        public Builder setSkuDetails(SkuDetails skuDetails)
        {
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId)
        {
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId)
        {
            profileId = obfuscatedProfileId;
            return this;
        }

        public BillingFlowParams build()
        {
            return new BillingFlowParams(profileId);
        }
    }
}
