/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * each event is written to the Android log under the tag "AppEventsLogger".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger
{
    public static AppEventsLogger newLogger(Context context)
    {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters)
    {
        write(AppEventsConstants.EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), currency.getCurrencyCode(), parameters);
    }

    public void logEvent(String eventName, double valueToSum)
    {
        write(eventName, valueToSum, null, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters)
    {
        write(eventName, valueToSum, null, parameters);
    }

    private void write(String eventName, double value, String currency, Bundle parameters)
    {
        Log.i("AppEventsLogger", eventName + " value:" + value + " currency:" + currency + " parameters:" + parameters);
    }
}
