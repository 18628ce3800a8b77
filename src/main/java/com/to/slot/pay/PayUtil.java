/*
 * Drives one-time in-app product purchases through the Play Billing Library using only static
 * state, so init must run first to set the activity, client and callback that every other method
 * uses. A purchase goes from pay to a product details query, then launchBillingFlow, and its
 * result arrives in purchasesUpdatedListener, which reports it and caches it by payId in
 * mapPurchase. consume later looks up that cached purchase and consumes it by token, then drops
 * the cache entry and the stored payId. While the client is disconnected, each public call records
 * a single pending action in the Reconnect fields, which the setup listener replays once a
 * connection succeeds. Only the most recent pending action survives, because each disconnected
 * call overwrites the shared fields.
 */
package com.to.slot.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayUtil {

    /**
     * Log tag shared by every Log.i call in this class.
     */
    final private static String Tag = "Unity Google Pay";
    private static Activity activity;
    private static boolean isConnected;
    private static BillingClient billingClient;
    private static IPayCallback payCallback;
    /**
     * Maps each payId to the last PURCHASED purchase reported for it, so a later purchase with the
     * same payId replaces the earlier one; consume reads from here and a successful consume
     * removes the entry.
     */
    private static Map<String, Purchase> mapPurchase = new HashMap<>();

    /**
     * Names the one call the setup listener replays after a successful connection; an empty string
     * means nothing is pending.
     */
    private static String ReconnectAction = "";
    /**
     * Arguments saved for the replayed call; ReconnectProductId is used only by the
     * querySkuDetailsAsync replay.
     */
    private static String ReconnectPayId = "";
    private static String ReconnectProductId = "";
    /**
     * Last payId given to pay, also persisted in the activity's preferences under PAY_ID; it
     * stands in for the payId when a purchase carries no profile id.
     */
    private static String PayIdCache = "";

    //Init
    public static void init(Activity activity, IPayCallback callback) {
        PayUtil.activity = activity;
        payCallback = callback;
        // Registering purchasesUpdatedListener here is what routes the result of every
        // launchBillingFlow back into this class.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        startConnectBillingService();

        // Restores the payId persisted by an earlier pay call, so the fallback still works after a
        // restart; it reads "" when none is stored, which turns the fallback off.
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        PayIdCache = sharedPreferences.getString(PAY_ID,"");
    }

    final private static String PAY_ID = "PayId";


    /**
     * 查询订单
     */
    public static void query() {
        if (isConnected) {
            queryPurchases();
        } else {
            ReconnectAction = "queryPurchases";
            startConnectBillingService();
        }
    }

    /**
     * 启动购买流程
     */
    public static void pay(String payId, String productId) {

        // The payId is cached and written with commit (synchronous) before the flow starts, so the
        // purchase listener can still fall back to it if the completed purchase carries no profile
        // id.
        PayIdCache = payId;
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PAY_ID,PayIdCache);
        editor.commit();

        // When disconnected, the arguments are kept so that the setup listener can call
        // querySkuDetailsAsync with them after connecting.
        if (isConnected) {
            querySkuDetailsAsync(payId, productId);
        } else {
            ReconnectAction = "querySkuDetailsAsync";
            ReconnectPayId = payId;
            ReconnectProductId = productId;
            startConnectBillingService();
        }
    }

    /**
     * 消耗商品
     */
    public static void consume(String payId) {
        if (isConnected) {
            // Without a cached purchase, this only refreshes the cache and reports each purchase
            // with action "query"; nothing is consumed, so the caller must call consume again.
            if (mapPurchase.containsKey(payId)) {
                handlePurchase(mapPurchase.get(payId));
            } else {
                queryPurchases();
            }
        } else {
            ReconnectAction = "consume";
            ReconnectPayId = payId;
            startConnectBillingService();
        }
    }

    /**
     * 恢复时查询订单
     */
    public static void onResume() {
        // Re-queries owned purchases so that purchases completed while the app was in the
        // background are reported; it does nothing while disconnected.
        if (billingClient != null && isConnected) {
            queryPurchases();
        }
    }
    /**
     * 连接到googlePlay
     */
    private static void startConnectBillingService() {
        // A new listener is built for each attempt; its only job is to mark the connection and
        // replay the pending action.
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                Log.i(Tag, "startConnection onBillingSetupFinished:" + code);
                // Only an OK response sets isConnected; any other code keeps the pending action
                // and starts no retry from here.
                if (code == BillingClient.BillingResponseCode.OK) {
                    isConnected = true;

                    // ReconnectAction is cleared before each replay so that a later successful
                    // setup does not run the same action twice.
                    if (ReconnectAction.equals("queryPurchases")) {
                        ReconnectAction = "";
                        Log.i(Tag, "reconnect queryPurchases");
                        queryPurchases();
                    }else if (ReconnectAction.equals("querySkuDetailsAsync")) {
                        ReconnectAction = "";
                        Log.i(Tag, "reconnect querySkuDetailsAsync payId:" + ReconnectPayId + " productId:" + ReconnectProductId);
                        querySkuDetailsAsync(ReconnectPayId, ReconnectProductId);
                    }else if (ReconnectAction.equals("consume")) {
                        ReconnectAction = "";
                        Log.i(Tag, "reconnect consume payId:" + ReconnectPayId);
                        // This goes back through the public consume, which now sees isConnected
                        // true and uses the cached purchase or queries again.
                        consume(ReconnectPayId);
                    }
                }
            }

            @Override public void onBillingServiceDisconnected() {
                Log.i(Tag, "startConnection onBillingServiceDisconnected");
                // The connection is restarted at once while the pending action is kept, so that
                // action runs once the new setup succeeds.
                isConnected = false;
                startConnectBillingService();
            }
        };
        billingClient.startConnection(listener);
    }

    /**
     * 监听支付结果回调
     * Listener to the updated purchase list
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int code = billingResult.getResponseCode();
            Log.i(Tag, "onPurchasesUpdated code:" + code);
            // A null list with OK is treated like an error and goes to the final else branch.
            if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                Log.i(Tag, "onPurchasesUpdated OK");
                for (Purchase purchase : purchases) {
                    if (purchase == null) {
                        continue;
                    }
                    // Purchases in any other state, such as pending, are skipped without a
                    // callback; a later query can report them once they reach PURCHASED.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        Log.i(Tag, "onPurchasesUpdated purchase state:" + purchase.getPurchaseState());
                        continue;
                    }
                    // The profile id is the payId that launchBillingFlow attached, so pay("A1",
                    // "gem") comes back as "A1"; if it is empty, the cached "A1" is used, and if
                    // both are empty, the null or empty value is passed on as is.
                    String payId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    if(payId == null || payId.length() == 0){
                        if(PayIdCache.length() > 0){
                            Log.i(Tag, "PayIdCache:" + PayIdCache);
                            payId = PayIdCache;
                        }
                    }

                    // The callback runs before the map is updated, so a consume call made from
                    // inside onSuccess does not yet find this payId and falls through to
                    // queryPurchases.
                    payCallback.onSuccess("purchase",
                            payId,
                            purchase.getOrderId(),
                            purchase.getPurchaseToken());
                    mapPurchase.put(payId, purchase);
                }
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                String msg = "onPurchasesUpdated USER_CANCELED code:" + code + " msg:" + billingResult.getDebugMessage();
                Log.i(Tag, msg);
                payCallback.onError(code, msg);
            } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                String msg = "onPurchasesUpdated ITEM_ALREADY_OWNED code:" + code + " msg:" + billingResult.getDebugMessage();
                Log.i(Tag, msg);
                payCallback.onError(code, msg);
            } else {
                String msg = "onPurchasesUpdated error code:" + code + " msg:" + billingResult.getDebugMessage();
                Log.i(Tag, msg);
                payCallback.onError(code, msg);
            }
        }
    };

    /**
     * 查询订单
     */
    private static void queryPurchases() {
        // The same guard as in the public methods is needed because this method is also reached
        // from consume and from the reconnect replay.
        if (!isConnected) {
            Log.i(Tag, "queryPurchases server disconnect");
            ReconnectAction = "queryPurchases";
            startConnectBillingService();
            return;
        }

        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int code = billingResult.getResponseCode();
                Log.i(Tag, "queryPurchasesAsync code:" + code);
                // An OK response with an empty list produces no callback at all, so the caller
                // hears nothing when no purchases are owned.
                if(code == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Log.i(Tag, "queryPurchasesAsync purchases size:" + purchases.size());
                    for (Purchase purchase : purchases) {
                        if(purchase == null){
                            continue;
                        }

                        // Only PURCHASED entries are reported, under the action "query", and they
                        // fill mapPurchase again for later consume calls.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            String payId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                            if(payId == null || payId.length() == 0){
                                if(PayIdCache.length() > 0){
                                    Log.i(Tag, "PayIdCache:" + PayIdCache);
                                    payId = PayIdCache;
                                }
                            }

                            payCallback.onSuccess("query",
                                    payId,
                                    purchase.getOrderId(),
                                    purchase.getPurchaseToken());
                            mapPurchase.put(payId, purchase);
                        }
                    }
                }else{
                    String msg = "queryPurchasesAsync fail code:" + code + " msg:" + billingResult.getDebugMessage();
                    Log.i(Tag, msg);
                    payCallback.onError(code, msg);
                }
            }
        };


        // Only INAPP (one-time) products are queried, so subscriptions never reach this listener.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
    }

    /**
     * 拉起google界面
     */
    private static void querySkuDetailsAsync(String payId, String productId) {
        if (!isConnected) {
            Log.i(Tag, "querySkuDetailsAsync server disconnect");
            ReconnectAction = "querySkuDetailsAsync";
            ReconnectPayId = payId;
            ReconnectProductId = productId;
            startConnectBillingService();
            return;
        }

        // The query asks for a single product, the one the caller passed to pay.
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        int code = billingResult.getResponseCode();
                        Log.i(Tag, "querySkuDetailsAsync code:" + code);
                        // Only the entry whose SKU equals productId launches the flow; an OK
                        // response with no match ends silently, with no callback.
                        if (skuDetailsList != null && code == BillingClient.BillingResponseCode.OK) {//success
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                if (productId.equals(sku)) {
                                    Log.i(Tag, "querySkuDetailsAsync success:" + productId);
                                    launchBillingFlow(skuDetails, payId);
                                }
                            }
                        } else {
                            String msg = "querySkuDetailsAsync fail code:" + code + " msg:" + billingResult.getDebugMessage();
                            Log.i(Tag, msg);
                            payCallback.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * 发起支付
     */
    private static void launchBillingFlow(SkuDetails skuDetails, String payId) {
        // The SKU goes in as the account id and payId as the profile id; the purchase listeners
        // later read payId back from that profile id.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(skuDetails.getSku())
                .setObfuscatedProfileId(payId)
                .build();
        BillingResult response = billingClient.launchBillingFlow(activity, flowParams);
        // Only a failure to open the purchase screen is reported here; the outcome of the flow
        // itself arrives in purchasesUpdatedListener.
        if(response.getResponseCode() != BillingClient.BillingResponseCode.OK){
            Log.i(Tag, "launchBillingFlow fail:" + response.getResponseCode());
            payCallback.onError(response.getResponseCode(), "launchBillingFlow fail");
        }
    }

    /**
     * 消耗商品
     */
    private static void handlePurchase(Purchase purchase) {
        // Consumption is keyed only by the purchase token; once consumed, the product can be
        // bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int code = billingResult.getResponseCode();
                Log.i(Tag, "consumeAsync code:" + code);
                if(code == BillingClient.BillingResponseCode.OK){
                    // The payId is derived with the same profile id and PayIdCache fallback, so it
                    // matches the key under which the purchase was cached.
                    String payId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    if(payId == null || payId.length() == 0){
                        if(PayIdCache.length() > 0){
                            Log.i(Tag, "PayIdCache:" + PayIdCache);
                            payId = PayIdCache;
                        }
                    }

                    payCallback.onSuccess("consume",
                            payId,
                            purchase.getOrderId(),
                            purchase.getPurchaseToken());
                    // The cache entry and the persisted PAY_ID are removed, but the in-memory
                    // PayIdCache keeps its value until the next pay call.
                    mapPurchase.remove(payId);

                    SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove(PAY_ID);
                    editor.commit();
                }else {
                    String msg = "consumeAsync fail code:" + code + " msg:" + billingResult.getDebugMessage();
                    Log.i(Tag, msg);
                    payCallback.onError(code, msg);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

}
