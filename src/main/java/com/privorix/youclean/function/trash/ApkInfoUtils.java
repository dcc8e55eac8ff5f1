/*
 * Reads the package name, label and icon of an APK file on disk, and checks by package name
 * whether an app is installed, all through the context's PackageManager. The archive methods parse
 * the file with getPackageArchiveInfo and return null or an empty string when it cannot be parsed.
 */
package com.privorix.youclean.function.trash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class ApkInfoUtils {
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // The parsed ApplicationInfo is pointed at the archive path so that loadIcon and
            // loadLabel read resources from that file.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                // An OutOfMemoryError while decoding a large icon is caught, and control falls
                // through to return null.
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getApkLabel(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            // loadLabel gives a CharSequence, which is turned into a String for callers.
            return appInfo.loadLabel(pm).toString();
        }
        // An unparsable or missing archive yields an empty label, not null.
        return "";
    }

    //根据安装包完整路径获取包名
    public static String getApkPackageName(String path, Context context) {
        PackageManager pManager = context.getPackageManager();
        PackageInfo packageInfo = pManager.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return "";
        } else {
            // Only the package name is returned; the result depends on nothing else in this
            // branch.
            String packageName = packageInfo.packageName;
            //如果想获取图标
            packageInfo.applicationInfo.loadIcon(pManager);
            //如果想获取应用程序的版本号
            int versionCode = packageInfo.versionCode;

            return packageName;
        }
    }
    /**
     * 通过程序的包名，检查这个程序是否以及安装
     *
     * @param packageName 包名
     * @param context     上下文
     * @return 是否以及安装
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into null and then false.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
