package com.android.adslib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {

    /**
     * A meta-data value of the application's manifest entry, or null when it has none.
     */
    public static String getProperty(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * The text of that file in the app's files directory, or null when it is absent or
     * unreadable. The flag is kept for the callers; the text is read as it is.
     */
    public static String readFile(Context context, String name, boolean encoded) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of that bundled asset, or null when it is absent. The flag is kept for the
     * callers; the text is read as it is.
     */
    public static String readBundled(Context context, String name, boolean encoded) {
        try (InputStream in = context.getAssets().open(name)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
