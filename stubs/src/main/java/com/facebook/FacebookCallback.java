/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * the outcome of a login or share screen.
 */
package com.facebook;

public interface FacebookCallback<RESULT>
{
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
