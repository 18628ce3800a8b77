/*
 * Contract through which billing results reach the caller as success or error.
 */
package com.to.slot.pay;

public interface IPayCallback {
    void onSuccess(String action, String payId, String orderId, String purchaseToken);
    void onError(int code, String msg);
}
