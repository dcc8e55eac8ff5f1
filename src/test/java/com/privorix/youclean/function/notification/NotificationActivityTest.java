/*
 * Robolectric tests cover the notification screens: the list where a tap, a swipe or the clear-all
 * button removes caught notifications, the prompt shown when listener access is missing, and the
 * app picker that stores the switch and the chosen apps. Before each test the repository's static
 * instance is nulled, so each test starts without notifications a previous one left. open builds
 * an activity through setup, waits via Launcher.settle and returns the requested list; swipe
 * synthesizes a finger drag across one row.
 */
package com.privorix.youclean.function.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.service.NotificationManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyRepository() {
        // The field is static and so outlives a test; nulling it keeps the previous test's
        // notifications out of this one.
        ReflectionHelpers.setStaticField(NotificationRepository.class, "instance", null);
    }

    private static RecyclerView open(Class<? extends Activity> type, int list) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        Launcher.settle(300);
        return activity.findViewById(list);
    }

    /** Drags a finger across the row, as a user swipes it away. */
    private static void swipe(RecyclerView list, View row) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        // The vertical centre of the row, so every event of the drag lands on that same row.
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger goes down at x 20 and moves right in 40 px steps up to the list's width; with
        // a 480 px list that is 12 moves, at 40, 80, … 480.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= list.getWidth(); x += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift comes 1000 ms after the touch, at the list's right edge, ending the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // Waits for the swipe-out animation and the row's removal to finish.
        Launcher.settle(500);
    }

    @Test
    public void tapSwipeAndClearAllRemoveNotificationsForGood() throws Exception {
        NotificationManagerService service = Launcher.seedNotifications(context);
        // Ben's notification carries a content intent for mail:2 while Cleo's has none, so the tap
        // below can be traced to its intent.
        PendingIntent reply = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("mail:2")), 0);
        Launcher.post(service, "org.example.mail", 2, new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_action_email).setContentTitle("Ben").setContentIntent(reply).build());
        Launcher.post(service, "org.example.mail", 3, new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_action_email).setContentTitle("Cleo").build());
        RecyclerView list = open(NotificationActivity.class, R.id.list);
        List<?> items = ((NotificationAdapter) list.getAdapter()).getData();
        // The seeded notifications plus the two just posted make three rows.
        assertEquals(3, items.size());

        // Tapping row 1 starts its content intent and removes the row, so the data shrinks from 3
        // to 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Uri.parse("mail:2"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        assertEquals(2, items.size());
        Launcher.settle(100);
        // The row moved up in its place is rebound to show only its own notification.
        assertEquals(1, ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.details)).getChildCount());
        // The swipe removes the first remaining row, leaving one.
        swipe(list, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1, items.size());
        // The fab is clear-all: it empties the rest of the data.
        list.getRootView().findViewById(R.id.fab).performClick();
        assertEquals(0, items.size());

        // Reopening shows nothing, so each removal outlasted the activity.
        RecyclerView reopened = open(NotificationActivity.class, R.id.list);
        assertEquals(0, ((NotificationAdapter) reopened.getAdapter()).getData().size());
        ArrayList<View> emptyTip = new ArrayList<>();
        // Exactly one view shows the empty-list hint, formatted with the argument 1.
        reopened.findViewsWithText(emptyTip, context.getString(R.string.noti_hint, 1), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, emptyTip.size());
    }

    @Test
    public void asksForNotificationAccessWhenMissing() throws Exception {
        // The feature is switched on, but listener access is not granted here, so the screen shows
        // the not-open hint.
        NotificationSettings.setNotificationEnabled(context, true);
        View root = open(NotificationActivity.class, R.id.list).getRootView();
        assertEquals(context.getString(R.string.not_open_hint), ((TextView) root.findViewById(R.id.enable_tip)).getText().toString());
        root.findViewById(R.id.button).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void switchAndAppChoiceAreStored() throws Exception {
        Launcher.seedLockApps(context);
        RecyclerView list = open(NotificationAddActivity.class, R.id.app_list);
        // The switch click is stored right away, as read back through NotificationSettings.
        list.getRootView().findViewById(R.id.noticeSwitch).performClick();
        assertTrue(NotificationSettings.isNotificationEnabled(context));

        // The row position of Photos is looked up by label, since the seeded order is not fixed
        // here.
        int photos = Launcher.rowOf(((NotiAppAdapter) list.getAdapter()).getData(), "Photos");
        list.findViewHolderForAdapterPosition(photos).itemView.performClick();
        Launcher.settle(100);
        assertTrue(NotificationSettings.getEnabledApps(context).contains("org.example.photos"));
        // Both the stored app set and the rebound checkbox show the new choice.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(photos).itemView.findViewById(R.id.app_checkbox)).isChecked());

        // Reopened, Photos heads the list under the collected apps; Camera stays under system apps.
        List<MultiItemEntity> reloaded = ((NotiAppAdapter) open(NotificationAddActivity.class, R.id.app_list).getAdapter()).getData();
        // Index 1 because index 0 holds the collected-apps header row.
        assertEquals("Photos", ((AppChildItem) reloaded.get(1)).getAppInfo().getLabel());
        assertEquals("Camera", ((AppChildItem) reloaded.get(reloaded.size() - 1)).getAppInfo().getLabel());
    }
}
