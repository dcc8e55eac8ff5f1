/*
 * Holds one installed package for the app lists: its label, package name, icon, size, last update
 * date and a checked flag toggled from the list rows.
 */
package com.privorix.youclean.function.app;

import android.graphics.drawable.Drawable;

public class AppItem {
    private String sourcePath;
    private String codePath;
    private String packageName;
    private String label;
    /**
     * Filled by AppLoadTask as a yyyy-MM-dd date string.
     */
    private String lastUpdate;
    private Drawable icon;
    /**
     * Filled by AppLoadTask with the length in bytes of the package's sourceDir file.
     */
    private long size;
    /**
     * Flipped by each tap on the row's check box in UninstallAdapter.
     */
    private boolean checked;
    private boolean flagged;

    public Drawable getIcon() {
        return this.icon;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getLabel() {
        return this.label;
    }

    public String getCodePath() {

        return codePath;
    }

    public String getPackageName() {

        return packageName;
    }

    public long getSize() {

        return size;
    }

    public String getSourcePath() {

        return sourcePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFirstInstallDate(String firstInstallDate) {
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setLabel(String label) {

        this.label = label;
    }

    public void setCodePath(String codePath) {

        this.codePath = codePath;
    }

    public void setPackageName(String packageName) {

        this.packageName = packageName;
    }

    public void setSize(long size) {

        this.size = size;
    }

    public void setSourcePath(String sourcePath) {

        this.sourcePath = sourcePath;
    }


    public void setVersionCode(int versionCode) {

    }

    public void setVersionName(String versionName) {

    }
}
