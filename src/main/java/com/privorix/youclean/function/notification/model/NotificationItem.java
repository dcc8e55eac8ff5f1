package com.privorix.youclean.function.notification.model;

import android.service.notification.StatusBarNotification;

/**
 * Pairs a package name and notification id with the posted StatusBarNotification.
 */
public class NotificationItem {

    private String packageName;

    private int notificationId;

    private StatusBarNotification notification;

    public NotificationItem(String pkgName, int notificationId, StatusBarNotification notification) {
        this.packageName = pkgName;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getPackageName() {
        return packageName;
    }

    public StatusBarNotification getNotification() {
        return notification;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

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
            if (nItem.getNotification() == null || notification == null) {
                return nItem.getPackageName().equalsIgnoreCase(packageName);
            }
            return nItem.getPackageName().equalsIgnoreCase(packageName)
                    && nItem.getNotification().getId() == this.getNotification()
                    .getId();
        } else {
            // Any other type, including null, is never equal to this item.
            return super.equals(obj);
        }
    }
}
