/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * an error that a screen reported.
 */
package com.facebook;

public class FacebookException extends RuntimeException
{
    public FacebookException(String message)
    {
        super(message);
    }
}
