/*
 * Holds what the app-lock screens need about one installed app: package name, label, icon, version
 * name, a system flag, and two mutable flags, locked and checked. The seven-argument constructor
 * fills the fields through the setters from the data InstalledAppLoader reads. The one-argument
 * constructor sets only the package name and leaves the rest null or false. LockPrefs keeps the
 * locked flag in step with the stored lock set whenever it locks, unlocks or checks an app.
 */
package com.privorix.youclean.function.lock.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String label;
    private String packageName;
    private String versionName;
    /**
     * Reflects the stored state only after LockPrefs has run isAppLocked, lockApp or unlockApp on
     * this object.
     */
    private boolean locked;
    private Drawable icon;
    private boolean checked;
    private boolean system;
    public AppInfo(String packageName){
        this.packageName=packageName;
    }
    public AppInfo(String packageName, String label, Drawable icon, String apkPath, String versionName, int versionCode,boolean isSystem) {
        setLabel(label);
        setIcon(icon);
        setPackageName(packageName);
        setApkPath(apkPath);
        setVersionName(versionName);
        setVersionCode(versionCode);
        setSystem(isSystem);
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setApkPath(String apkPath) {
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isSystem() {
        return system;
    }

    public void setVersionCode(int versionCode) {
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }



    public String getVersionName() {
        return versionName;
    }
}
