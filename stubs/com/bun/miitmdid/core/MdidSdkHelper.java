/*
 * Stand-in for the MiIT MSA device-identifier SDK (com.bun.miitmdid), which is not served. This
 * machine has no MSA identifier service, so initialisation answers "device not supported"
 * (1008612) and never calls the listener, as the real SDK does on such devices.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** The SDK's code for a device without the identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
