/*
 * Collects clearable notifications from user-enabled apps into NotificationRepository groups,
 * keyed by package, and then cancels them from the status bar, while a custom ongoing notification
 * summarises the groups. onNotificationPosted filters a notification, calls refreshGroups to merge
 * the active matching notifications into the stored groups, and then cancels the original.
 * refreshGroups and cancelStatusBarNotification both end in updateOngoing, which redraws and
 * reposts the summary. The summary is built only through onStartCommand while notification
 * cleaning is enabled, and until then updateOngoing does nothing. The static instance, set in
 * onCreate and cleared in onDestroy, lets other classes cancel notifications through the running
 * listener.
 */
package com.privorix.youclean.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.RemoteViews;

import com.privorix.youclean.R;
import com.privorix.youclean.function.notification.NotificationActivity;
import com.privorix.youclean.function.notification.NotificationRepository;
import com.privorix.youclean.function.notification.NotificationSettings;
import com.privorix.youclean.function.notification.model.NotificationGroup;

import java.util.ArrayList;
import java.util.List;

public class NotificationManagerService extends NotificationListenerService {

    /**
     * Null before onCreate and after onDestroy; cancelStatusBarNotification does nothing whenever
     * it is null.
     */
    private static NotificationManagerService instance = null;
    private NotificationManager notificationManager;
    /**
     * Built once by createForegroundNotification and reused; updateOngoing edits its contentView
     * in place and reposts it under id 120. Whenever it is non-null, notificationManager has
     * already been set.
     */
    private Notification ongoingNotification ;

    /**
     * When remove is true, the notification is first taken out of the repository (its
     * removeNotification removes it). From API 21 it is cancelled by key and the summary is
     * refreshed; older versions cancel by package, tag and id without refreshing.
     */
    public static void cancelStatusBarNotification(StatusBarNotification statusBarNotification,boolean remove) {
        // Null input or no running listener makes the call do nothing, including the repository
        // removal.
        if(instance != null && statusBarNotification!=null) {
            if(remove)
                NotificationRepository.getInstance().removeNotification(statusBarNotification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                instance.cancelNotification(statusBarNotification.getKey());
                instance.updateOngoing();
            } else
                instance.cancelNotification(statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getId());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onListenerConnected(){
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        // Same filter as in refreshGroups: cleaning enabled, not this app's own package, the
        // package on the enabled list, and the notification clearable.
        if(NotificationSettings.isNotificationEnabled(this)
                && statusBarNotification != null
                && statusBarNotification.getPackageName() != null
                && !statusBarNotification.getPackageName().equalsIgnoreCase(getPackageName()) // we don't want this app in our list
                && NotificationSettings.getEnabledApps(this).contains(statusBarNotification.getPackageName()) // whitelist
                && statusBarNotification.isClearable() // we don't want notifications that the user cannot dismiss
        ) {
            // Groups are refreshed before the cancel so the posted notification, while still
            // active, is merged into the repository; the cancel below passes false so it is not
            // removed from there.
            refreshGroups();
            cancelStatusBarNotification(statusBarNotification,false);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap, int reason) {
        // Groups already in the repository are kept; this only adds whatever matching
        // notifications are still active and redraws the summary.
        refreshGroups();
    }

    private void refreshGroups() {
        // Starts from a copy of the stored groups, so the repository list is only replaced at the
        // end through setGroups.
        List<NotificationGroup> groups = new ArrayList<>();
        groups.addAll(NotificationRepository.getInstance().getGroups());
        StatusBarNotification[] activeNotifications = getActiveNotifications();
        // If we cannot retrieve the active notifications abort and return
        if(activeNotifications == null)
            return;
        // Group the matching notifications by package
        for(StatusBarNotification sbItem: activeNotifications) {
            if(NotificationSettings.isNotificationEnabled(this)
                    && sbItem != null
                    && sbItem.getPackageName() != null
                    && !sbItem.getPackageName().equalsIgnoreCase(getPackageName()) // we don't want this app in our list
                    && NotificationSettings.getEnabledApps(this).contains(sbItem.getPackageName()) // whitelist
                    && sbItem.isClearable() // we don't want notifications that the user cannot dismiss
            ) {
                NotificationGroup group = new NotificationGroup(sbItem.getPackageName());
                // indexOf relies on NotificationGroup.equals to find an existing group for this
                // package; the freshly built group serves only as the lookup key when one is
                // found.
                int g = groups.indexOf(group);
                if (g >= 0) {
                    group = groups.get(g);
                } else {
                    // loadIcon runs only for groups created here, not for ones already in the list.
                    group.loadIcon(this);
                    groups.add(group);
                }
                group.addNotification(sbItem);
            }
        }
        NotificationRepository.getInstance().setGroups(groups);
        updateOngoing();
    }


    /**
     * Sets up the summary once; later start commands only refresh it through updateOngoing.
     */
    private void createForegroundNotification() {
        if(notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(ongoingNotification != null) {
            updateOngoing();
            return;
        }
        try {
            Notification.Builder builder = new Notification.Builder(getApplicationContext());

            // Add the big notification view
            RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.layout_trash_notification);
            // Starts with a count of 0; updateOngoing fills in the real count.
            notificationView.setTextViewText(R.id.trash_label, getString(R.string.trash_app_label, 0));

            Intent trashIntent = new Intent();
            trashIntent.setClassName(this, NotificationActivity.class.getName());
            // Request code 120 with FLAG_UPDATE_CURRENT means repeated calls reuse the same
            // PendingIntent and refresh its extras instead of creating new ones.
            PendingIntent pendingTrashIntent = PendingIntent.getActivity(this, 120, trashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Add Trash Intent
            notificationView.setOnClickPendingIntent(R.id.trash_view, pendingTrashIntent);

            builder.setSmallIcon(R.drawable.trash_can_outline).setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                builder.setContent(notificationView);
            else
                builder.setCustomContentView(notificationView);

            // At API 15 and below the notification is never built, so ongoingNotification stays
            // null and updateOngoing returns at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                ongoingNotification = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with 7 groups the label shows 7, the five icon slots get the icons of groups 0 to 4
     * and the more marker is shown; with 2 groups slots 2 to 4 and the marker are cleared.
     */
    private void updateOngoing() {
        if(ongoingNotification == null)
            return;
        List<NotificationGroup> groups = NotificationRepository.getInstance().getGroups();
        // update the label with the group count
        ongoingNotification.contentView.setTextViewText(R.id.trash_label, getString(R.string.trash_app_label, groups.size()));
        // Set the icons
        int[] icons = {R.id.trash_ic0, R.id.trash_ic1, R.id.trash_ic2, R.id.trash_ic3, R.id.trash_ic4};
        for (int i = 0; i < icons.length; i++) {
            if (groups.size() <= i) {
                ongoingNotification.contentView.setImageViewBitmap(icons[i], null);
            } else {
                ongoingNotification.contentView.setImageViewBitmap(icons[i], groups.get(i).getIcon());
            }
        }
        // Finally set the more indicator
        if (groups.size() > 5)
            ongoingNotification.contentView.setImageViewResource(R.id.trash_more, R.drawable.dots_horizontal);
        else
            ongoingNotification.contentView.setImageViewBitmap(R.id.trash_more, null);

        try {
            // The summary is posted first even when the list is empty; the branch below then
            // removes it again.
            notificationManager.notify(120, ongoingNotification);
        } catch (Exception e) {
            Log.e("NotifManager.notify", e.getLocalizedMessage());
        }

        // if the list is empty hide the notification
        if (groups.size() <= 0) {
            // An empty list drops the foreground state and cancels id 120, so the summary
            // disappears until a group exists again.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT){
                stopForeground(true);
                notificationManager.cancel(120);
            }

        } else {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT){
                    // Same id 120 as notify, so startForeground reuses the posted summary rather
                    // than adding a second notification.
                    startForeground(120, ongoingNotification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With cleaning disabled the service stops itself and removes the summary;
        // notificationManager is null if no summary was ever built, hence the check.
        if(!NotificationSettings.isNotificationEnabled(this)) {
            stopSelf();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT)
                stopForeground(true);
            if(notificationManager != null)
                notificationManager.cancel(120);
        } else {
            createForegroundNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
