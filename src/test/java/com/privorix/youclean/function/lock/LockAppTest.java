/*
 * Tests the app lock: setting and changing the pattern in LockAppPwdActivity's pager, locking apps
 * from LockAppActivity's grouped list, and LockAppService covering a locked app with
 * LockScreenManager's overlay until the saved pattern is entered. The foreground app is reported
 * through usage events. Before each test the manager's singleton is cleared; after each, the
 * service's pending work and last package are reset so that no state carries into the next test.
 * Patterns are drawn as touch events over a 3 by 3 grid and stored as comma-joined node indices.
 */
package com.privorix.youclean.function.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.function.lock.model.AppGroupItem;
import com.privorix.youclean.function.lock.model.AppInfo;
import com.privorix.youclean.function.lock.view.GestureLockView;
import com.privorix.youclean.widget.LockAppSwitch;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshOverlay() {
        // A fresh LockScreenManager per test, so the lockView read later belongs to this test.
        ReflectionHelpers.setStaticField(LockScreenManager.class, "instance", null);
    }

    @After
    public void stopService() {
        // Both calls reset static service state that would otherwise carry over into the next
        // test.
        LockAppService.cancelPending();
        LockAppService.resetLastPackage();
    }

    private String savedPattern() {
        // The pattern lives under "lock_app_pwd" in the "lock_app" preferences; the empty default
        // means none has been saved.
        return context.getSharedPreferences("lock_app", 0).getString("lock_app_pwd", "");
    }

    private static View page(LockAppPwdActivity activity, int step) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are found by their "step" argument: 0 checks the old pattern, 1 draws a new
            // one and 2 confirms it.
            if (fragment.getArguments().getInt("step") == step) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + step);
    }

    /** Drags a finger over the nodes of the page's pattern view, as a user draws. */
    private static String draw(View page, int... nodes) {
        GestureLockView view = page.findViewById(R.id.gesture_lock_view);
        // cell is a third of the shorter side, so the grid is a square centred in the view.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < nodes.length; i++) {
            // Node n sits at column n % 3 and row n / 3; in a 300 by 300 view, node 5 is at column
            // 2, row 1, so x = 250 and y = 150.
            float x = (view.getWidth() - 3 * cell) / 2 + (nodes[i] % 3 + 0.5f) * cell;
            float y = (view.getHeight() - 3 * cell) / 2 + (nodes[i] / 3 + 0.5f) * cell;
            // The first node is sent as a down and the others as moves, all with zero times and
            // meta state.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up ends the gesture, after which the page's message label holds any error.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return ((TextView) page.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void drawAndConfirmSavesThePatternOnlyWhenBothMatch() {
        LockAppPwdActivity activity = Robolectric.buildActivity(LockAppPwdActivity.class,
                LockAppPwdActivity.createIntent(context, true)).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // With no saved pattern the pager opens on step 1, skipping the check of the old one.
        assertEquals(1, pager.getCurrentItem());

        // Two nodes are refused as too short, and the pager stays on the same step.
        assertEquals(context.getString(R.string.pwd_err_least3), draw(page(activity, 1), 0, 1));
        assertEquals(1, pager.getCurrentItem());
        draw(page(activity, 1), 0, 1, 2, 5);
        assertEquals(2, pager.getCurrentItem());
        // A confirmation that differs, 0,1,2 against 0,1,2,5, shows the mismatch tip and saves
        // nothing.
        assertEquals(context.getString(R.string.unmatch_pwd_tip), draw(page(activity, 2), 0, 1, 2));
        assertEquals("", savedPattern());
        draw(page(activity, 2), 0, 1, 2, 5);
        assertEquals("0,1,2,5", savedPattern());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingThePatternRefusesAWrongOldOne() {
        LockPrefs.savePassword(context, new int[]{0, 1, 2});
        LockAppPwdActivity activity = Robolectric.buildActivity(LockAppPwdActivity.class,
                LockAppPwdActivity.createIntent(context, true)).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // With a pattern saved the activity starts on step 0, and a wrong old pattern keeps it
        // there.
        assertEquals(context.getString(R.string.err_pwd_incorrect), draw(page(activity, 0), 3, 4, 5));
        assertEquals(0, pager.getCurrentItem());
        draw(page(activity, 0), 0, 1, 2);
        assertEquals(1, pager.getCurrentItem());
    }

    private static List<String> groupLabels(LockAppActivity activity, int group) throws InterruptedException {
        Launcher.settle(300);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<MultiItemEntity> data = ((LockAppAdapter) list.getAdapter()).getData();
        List<String> labels = new ArrayList<>();
        // groups starts at -1 so that the first header brings it to 0; each child counts under the
        // last header seen.
        int groups = -1;
        for (MultiItemEntity item : data) {
            groups += item instanceof AppGroupItem ? 1 : 0;
            if (groups == group && item instanceof AppChildItem) {
                labels.add(((AppChildItem) item).getAppInfo().getLabel());
            }
        }
        return labels;
    }

    @Test
    public void tappingAnAppLocksItAndReloadMovesItToTheLockedGroup() throws Exception {
        Launcher.seedLockApps(context);
        LockAppActivity activity = Robolectric.buildActivity(LockAppActivity.class).setup().get();
        // Group 0 is the locked group, which holds Mail after seeding; Camera sits in group 2.
        assertEquals("[Mail]", groupLabels(activity, 0).toString());
        assertEquals("[Camera]", groupLabels(activity, 2).toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The Photos row's adapter position is looked up rather than hard-coded.
        int photos = Launcher.rowOf(((LockAppAdapter) list.getAdapter()).getData(), "Photos");
        list.findViewHolderForAdapterPosition(photos).itemView.performClick();
        Launcher.settle(100);
        assertTrue(LockPrefs.isPackageLocked(context, "org.example.photos"));
        // The checkbox in the same row reflects the new lock.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(photos).itemView.findViewById(R.id.app_checkbox)).isChecked());

        LockAppActivity reloaded = Robolectric.buildActivity(LockAppActivity.class).setup().get();
        // Two locked apps now: Mail from the seed and Photos.
        assertEquals(2, groupLabels(reloaded, 0).size());
        assertTrue(groupLabels(reloaded, 0).contains("Photos"));

        // Without usage access here, the dialog's button opens the settings screen that grants it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler start the settings activity before it is read.
        shadowOf(reloaded.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(reloaded).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceCoversALockedForegroundAppUntilTheRightPattern() throws Exception {
        LockPrefs.savePassword(context, new int[]{0, 1, 2});
        LockPrefs.lockApp(context, new AppInfo("org.example.mail"));
        bringToFront("org.example.mail");
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(LockAppService.class).create().startCommand(0, 1);
        // The 1500 settle gives the service time to act on the foreground event before the overlay
        // is read.
        Launcher.settle(1500);

        LockScreenManager manager = LockScreenManager.getInstance(context);
        // lockView is read once by reflection, and the same view object is checked throughout.
        View overlay = ReflectionHelpers.getField(manager, "lockView");
        assertTrue(overlay.isAttachedToWindow());
        // onGestureFinished is called with node arrays directly, bypassing the drawing.
        manager.onGestureFinished(new int[]{3, 4, 5});
        assertTrue(overlay.isAttachedToWindow());
        assertEquals(context.getString(R.string.pwd_incorrect),
                ((TextView) overlay.findViewById(R.id.message_label)).getText().toString());
        manager.onGestureFinished(new int[]{0, 1, 2});
        assertFalse(overlay.isAttachedToWindow());
        // The overlay stays off while the same app remains in front.
        Launcher.settle(1200);
        assertFalse(overlay.isAttachedToWindow());

        // Once another app has been in front, the unlocked app is covered again.
        bringToFront("org.example.notes");
        Launcher.settle(1200);
        bringToFront("org.example.mail");
        Launcher.settle(1200);
        assertTrue(overlay.isAttachedToWindow());
    }

    @Test
    public void lockSwitchShowsTheLockIcon() {
        // The switch is built with a null attribute set, as code would build it; a thumb that is
        // an IconicsDrawable shows the lock icon was set.
        assertTrue(new LockAppSwitch(context, null).getThumbDrawable() instanceof IconicsDrawable);
    }

    private void bringToFront(String packageName) {
        // Each event is stamped with the current time, so the latest call marks the latest
        // foreground app.
        shadowOf(context.getSystemService(UsageStatsManager.class)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                        .setTimeStamp(System.currentTimeMillis())
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }
}
