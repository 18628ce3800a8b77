/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * show starts a link share screen under request code 64207; link content is the one kind it shows.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity)
    {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType)
    {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
    {
        callbackManager.registerCallback(REQUEST_CODE, callback, extras -> new Sharer.Result());
    }

    public void show(ShareLinkContent content)
    {
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
