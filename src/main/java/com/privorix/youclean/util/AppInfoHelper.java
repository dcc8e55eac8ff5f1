/*
 * Builds AppInfo models from PackageManager data, either from a package name or from a ResolveInfo
 * returned by an activity query.
 */
package com.privorix.youclean.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.privorix.youclean.function.lock.model.AppInfo;

public class AppInfoHelper {

    /**
     * Starts from an AppInfo that holds only the package name, then fills in icon, label, version
     * code and version name. If the package isn't installed, the NameNotFoundException is logged
     * and the object is returned with whatever fields were set before the failure.
     */
    public static AppInfo loadAppInfo(Context context, String packageName) {
        AppInfo appInfo = new AppInfo(packageName);

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            appInfo.setIcon(applicationInfo.loadIcon(pm));
            appInfo.setLabel((String) applicationInfo.loadLabel(pm));
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            appInfo.setVersionCode(packageInfo.versionCode);
            appInfo.setVersionName(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appInfo;
    }

    /**
     * Returns null when either argument is null. Otherwise it reads the package, label, icon and
     * APK source path from the resolved activity's application and marks the app as a system app
     * when FLAG_SYSTEM is set. It passes null and 0 for the remaining two constructor arguments.
     */
    public static AppInfo createAppInfo(final PackageManager pm, final ResolveInfo resolveInfo) {
        if (pm == null || resolveInfo == null) {
            return null;
        }
        final ActivityInfo activityInfo = resolveInfo.activityInfo;
        final ApplicationInfo appInfo = activityInfo.applicationInfo;
        final String pkg = activityInfo.packageName;
        String label = appInfo.loadLabel(pm).toString();

        Drawable icon = appInfo.loadIcon(pm);
        String source = appInfo.sourceDir;
        boolean isSysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new AppInfo(pkg, label, icon, source, null, 0, isSysApp);
    }

}
