package com.privorix.youclean.function.notification;

import android.service.notification.StatusBarNotification;

import c.a.f;
import c.a.k.b_2;
import c.a.m.d_2;
import c.a.m.e;

import com.privorix.youclean.function.notification.group.NotificationGroup;
import com.privorix.youclean.function.notification.group.NotificationItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns repository groups into a flat list of NotificationItem rows and rebuilds it whenever the
 * repository reports a change.
 */
public class DefaultNotificationPresenter implements NotificationPresenter, NotificationListener {
    private NotificationView view;

    public DefaultNotificationPresenter(NotificationView paramNotificationView) {
        this.view = paramNotificationView;
    }

    @Override
    public void stop() {
        NotificationRepository.getInstance().removeListener(this);
    }

    @Override
    public void start() {
        // Safe on repeated calls because addListener ignores duplicates.
        NotificationRepository.getInstance().addListener(this);
        c.a.d_2.e(new f<NotificationGroup>() {
            @Override
            public void a(c.a.e<NotificationGroup> emitter) {
                Iterator<NotificationGroup> localIterator = NotificationRepository.getInstance().getGroups().iterator();
                while (localIterator.hasNext()) {
                    emitter.b((NotificationGroup) localIterator.next());
                }
            }
        }).c(new d_2<NotificationGroup, c.a.g<StatusBarNotification>>() {
            @Override
            public c.a.g<StatusBarNotification> a(NotificationGroup paramAnonymousNotificationGroup) {
                // The group's notifications are copied into a new list, so this pass is unaffected
                // by later changes to the group.
                List arrayList = new ArrayList();
                arrayList.addAll(paramAnonymousNotificationGroup.getNotifications());
                return c.a.d_2.h(arrayList);
            }
        }).k(new d_2<StatusBarNotification, NotificationItem>() {
            @Override
            public NotificationItem a(StatusBarNotification notificationItem) {
                // Every item starts as type 0; the next step may change it to 1.
                return new NotificationItem(notificationItem.getPackageName(), 0, notificationItem);
            }
        }).g(new e<NotificationItem>() {
            // A new object is made on each start call, so this state never carries over between
            // rebuilds.
            String lastPackageName = "";

            @Override
            public boolean a(NotificationItem paramAnonymousNotificationItem) {
                // An item whose package matches the one before it, ignoring case, becomes type 1.
                // Only the first of each run stays type 0. Packages A, A, B, A give 0, 1, 0, 0.
                // Returning true keeps every item.
                if (this.lastPackageName.equalsIgnoreCase(paramAnonymousNotificationItem.getPackageName())) {
                    paramAnonymousNotificationItem.setType(1);
                }
                this.lastPackageName = paramAnonymousNotificationItem.getPackageName();
                return true;
            }
        }).a(new c.a.h<NotificationItem>() {
            @Override
            public void b(NotificationItem paramAnonymousNotificationItem) {
                DefaultNotificationPresenter.this.view.addNotification(paramAnonymousNotificationItem);
            }

            @Override
            public void f(b_2 disposable) {
                // Clearing the view here means each start rebuilds the list rather than appending
                // to the old one.
                DefaultNotificationPresenter.this.view.clearNotifications();
            }

            @Override
            public void a() {
                DefaultNotificationPresenter.this.view.onLoadFinished();
            }

            // Errors are dropped; whatever was already added stays shown.
            @Override
            public void d(Throwable paramAnonymousThrowable) {
            }
        });
    }

    @Override
    public void onNotificationsChanged() {
        start();
    }
}
