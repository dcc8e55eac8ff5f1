package com.privorix.youclean.function.notification;

import android.service.notification.StatusBarNotification;

import com.privorix.youclean.function.notification.model.NotificationGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide store of notifications grouped by package, with listeners told when the groups are
 * replaced.
 */
public class NotificationRepository {
    private static volatile NotificationRepository instance;
    private List<NotificationGroup> groups = new ArrayList();
    private List<NotificationListener> listeners = new ArrayList<>();

    /**
     * Created lazily on first use; the class lock keeps two threads from both creating one.
     */
    public static NotificationRepository getInstance() {
        if (instance == null) {
            synchronized (NotificationRepository.class) {
                if (instance == null) {
                    instance = new NotificationRepository();
                }
            }
        }
        return instance;
    }

    private void notifyListeners() {
        Iterator<NotificationListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onNotificationsChanged();
        }
    }

    public void addListener(NotificationListener listener) {
        // A listener already present is ignored, so repeated start calls register it only once.
        if (this.listeners.indexOf(listener) >= 0) {
            return;
        }
        this.listeners.add(listener);
    }

    public List<NotificationGroup> getGroups() {
        return this.groups;
    }

    /**
     * The entries are copied into this store's own list, so clearing or changing the caller's list
     * later has no effect here. Listeners run after the copy.
     */
    public void setGroups(List<NotificationGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyListeners();
    }

    public void removeListener(NotificationListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Takes the notification out of its group (the service calls this when one is removed through
     * the app). The group is found through indexOf, using NotificationGroup equality. A group is
     * dropped once its count is zero or less. No listener is notified here.
     */
    public void removeNotification(StatusBarNotification notification) {
        NotificationGroup group = new NotificationGroup(notification.getPackageName());
        int i = this.groups.indexOf(group);
        if (i >= 0) {
            group = this.groups.get(i);
        }
        group.removeNotification(notification);
        if (group.getNotificationCount() <= 0) {
            this.groups.remove(group);
        }
    }
}
