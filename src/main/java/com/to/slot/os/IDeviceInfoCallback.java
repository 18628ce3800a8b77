/*
 * Receives device make, model, identifiers, screen size, OS and language together.
 */
package com.to.slot.os;

public interface IDeviceInfoCallback
{
    void onDeviceInfo(String manufacturer, String model, String[] deviceIds, int screenWidth, int screenHeight, String os, String language);
}
