/*
 * Lifecycle of a notification presenter: start loads and listens, stop ends updates.
 */
package com.privorix.youclean.function.notification;

public interface NotificationPresenter {
    void stop();
    void start();
}
