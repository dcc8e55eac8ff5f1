/*
 * Checks and requests the special access the app uses: an accessibility service, notification
 * listener access, and usage-stats access (or GET_TASKS before API 21). Checks read
 * Settings.Secure values or query UsageStatsManager. Requests start the matching system settings
 * screen, adding FLAG_ACTIVITY_NEW_TASK where a plain Context may be passed.
 */
package com.privorix.youclean.util;

import android.Manifest;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.privorix.youclean.R;

import java.util.List;

public class PermissionHelper {

    public static void openAccessibilitySettings(Context context) {
        // Does nothing when the service is already on; otherwise it opens accessibility settings
        // and then shows a toast that names this app.
        if(isAccessibilityEnabled(context)) return;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        showAccessibilityToast(context);
    }

    public static void openNotificationSettings(Context context) {
        // Any failure to start the screen, such as no activity handling the action, is logged and
        // ignored.
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUsageAccessSettings(Context context) {
        // Below API 22 this returns without opening anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        Intent dialogIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
    }

    /**
     * 判断"辅助功能"服务是否已经开启
     */
    public static boolean isAccessibilityEnabled(final Context context) {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ex) {
            String msg = Settings.SettingNotFoundException.class.getName() + " " + ex.getMessage();
            Log.w("", msg);
        }

        // ENABLED_ACCESSIBILITY_SERVICES lists component names as package/class, so a
        // case-insensitive match on "package/" accepts any enabled service of this app. For
        // package a.b, "a.b/.Svc" matches, while "a.bc/.Svc" does not because of the slash.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                return settingValue.toLowerCase().contains(context.getPackageName().toLowerCase() + "/");
            }
        }
        return false;
    }

    /**
     * 判断当前版本是否有使用权限的设定界面
     */
    public static boolean hasUsageAccessActivity(Context context) {

        // Returns true when at least one activity resolves the usage-access action with
        // MATCH_DEFAULT_ONLY, and false below API 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        Intent dialogIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list = manager.queryIntentActivities(dialogIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return (list.size() > 0);
    }
    /**
     * 判断"使用数据"服务是否已经开启(已经授权).
     */
    public static boolean hasUsageStats(Context context) {
        long now = System.currentTimeMillis();
        //noinspection ResourceType
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (mUsageStatsManager == null) {
            return false;
        }

        // Queries the whole span from time 0 to now. The system returns an empty list when the app
        // lacks usage access, so a non-empty result is taken to mean access is granted.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0,  now);
        return (stats != null && !stats.isEmpty());
    }

    /**
     * Fallback for devices without a usage-access screen: below API 21 the foreground app comes
     * from getRunningTasks (GET_TASKS), from API 21 on from usage stats.
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return context.checkCallingOrSelfPermission(Manifest.permission.GET_TASKS) == PackageManager.PERMISSION_GRANTED;
        }
        return hasUsageStats(context);
    }

    /**
     * Opens the usage-access screen where one exists, else this app's details screen.
     */
    public static void requestPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    /**
     * @param listenerClass notification listener class to look for among the enabled listeners.
     */
    public static boolean isNotificationListenerEnabled(Context context, Class listenerClass) {
        try {
            final String applicationValue = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            // Matches the class's fully qualified name as a substring of the setting's component
            // list; a null setting or any exception gives false.
            return (applicationValue != null && applicationValue.contains(listenerClass.getName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static void showAccessibilityToast(Context context) {
        // The enable_accessibility_popup string is formatted with this app's label.
        Toast.makeText(context, context.getString(R.string.enable_accessibility_popup,
                context.getApplicationInfo().loadLabel(context.getPackageManager())), Toast.LENGTH_LONG).show();
    }

}
