/*
 * Answers install questions from two sources. The package manager gives the first install time.
 * The version code and name come from the install_info preferences, which getPrefs fills on first
 * use and never overwrites, so they report the version that was running when the app first asked.
 */
package com.android.adslib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.android.adslib.AppUtils;

/**
 * When the app was installed, and the version it had when it first ran (kept in preferences).
 */
public class InstallInfo {

    private static SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("install_info", Context.MODE_PRIVATE);
        // Only the first call writes, so later upgrades leave the recorded version as it was.
        if (!prefs.contains("version_code")) {
            prefs.edit().putInt("version_code", AppUtils.getVersionCode(context))
                    .putString("version_name", AppUtils.getVersionName(context)).apply();
        }
        return prefs;
    }

    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package lookup fails.
            return 0;
        }
    }

    public static int getInstallVersionCode(Context context) {
        return getPrefs(context).getInt("version_code", 0);
    }

    public static String getInstallVersionName(Context context) {
        return getPrefs(context).getString("version_name", null);
    }
}
