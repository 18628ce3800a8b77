/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * login starts a screen under request code 64206, whose result, with the extras "access_token",
 * "user_id" and "expires_in" (seconds), signs the user in.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginStatusCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager
{
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance()
    {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
    {
        callbackManager.registerCallback(REQUEST_CODE, callback, extras -> {
            Date expires = new Date(System.currentTimeMillis() + extras.getLong("expires_in") * 1000);
            AccessToken token = new AccessToken(extras.getString("access_token"), extras.getString("user_id"), expires);
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut()
    {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Answers at once from the current access token and ignores the context, unlike the Facebook
     * SDK, which asks the Facebook app on the device whether a user is signed in there.
     */
    public void retrieveLoginStatus(Context context, LoginStatusCallback callback)
    {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired())
            callback.onCompleted(token);
        else
            callback.onFailure();
    }
}
