/*
 * Robolectric tests for the notification listener service that collects notifications into
 * NotificationRepository. Notifications from enabled apps that carry neither the ongoing nor the
 * no-clear flag go into one group per app and leave the active list. Everything else stays active.
 * A summary notification with id 120 counts the collected apps and opens NotificationActivity.
 * Cancelling every collected notification empties the repository and removes the summary. The
 * repository singleton is reset before each test so earlier groups don't leak in.
 */
package com.privorix.youclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;
import com.privorix.youclean.function.notification.NotificationActivity;
import com.privorix.youclean.function.notification.NotificationRepository;
import com.privorix.youclean.function.notification.model.NotificationGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyRepository() {
        ReflectionHelpers.setStaticField(NotificationRepository.class, "instance", null);
    }

    private Notification notification(int flags) {
        // Only the flags are varied: they are ORed onto whatever the builder set, so passing 0
        // leaves the notification clearable.
        Notification notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("News").build();
        notification.flags |= flags;
        return notification;
    }

    /**
     * Joins "package:id" pairs with single spaces and trims the trailing one, e.g. mail ids 1 and
     * 5 give "org.example.mail:1 org.example.mail:5"; an empty list gives "".
     */
    private static String ids(List<StatusBarNotification> notifications) {
        StringBuilder ids = new StringBuilder();
        for (StatusBarNotification notification : notifications) {
            ids.append(notification.getPackageName()).append(':').append(notification.getId()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void collectsClearableNotificationsOfEnabledAppsUnderOneSummary() {
        // Mail is enabled and its notification 1 has been posted.
        NotificationManagerService service = Launcher.seedNotifications(context);
        // Notes is not an enabled app, mail 3 is ongoing and mail 4 cannot be cleared, so of these
        // posts only mail 5 should be collected.
        Launcher.post(service, "org.example.notes", 2, notification(0));
        Launcher.post(service, "org.example.mail", 3, notification(Notification.FLAG_ONGOING_EVENT));
        Launcher.post(service, "org.example.mail", 4, notification(Notification.FLAG_NO_CLEAR));
        Launcher.post(service, "org.example.mail", 5, notification(0));

        List<NotificationGroup> groups = NotificationRepository.getInstance().getGroups();
        assertEquals(1, groups.size());
        assertEquals("org.example.mail", groups.get(0).getPackageName());
        // Collected in posting order: mail 1 from the seed and mail 5, while notes 2, mail 3 and
        // mail 4 stay active in the order they were posted.
        assertEquals("org.example.mail:1 org.example.mail:5", ids(groups.get(0).getNotifications()));
        assertEquals("org.example.notes:2 org.example.mail:3 org.example.mail:4",
                ids(Arrays.asList(service.getActiveNotifications())));

        // The summary counts the apps and opens the list.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The summary's RemoteViews are inflated into a throwaway FrameLayout so its label and
        // click target can be read as real views.
        View summary = shadowOf(manager).getNotification(120).contentView.apply(context, new FrameLayout(context));
        // The label is the formatted string for one app, since only mail has collected
        // notifications.
        assertEquals(context.getString(R.string.trash_app_label, 1),
                ((TextView) summary.findViewById(R.id.trash_label)).getText().toString());
        summary.findViewById(R.id.trash_view).performClick();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Removing the collected ones through the app empties the repository and drops the summary.
        for (StatusBarNotification collected : new ArrayList<>(groups.get(0).getNotifications())) {
            NotificationManagerService.cancelStatusBarNotification(collected, true);
        }
        assertEquals(0, NotificationRepository.getInstance().getGroups().size());
        assertNull(shadowOf(manager).getNotification(120));
    }

    @Test
    public void aGroupWhoseAppIconCannotBeLoadedShowsTheDefaultIcon() {
        // The package is not installed, yet the group must still produce a non-null icon instead
        // of failing.
        assertNotNull(new NotificationGroup("org.example.gone").loadIcon(context).getIcon());
    }
}
