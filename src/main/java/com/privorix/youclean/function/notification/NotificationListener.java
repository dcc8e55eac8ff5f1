/*
 * Callback a repository listener receives when the notification groups are replaced.
 */
package com.privorix.youclean.function.notification;

public interface NotificationListener {
    void onNotificationsChanged();
}
