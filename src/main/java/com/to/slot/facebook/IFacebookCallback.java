/*
 * Receives each Facebook outcome as a code, message and data string.
 */
package com.to.slot.facebook;

public interface IFacebookCallback
{
    void onResult(int code, String message, String data);
}
