/*
 * Stand-in for Google Play billing, whose service this device lacks; it answers unpaid:
 * the store. Every answer arrives later on the main thread. A launched flow ends in USER_CANCELED,
 * unless test code has set paidForTests: then it delivers a PURCHASED purchase that the store holds.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient
{
    /** Set by test code alone. */
    public static boolean paidForTests;
    private static final BillingResult OK_RESULT = new BillingResult(BillingResponseCode.OK, "");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Purchase> held = new ArrayList<>();
    private final PurchasesUpdatedListener listener;

    public @interface BillingResponseCode
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType
    {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        // The context is ignored here, while the real builder needs it to reach the Play billing
        // service.
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener)
    {
        // This always answers OK and never calls onBillingServiceDisconnected, unlike the real
        // client, which reports failed or lost connections.
        main.post(() -> stateListener.onBillingSetupFinished(OK_RESULT));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener)
    {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            details.add(new SkuDetails(sku));
        main.post(() -> responseListener.onSkuDetailsResponse(OK_RESULT, details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!paidForTests)
        {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null));
        }
        else
        {
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), UUID.randomUUID().toString(), params.profileId);
            held.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(OK_RESULT, List.of(purchase)));
        }
        return OK_RESULT;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener)
    {
        List<Purchase> purchases = new ArrayList<>(held);
        main.post(() -> responseListener.onQueryPurchasesResponse(OK_RESULT, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener)
    {
        boolean owned = held.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        BillingResult result = owned ? OK_RESULT
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }
}
