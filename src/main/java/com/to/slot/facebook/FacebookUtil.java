/*
 * Wraps the Facebook SDK for a host that hears every outcome through one IFacebookCallback:
 * interactive login, login-status retrieval, link sharing, app-event logging and deferred app-link
 * lookup. All state is static and set by init, which must run first, because login, share and log
 * read the activity, dialog, logger and callback it stores. Login and share results reach
 * loginCallback and shareCallback only when the host forwards its activity results to
 * onActivityResult, which passes them to the shared CallbackManager. Each outcome becomes a code,
 * a message and a data string: 0 for success, 1 for cancel, 2 for a failed status retrieval and
 * negative codes for errors.
 */
package com.to.slot.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoginStatusCallback;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;

public class FacebookUtil
{
    private static  final String                                                        Tag = "Unity Facebook";
    private static  AppEventsLogger                                                     logger;
    private static  CallbackManager                                                     callbackManager;
    private static  ShareDialog                                                         shareDialog;
    private static  Activity                                                            activity;
    private static  IFacebookCallback                                                   cbFacebook;
    /**
     * Stays empty until the deferred app-link fetch started in init finds a target URI; it is
     * written from the SDK's completion handler, not from the caller's thread of control.
     */
    private static String                                                               deferredAppLink = "";

    public  static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Before init the manager is null, so a forwarded result is dropped instead of throwing.
        if(callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void init(Activity activity, IFacebookCallback cbFacebook)
    {
        FacebookUtil.activity   = activity;
        FacebookUtil.cbFacebook = cbFacebook;
        callbackManager         = CallbackManager.Factory.create();
        // loginCallback and shareCallback are static field initializers, so they already hold
        // their objects here even though they are declared further down the class.
        LoginManager.getInstance().registerCallback(callbackManager, FacebookUtil.loginCallback);
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        logger = AppEventsLogger.newLogger(FacebookUtil.activity);

        FacebookSdk.setAutoInitEnabled(true);

        FacebookSdk.fullyInitialize();

        // The fetch completes asynchronously, so facebookDefferLink may keep returning the empty
        // string for a while after init returns.
        AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // No deferred link available
                if (appLinkData == null || appLinkData.getTargetUri() == null)
                    return;
                Log.i(Tag, "AppLinkData "+appLinkData.getTargetUri().toString());
                deferredAppLink = appLinkData.getTargetUri().toString();
            }
        });
    }

    /**
     * True only when the SDK holds a current access token that has not expired; a missing token
     * counts as logged out.
     */
    private static boolean isLogin()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken == null)
            return false;
        return !accessToken.isExpired();
    }

    public static void login()
    {
        Log.i(Tag, "FacebookUtil.login");
        // Only the public_profile read permission is requested; the outcome arrives later through
        // loginCallback, not as a return value.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public static void logout()
    {
        // With no valid token the logout call is skipped and only a log line is written.
        if(!isLogin())
        {
            Log.i(Tag, "FacebookUtil.logout fail isLogin false");
            return;
        }

        LoginManager.getInstance().logOut();
    }

    public static void expressLogin()
    {
        // Reports the status straight to cbFacebook: code 0 with the token string, 2 with empty
        // data on failure, -2 with the exception text on error.
        LoginManager.getInstance().retrieveLoginStatus(activity, new LoginStatusCallback()
        {
            @Override
            public void onCompleted(AccessToken accessToken)
            {
                Log.i(Tag, "expressLogin onCompleted");
                cbFacebook.onResult(0, "expressLogin onCompleted", accessToken.getToken());
            }

            @Override
            public void onFailure()
            {
                Log.i(Tag, "expressLogin onFailure");
                cbFacebook.onResult(2, "expressLogin onFailure", "");
            }

            @Override
            public void onError(Exception exception)
            {
                Log.i(Tag, "expressLogin onError:"+exception.toString());
                cbFacebook.onResult(-2, "expressLogin onError", exception.toString());
            }
        });
    }

    public static void share(String url)
    {
        Log.i(Tag, "FacebookUtil.share url:" + url);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        // When the dialog cannot show link content the caller gets -3 and nothing is displayed;
        // otherwise the result comes back later through shareCallback.
        if (!ShareDialog.canShow(ShareLinkContent.class))
        {
            cbFacebook.onResult(-3, "FacebookUtil.share fail", "ShareDialog.canShow false");
            return;
        }

        shareDialog.show(content);
    }

    public static void log(String event, float value, String content)
    {
        Log.i(Tag, "FacebookUtil.log event:" + event+" value:"+value);

        // Events are dropped, not queued, while no valid token exists.
        if(!isLogin())
        {
            Log.i(Tag, "FacebookUtil.log fail isLogin false");
            return;
        }

        // event must be non-null here, and content must be non-null on the non-purchase path,
        // since both are dereferenced without checks.
        if(event.equals(AppEventsConstants.EVENT_NAME_PURCHASED))
        {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            Currency currency = Currency.getInstance(Locale.US);
            // Float.toString keeps the short decimal form, so 0.99f becomes BigDecimal 0.99 rather
            // than the long binary expansion that new BigDecimal(double) would give; the currency
            // is always USD from Locale.US.
            logger.logPurchase(new BigDecimal(Float.toString(value)), currency, params);
        }
        else
        {
            // An empty content string logs the bare value with no parameter bundle.
            if(content.isEmpty())
            {
                logger.logEvent(event, value);
            }
            else
            {
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
                logger.logEvent(event, value, params);
            }
        }
    }

    /**
     * Returns the deferred target URI string, or the empty string when none was found or the fetch
     * has not finished.
     */
    public static String facebookDefferLink(){
        return deferredAppLink;
    }

    /**
     * Maps interactive login outcomes: 0 with the access token string, 1 with empty data on
     * cancel, -1 with the exception text on error.
     */
    private static FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult)
        {
            AccessToken accessToken = loginResult.getAccessToken();
            Log.i(Tag, "loginCallback onSuccess uid:"+accessToken.getUserId());
            cbFacebook.onResult(0, "loginCallback onSuccess", accessToken.getToken());
        }

        @Override
        public void onCancel()
        {
            Log.i(Tag, "loginCallback onCancel");
            cbFacebook.onResult(1, "loginCallback onCancel", "");
        }

        @Override
        public void onError(FacebookException exception)
        {
            Log.i(Tag, "loginCallback onError:"+exception.toString());
            cbFacebook.onResult(-1, "loginCallback onError", exception.toString());
        }
    };

    /**
     * Maps share outcomes: 0 on success, -4 with the exception text on error, 1 on cancel; success
     * and cancel carry empty data.
     */
    private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>()
    {
        @Override
        public void onSuccess(Sharer.Result result)
        {
            Log.i(Tag, "shareCallback onSuccess");
            cbFacebook.onResult(0, "shareCallback onSuccess", "");
        }

        @Override
        public void onError(FacebookException e)
        {
            Log.i(Tag, "shareCallback onError:"+e.toString());
            cbFacebook.onResult(-4, "shareCallback onError", e.toString());
        }

        @Override
        public void onCancel()
        {
            Log.i(Tag, "shareCallback onCancel");
            cbFacebook.onResult(1, "shareCallback onCancel", "");
        }
    };

}
