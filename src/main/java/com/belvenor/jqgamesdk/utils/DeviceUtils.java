/*
 * Reads the device id from the system TelephonyManager through the context held by Utils, so
 * Utils.init must run first.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
