/*
 * Holds one row for the notification list, with a mutable row type and an optional posted
 * notification, and defines equality by package name and notification id.
 */
package com.privorix.youclean.function.notification.model;

import android.service.notification.StatusBarNotification;

/**
 * Pairs a package name and row type with the posted StatusBarNotification.
 */
public class NotificationItem {

    private String packageName;

    private int type;

    private StatusBarNotification notification;

    public NotificationItem(String pkgName, int type, StatusBarNotification notification) {
        this.packageName = pkgName;
        this.type = type;
        this.notification = notification;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public StatusBarNotification getNotification() {
        return notification;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Package names compare ignoring case, and the type is ignored. For example, two items for the
     * same package with ids 4 and 4 are equal, but ids 4 and 6 are not.
     */
    @Override
    public boolean equals(Object obj) {
        if (packageName == null) {
            return false;
        }

        if (obj instanceof NotificationItem) {
            NotificationItem nItem = (NotificationItem) obj;
            if (nItem.getPackageName() == null) {
                return false;
            }
            // When either side has no notification, the package name alone decides, so a
            // package-only row equals every item of that package.
            if (nItem.getNotification() == null || notification == null) {
                return nItem.getPackageName().equalsIgnoreCase(packageName);
            }
            return nItem.getPackageName().equalsIgnoreCase(packageName)
                    && nItem.getNotification().getId() == this.getNotification()
                    .getId();
        } else {
            return super.equals(obj);
        }
    }
}
