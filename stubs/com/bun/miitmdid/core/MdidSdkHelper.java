// Stand-in for the MSA OAID SDK com.bun.miitmdid.core.MdidSdkHelper (plain stand-in: no device id service here, so
// InitSdk answers 1008612, "device not supported", and the caller reports an unsupported IdSupplier).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static int InitSdk(Context context, boolean logOn, boolean reqOAID, boolean reqVAID, boolean reqAAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
