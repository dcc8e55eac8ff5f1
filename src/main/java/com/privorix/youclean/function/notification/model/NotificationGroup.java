/*
 * Collects the status-bar notifications posted by one package in arrival order. A repost with an
 * id already present replaces the old entry in place, and a removal drops it. loadIcon fetches the
 * app's Drawable. The first getIcon call converts that Drawable to a Bitmap, or uses the system
 * default app icon if none was loaded, and caches the result. Groups are equal when their package
 * names match, ignoring case.
 */
package com.privorix.youclean.function.notification.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;

import com.privorix.youclean.util.AppInfoHelper;
import com.privorix.youclean.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroup {

    private String packageName;

    private Drawable icon;

    private Bitmap iconBitmap;

    /**
     * addNotification never adds a second entry for an id that is already in the list.
     */
    private List<StatusBarNotification> notifications = new ArrayList<StatusBarNotification>();

    public NotificationGroup(String packageName) {
        this.packageName = packageName;
    }

    public void addNotification(StatusBarNotification notification) {
        // Scans the whole list and keeps the last index whose id matches. For example, ids [3, 5,
        // 7] with an incoming id 5 give 1, while an incoming id 9 leaves -1.
        int targetPosition = -1;

        int notificationId = notification.getId();
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).getId() == notificationId) {
                targetPosition = i;
            }
        }

        // Replacing at the same index keeps the row's position while swapping in the newer
        // notification; unknown ids go to the end.
        if (targetPosition >= 0) {
            notifications.remove(targetPosition);
            notifications.add(targetPosition, notification);
        } else {
            notifications.add(notification);
        }
    }

    public Bitmap getIcon() {
        // The bitmap is built only once, so loadIcon must run before the first getIcon call to
        // have any effect.
        if (iconBitmap != null) {
            return iconBitmap;
        }

        if (icon == null) {
            iconBitmap = BitmapFactory.decodeResource(Resources.getSystem(),
                    android.R.drawable.sym_def_app_icon);
        } else
            iconBitmap = BitmapUtils.toBitmap(icon);

        return iconBitmap;
    }

    /**
     * Returns the live list, so callers that change it change the group.
     */
    public List<StatusBarNotification> getNotifications() {
        return notifications;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getNotificationCount() {
        return notifications.size();
    }

    @Override
    public boolean equals(Object obj) {
        // A group with no package name never equals anything, not even itself.
        if (packageName == null) {
            return false;
        }
        if (obj instanceof NotificationGroup) {
            NotificationGroup ngroup = (NotificationGroup) obj;
            if (ngroup.getPackageName() == null) {
                return false;
            }
            return ngroup.getPackageName().equalsIgnoreCase(packageName);
        }else{
            // Arguments that are not groups fall back to identity comparison.
            return super.equals(obj);
        }
    }

    public NotificationGroup loadIcon(Context context) {
        // Returns this so construction and icon loading can be chained.
        icon = AppInfoHelper.loadAppInfo(context, packageName).getIcon();
        return this;
    }

    public void removeNotification(StatusBarNotification notification) {
        int targetPosition = -1;

        // Matches by id only, like addNotification; an id not in the list leaves it unchanged.
        int notificationId = notification.getId();
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).getId() == notificationId) {
                targetPosition = i;
            }
        }

        if (targetPosition >= 0) {
            notifications.remove(targetPosition);
        }
    }
}
