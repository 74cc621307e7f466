/*
 * Stand-in for MiIT's mobile device id SDK (com.bun.miitmdid), which is not served. No device
 * here offers an OAID, so InitSdk answers as the SDK does on such a device: "device not
 * supported", and the listener is not called.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isGetOaid, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
