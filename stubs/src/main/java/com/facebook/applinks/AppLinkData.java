/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * the deferred app link is the link that the activity was opened with, answered on another thread.
 */
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public class AppLinkData
{
    private final Uri targetUri;

    public interface CompletionHandler
    {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(Uri targetUri)
    {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler)
    {
        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        new Thread(() -> completionHandler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link))).start();
    }

    public Uri getTargetUri()
    {
        return targetUri;
    }
}
