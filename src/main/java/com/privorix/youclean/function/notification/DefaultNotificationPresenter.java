/*
 * Loads the repository's notification groups into a view as a flat list of items, and reloads
 * whenever the repository reports a change. start registers this presenter as a listener and runs
 * an RxJava chain on the calling thread. Each group is emitted and expanded into its
 * notifications, and each notification is wrapped in an item that is marked when it follows
 * another from the same package. The view is cleared on subscribe and then fed each item. stop
 * unregisters the listener.
 */
package com.privorix.youclean.function.notification;

import android.service.notification.StatusBarNotification;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.privorix.youclean.function.notification.model.NotificationGroup;
import com.privorix.youclean.function.notification.model.NotificationItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultNotificationPresenter implements NotificationPresenter, NotificationListener {
    private NotificationView view;

    public DefaultNotificationPresenter(NotificationView view) {
        this.view = view;
    }

    @Override
    public void stop() {
        NotificationRepository.getInstance().removeListener(this);
    }

    @Override
    public void start() {
        // addListener skips a listener already present, so the repeat start calls made by
        // onNotificationsChanged don't register this presenter twice.
        NotificationRepository.getInstance().addListener(this);
        Observable.create(new ObservableOnSubscribe<NotificationGroup>() {
            @Override
            public void subscribe(ObservableEmitter<NotificationGroup> emitter) {
                Iterator<NotificationGroup> iterator = NotificationRepository.getInstance().getGroups().iterator();
                while (iterator.hasNext()) {
                    emitter.onNext(iterator.next());
                }
            }
        }).flatMap(new Function<NotificationGroup, ObservableSource<StatusBarNotification>>() {
            @Override
            public ObservableSource<StatusBarNotification> apply(NotificationGroup group) {
                List arrayList = new ArrayList();
                // The group's notifications are copied into a new list, so the emitted sequence
                // doesn't iterate the group's own collection.
                arrayList.addAll(group.getNotifications());
                return Observable.fromIterable(arrayList);
            }
        }).map(new Function<StatusBarNotification, NotificationItem>() {
            @Override
            public NotificationItem apply(StatusBarNotification notification) {
                // Every item starts as type 0, the first of a run from one package; the filter
                // below may change it to 1.
                return new NotificationItem(notification.getPackageName(), 0, notification);
            }
        }).filter(new Predicate<NotificationItem>() {
            // This predicate, and so this field, is created anew on each start, so run tracking
            // restarts with each reload; packages A, A, B give types 0, 1, 0. The test always
            // returns true and is used only to set the type.
            String lastPackageName = "";

            @Override
            public boolean test(NotificationItem item) {
                if (this.lastPackageName.equalsIgnoreCase(item.getPackageName())) {
                    item.setType(1);
                }
                this.lastPackageName = item.getPackageName();
                return true;
            }
        }).subscribe(new Observer<NotificationItem>() {
            @Override
            public void onNext(NotificationItem item) {
                DefaultNotificationPresenter.this.view.addNotification(item);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                DefaultNotificationPresenter.this.view.clearNotifications();
            }

            @Override
            public void onComplete() {
                DefaultNotificationPresenter.this.view.onLoadFinished();
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    public void onNotificationsChanged() {
        // A repository change rebuilds the whole list, because start clears the view before
        // emitting again.
        start();
    }
}
