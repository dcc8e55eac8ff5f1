/*
 * Callbacks a presenter uses to push a notification load into a screen: clear, add each item, and
 * signal the end.
 */
package com.privorix.youclean.function.notification;

import com.privorix.youclean.function.notification.model.NotificationItem;

public interface NotificationView {
    void onLoadFinished();

    void addNotification(NotificationItem notificationItem);

    void clearNotifications();
}
