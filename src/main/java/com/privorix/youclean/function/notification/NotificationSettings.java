/*
 * Keeps notification preferences in the private "notification_settings" SharedPreferences file: a
 * feature flag under "notification_enable", false by default, and the set of enabled package names
 * under "notification_apps". Adding or removing a package also sets the given AppInfo's checked
 * flag, so list checkboxes match the stored set. Writes use apply.
 */
package com.privorix.youclean.function.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NotificationSettings {
    public static void addEnabledApp(Context context, AppInfo appInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE);
        Set<String> enabledApps = sharedPreferences.getStringSet("notification_apps", new HashSet());
        // A new set is built because the instance returned by getStringSet must not be modified;
        // writing a new set also makes sure the change is saved.
        Set<String> newEnabledApps = new HashSet();
        newEnabledApps.addAll(enabledApps);
        newEnabledApps.add(appInfo.getPackageName());
        appInfo.setChecked(true);
        sharedPreferences.edit().putStringSet("notification_apps", newEnabledApps).apply();
    }

    public static Set<String> getEnabledApps(Context context) {
        return context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE).getStringSet("notification_apps", new HashSet());
    }

    public static boolean checkEnabledApp(Context context, AppInfo appInfo) {
        Iterator<String> iterator = NotificationSettings.getEnabledApps(context).iterator();
        boolean enabled = false;
        // Scans the stored set comparing package names without case and stops at the first match;
        // with stored "a.b", "c.d" and package "C.D", the scan continues past "a.b" and breaks on
        // "c.d" with true. An empty set, a null entry, a null appInfo or an empty package name
        // ends the loop with false.
        while (true) {
            if (iterator.hasNext()) {
                String packageName = iterator.next();
                if ((packageName != null) && (appInfo != null) && (!TextUtils.isEmpty(appInfo.getPackageName()))) {
                    enabled = packageName.equalsIgnoreCase(appInfo.getPackageName());
                    if (!enabled) {
                        continue;
                    }
                }
            }
            break;
        }
        if (appInfo != null) {
            // The flag is written even when false, so a stale checked state is cleared.
            appInfo.setChecked(enabled);
        }
        return enabled;
    }

    public static boolean isNotificationEnabled(Context context) {
        return context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE).getBoolean("notification_enable", false);
    }

    public static void removeEnabledApp(Context context, AppInfo appInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE);
        Set<String> enabledApps = sharedPreferences.getStringSet("notification_apps", new HashSet());
        Set<String> newEnabledApps = new HashSet();
        newEnabledApps.addAll(enabledApps);
        newEnabledApps.remove(appInfo.getPackageName());
        appInfo.setChecked(false);
        sharedPreferences.edit().putStringSet("notification_apps", newEnabledApps).apply();
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE).edit().putBoolean("notification_enable", enabled).apply();
    }
}
