/*
 * Queries connectivity and Wi-Fi state and switches Wi-Fi on or off through WifiManager.
 */
package com.privorix.youclean.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {

    /**
     * 网络是否已经连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return ni != null && ni.isConnected();
    }

    /**
     * wifi是否已经开启
     */
    public static boolean isWifiEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager or any exception gives false.
            if(wifiManager != null) {
                return wifiManager.isWifiEnabled();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 切换Wifi连接状态，原先如果为开启，则关闭；如况为关闭，则开启
     */
    public static void toggleWifi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null) {
                // Reads the current state and requests the opposite; errors are logged and the
                // state is left as it was.
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
