/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * a completed purchase that the store holds.
 */
package com.android.billingclient.api;

public class Purchase
{
    private final String orderId;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    public @interface PurchaseState
    {
        int PURCHASED = 1;
    }

    Purchase(String orderId, String purchaseToken, String obfuscatedProfileId)
    {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedProfileId);
    }

    public int getPurchaseState()
    {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers()
    {
        return accountIdentifiers;
    }
}
