/*
 * Reads and writes one flag, kept in the private charging_settings preferences file, that says
 * whether the charging feature is on.
 */
package com.privorix.youclean.function.charging;

import android.content.Context;
import android.content.SharedPreferences;

public class ChargingSettings {
    public static boolean isChargingEnabled(Context context) {
        SharedPreferences preference = context.getSharedPreferences("charging_settings", Context.MODE_PRIVATE);
        // An unset flag reads as true, so the feature is on until setChargingEnabled is called
        // with false.
        return preference.getBoolean("charging_enable", true);
    }

    public static void setChargingEnabled(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("charging_settings", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the new value is visible to isChargingEnabled
        // at once.
        preferences.edit().putBoolean("charging_enable", value).apply();
    }
}
