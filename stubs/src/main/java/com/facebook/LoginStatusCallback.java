/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * the answer to a login-status request.
 */
package com.facebook;

public interface LoginStatusCallback
{
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
