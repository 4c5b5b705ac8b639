/*
 * Answers connectivity questions through the system ConnectivityManager, checking the Wi-Fi and
 * mobile network types separately. It also reads the mobile operator name from TelephonyManager.
 * GAUtils uses both to label its timing hits.
 */
package com.elriren.broker.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class InternetUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null where the device lacks that network type, so null counts as
        // not connected.
        return mWifi != null && mWifi.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mMobile != null && mMobile.isConnected();
    }

    public static boolean isConnected(Context context) {

        // Only the Wi-Fi and mobile types are checked, so a device online only through another
        // type, such as Ethernet, reports false here.
        return isWifiConnected(context) || isMobileConnected(context);
    }

    /**
     * The name of the mobile network operator, empty where there is none.
     */
    public static String getProviderName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
