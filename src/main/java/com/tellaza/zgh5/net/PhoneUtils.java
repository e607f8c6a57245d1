/*
 * Reads device and network details from Android system services through a Context the caller
 * passes. The IMSI and IMEI getters first pass a version and permission check and give an empty
 * string when it fails; the user agent, operator name and network state are read without that
 * check.
 */
package com.tellaza.zgh5.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

/**
 * Device and network details read from the system.
 */
public class PhoneUtils {
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * From Android 10 on, and without the phone permission, an app may not read device ids.
     */
    private static boolean mayReadIds(Context context) {
        // Both conditions must hold, so on API 29 or later this is false even with
        // READ_PHONE_STATE granted, and the id getters return empty text.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getUA(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getIMSI(Context context) {
        return mayReadIds(context) ? telephony(context).getSubscriberId() : "";
    }

    public static String getIMEI(Context context) {
        return mayReadIds(context) ? telephony(context).getDeviceId() : "";
    }

    public static String getOperatorName(Context context) {
        return telephony(context).getNetworkOperatorName();
    }

    /**
     * WIFI, MOBILE for any other connected network, or NONE when offline.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Only TYPE_WIFI gives WIFI; any other connected type, such as ethernet, is reported as
        // MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
