/*
 * Reads and writes the notification on/off flag in the private "settings" preferences file. The
 * flag defaults to true, so the notification stays on until setEnabled stores false.
 */
package com.privorix.youclean.notify;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifySettings {

    public static boolean isEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        return prefs.getBoolean("setting_notification", true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        prefs.edit().putBoolean("setting_notification", enabled).apply();
    }
}
