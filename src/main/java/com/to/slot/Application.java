/*
 * The plug-in's Application, named in AndroidManifest.xml: starts the device-identifier lookup.
 */
package com.to.slot;

import com.to.slot.os.DeviceIdUtil;

public class Application extends android.app.Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        DeviceIdUtil.init(this, this);
    }
}
