/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the profile id that a purchase flow was given.
 */
package com.android.billingclient.api;

public final class AccountIdentifiers
{
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId)
    {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId()
    {
        return obfuscatedProfileId;
    }
}
