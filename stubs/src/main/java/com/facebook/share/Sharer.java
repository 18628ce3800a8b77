/*
 * Stand-in for the Facebook SDK (sign-in, share and app events need Facebook's app and servers):
 * the outcome of a share screen.
 */
package com.facebook.share;

public interface Sharer
{
    final class Result
    {
    }
}
