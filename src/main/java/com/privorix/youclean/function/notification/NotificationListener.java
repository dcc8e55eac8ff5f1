package com.privorix.youclean.function.notification;

/**
 * Called after NotificationRepository replaces its groups through setGroups.
 */
public abstract interface NotificationListener {
    void onNotificationsChanged();
}
