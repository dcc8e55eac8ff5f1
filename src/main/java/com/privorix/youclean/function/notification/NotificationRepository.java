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
        Iterator localIterator = this.listeners.iterator();
        while (localIterator.hasNext()) {
            ((NotificationListener) localIterator.next()).onNotificationsChanged();
        }
    }

    public void addListener(NotificationListener paramNotificationListener) {
        // A listener already present is ignored, so repeated start calls register it only once.
        if (this.listeners.indexOf(paramNotificationListener) >= 0) {
            return;
        }
        this.listeners.add(paramNotificationListener);
    }

    public List<NotificationGroup> getGroups() {
        return this.groups;
    }

    /**
     * The entries are copied into this store's own list, so clearing or changing the caller's list
     * later has no effect here. Listeners run after the copy.
     */
    public void setGroups(List<NotificationGroup> paramList) {
        this.groups.clear();
        this.groups.addAll(paramList);
        notifyListeners();
    }

    public void removeListener(NotificationListener paramNotificationListener) {
        this.listeners.remove(paramNotificationListener);
    }

    /**
     * Takes the notification out of its group (the service calls this when one is removed through
     * the app). The group is found through indexOf, using NotificationGroup equality. A group is
     * dropped once its count is zero or less. No listener is notified here.
     */
    public void onNotificationPosted(StatusBarNotification paramStatusBarNotification) {
        NotificationGroup localNotificationGroup = new NotificationGroup(paramStatusBarNotification.getPackageName());
        int i = this.groups.indexOf(localNotificationGroup);
        if (i >= 0) {
            localNotificationGroup = this.groups.get(i);
        }
        localNotificationGroup.removeNotification(paramStatusBarNotification);
        if (localNotificationGroup.getNotificationCount() <= 0) {
            this.groups.remove(localNotificationGroup);
        }
    }
}
