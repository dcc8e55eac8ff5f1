/*
 * Holds one app's memory entry (icon, label, package name, whitelist flag and a size in
 * kilobytes), with static helpers that turn kilobyte counts into whole megabytes. Two entries are
 * equal when their package names match, ignoring case.
 */
package com.privorix.youclean.function.memory.apps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

public class AppMemoryItem {
    private Drawable icon;
    private boolean whitelisted;
    private String label;
    private String packageName;
    private int size;

    public static String formatMegabytes(int kilobytes) {
        // Integer division drops the remainder, so 1536 kilobytes gives "1MB" and anything under
        // 1024 gives "0MB".
        return kilobytes / 1024 + "MB";
    }

    public static String toMegabytes(int kilobytes) {
        return kilobytes / 1024 + "";
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public boolean isWhitelisted() {
        return this.whitelisted;
    }

    public int getSize() {
        return this.size;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof AppMemoryItem) {
            // "Com.App" and "com.app" compare equal; if this item's package name is null, the call
            // throws NullPointerException.
            return getPackageName().equalsIgnoreCase(((AppMemoryItem) other).getPackageName());
        }
        return false;
    }

    public String formatSize(Context context) {
        try {
            // The size is kept in kilobytes, so it is multiplied by 1024 to give the byte count
            // the formatter expects; if formatting throws, the fallback below returns whole
            // megabytes with no unit.
            return Formatter.formatFileSize(context, this.size * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.size / 1024 + "";
    }

    public String getLabel() {
        return this.label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setSystemApp(boolean systemApp) {
    }

    public void setPid(int pid) {
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
