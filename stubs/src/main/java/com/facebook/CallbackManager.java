/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * hands a forwarded screen result to the callback registered for its request code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager
{
    private final Map<Integer, BiConsumer<Integer, Intent>> routes = new HashMap<>();

    public static class Factory
    {
        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    /**
     * A result with an "error" extra gives onError, RESULT_OK onSuccess with the value that
     * success builds from the extras, and anything else onCancel.
     */
    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Function<Bundle, T> success)
    {
        routes.put(requestCode, (resultCode, data) -> {
            Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
            if (extras.containsKey("error"))
                callback.onError(new FacebookException(extras.getString("error")));
            else if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(success.apply(extras));
            else
                callback.onCancel();
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BiConsumer<Integer, Intent> route = routes.get(requestCode);
        if (route == null)
            return false;
        route.accept(resultCode, data);
        return true;
    }
}
