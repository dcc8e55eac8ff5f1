/*
 * Drives MainActivity under Robolectric and checks what a user sees: the consent dialog and its
 * links, the tab pager, the home storage, memory and speed figures, the tool grid and shortcuts,
 * and the device-info page. Each test starts the activity through start, which builds it to the
 * resumed state and then calls Launcher.settle before any assertions. The network speed monitor
 * keeps a static listener list and instance, and SpUtils keeps a static cache, so several tests
 * reset that shared state before starting. PointerMeter is also drawn on its own, with native
 * graphics, to check what a redraw leaves in its bitmaps.
 */
package com.privorix.youclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privorix.youclean.function.app.AppManagerActivity;
import com.privorix.youclean.function.download.DownloadManagerActivity;
import com.privorix.youclean.function.games.GamesActivity;
import com.privorix.youclean.function.killer.KillerActivity;
import com.privorix.youclean.function.lock.LockAppActivity;
import com.privorix.youclean.function.memory.CleanMemoryActivity;
import com.privorix.youclean.function.notification.NotificationActivity;
import com.privorix.youclean.function.speed.ShadowUidTrafficStats;
import com.privorix.youclean.function.speed.SpeedActivity;
import com.privorix.youclean.function.trash.TrashActivity;
import com.privorix.youclean.system.NetworkSpeedMonitor;
import com.privorix.youclean.system.SpUtils;
import com.privorix.youclean.widget.PointerMeter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.prepareStorage();
        // SpUtils caches its preferences in statics, which outlive each test's application
        Field instances = SpUtils.class.getDeclaredField("instances");
        // getDeclaredField can return a field that is not public, so setAccessible is needed
        // before the static map can be read and cleared.
        instances.setAccessible(true);
        ((SimpleArrayMap<?, ?>) instances.get(null)).clear();
    }

    private MainActivity start(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, so the views and the consent dialog exist by the
        // time the activity is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Launcher.settle(500);
        return activity;
    }

    @Test
    public void firstStartAsksForConsentUntilConfirmed() throws Exception {
        start(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming must close the dialog and record consent; the second start below reuses the
        // same preferences.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());

        // Resetting the shadow's record means a null latest dialog can only come from the second
        // start showing none.
        ShadowDialog.reset();
        start(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentLinksOpenThePagesAndCancelClosesTheApp() throws Exception {
        MainActivity activity = start(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        // The consent text carries clickable spans; the first opens the privacy page and the
        // second opens the user page, each passed as the url extra of the started activity.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) content.getText())
                .getSpans(0, content.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(content);
        assertEquals("file:///android_asset/privacy.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(content);
        assertEquals("file:///android_asset/user.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Cancel finishes the activity rather than just closing the dialog.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabExtraSelectsThePage() throws Exception {
        // The tab extra is zero-based: 2 selects the third page of view_pager.
        MainActivity activity = start(new Intent().putExtra("tab", 2));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        // The Files tab's titles name the pages under them.
        android.support.v4.app.FragmentPagerAdapter files = (android.support.v4.app.FragmentPagerAdapter)
                ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter();
        assertEquals("Files FileListFragment, Photos PhotoListFragment",
                files.getPageTitle(0) + " " + files.getItem(0).getClass().getSimpleName() + ", "
                        + files.getPageTitle(1) + " " + files.getItem(1).getClass().getSimpleName());
        // onNewIntent on a running activity must move the pager too, not only the extra read at
        // creation.
        activity.onNewIntent(new Intent().putExtra("tab", 1));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void homeShowsStorageAndMemoryFigures() throws Exception {
        MainActivity activity = start(new Intent());
        TextView storage = activity.findViewById(R.id.detector_left_1).findViewById(R.id.detail_message);
        TextView storagePercent = activity.findViewById(R.id.detector_left_1).findViewById(R.id.percent_text);
        // 16,000,000 blocks of 4 KiB with 10,000,000 free: 37 % used
        assertEquals("24.58 GB/65.54 GB", storage.getText().toString());
        assertEquals("37%", storagePercent.getText().toString());
        TextView memory = activity.findViewById(R.id.detector_left_2).findViewById(R.id.detail_message);
        // Memory figures depend on the host, so only the number-MB/number-MB shape is checked.
        assertTrue(memory.getText().toString().matches("[0-9.]+MB/[0-9.]+MB"));
    }

    @Test
    @Config(shadows = ShadowUidTrafficStats.class)
    public void speedGaugeFirstReadingLeavesOutBytesSentBeforeTheStart() throws Exception {
        // The monitor's listeners are static: an earlier test's monitor must stop sampling first
        Object earlier = ReflectionHelpers.getStaticField(NetworkSpeedMonitor.class, "instance");
        // Cancelling the earlier monitor's timer keeps its samples from reaching listeners
        // registered by this test.
        if (earlier != null && ReflectionHelpers.getField(earlier, "timer") != null) {
            ((java.util.Timer) ReflectionHelpers.getField(earlier, "timer")).cancel();
        }
        Launcher.settle(100);
        // With the static instance cleared, the activity below has to create a fresh monitor that
        // takes its baseline at this start.
        ReflectionHelpers.setStaticField(NetworkSpeedMonitor.class, "instance", null);
        ShadowUidTrafficStats.setUidTraffic(RuntimeEnvironment.getApplication().getApplicationInfo().uid, 0, 0, 0, 0);
        // 20 << 20 is 20,971,520 bytes sent before the start while the app's own UID counters are
        // zero; a first reading of "0 B/s" shows those earlier bytes are left out of the rate.
        ShadowTrafficStats.setTotalTxBytes(20 << 20);
        MainActivity activity = start(new Intent());
        Launcher.settle(1000);
        // detailText is read from the gauge view's field rather than from any TextView.
        assertEquals("0 B/s", ReflectionHelpers.getField(activity.findViewById(R.id.detector_right_2), "detailText"));
    }

    @Test
    public void panelsLetGoOfTheSpeedMonitorAndReceiversWhileDetached() throws Exception {
        MainActivity activity = start(new Intent());
        View details = activity.findViewById(R.id.details);
        Object detectorListener = ReflectionHelpers.getField(activity.findViewById(R.id.free_detector), "speedListener");
        List<?> listeners = ReflectionHelpers.getStaticField(NetworkSpeedMonitor.class, "listeners");
        ViewGroup home = (ViewGroup) details.getParent();
        ViewGroup scroll = (ViewGroup) home.getParent();
        // Removing the home panel detaches both the details view and the free detector, and each
        // must remove its own listener from the static list.
        scroll.removeView(home);
        assertFalse(listeners.contains(details) || listeners.contains(detectorListener));
        // Re-attaching must register both again, so detaching is not a one-way teardown.
        scroll.addView(home);
        assertTrue(listeners.contains(details) && listeners.contains(detectorListener));
        scroll.removeView(home);
        // The battery panel gets no assertion: the test passes only if detaching, re-attaching and
        // detaching it again throws nothing.
        View battery = activity.findViewById(R.id.battery_info);
        ViewGroup info = (ViewGroup) battery.getParent();
        info.removeView(battery);
        info.addView(battery);
        info.removeView(battery);
    }

    @Test
    public void speedTileShowsDownloadThenUpload() throws Exception {
        MainActivity activity = start(new Intent());
        NetworkSpeedMonitor.SpeedListener listener = ReflectionHelpers.getField(activity.findViewById(R.id.free_detector), "speedListener");
        // Zeroing lastUpdate means the call below sees no earlier update time.
        ReflectionHelpers.setField(listener, "lastUpdate", 0L);
        // The first argument ends up in net_percent_text and the second in net_speed_text; 2 << 20
        // is 2,097,152.
        listener.onSpeedUpdate("down", "up", 2 << 20);
        assertEquals("down", ((TextView) activity.findViewById(R.id.net_percent_text)).getText().toString());
        assertEquals("up", ((TextView) activity.findViewById(R.id.net_speed_text)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void meterRedrawShowsOnlyTheCurrentTexts() {
        PointerMeter meter = new PointerMeter(RuntimeEnvironment.getApplication(), null);
        meter.layout(0, 0, 200, 200);
        meter.setFuncName("Battery");
        meter.setDetailText("80%");
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        meter.draw(canvas);
        // Clearing both texts and drawing again must wipe the earlier "Battery" and "80%" from the
        // internal bitmaps rather than draw over them.
        meter.setFuncName("");
        meter.setDetailText("");
        meter.draw(canvas);
        Bitmap empty = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A fresh ARGB_8888 bitmap of the same size is fully transparent, so equality means
        // nothing is left in funcBitmap.
        assertTrue(empty.sameAs(ReflectionHelpers.getField(meter, "funcBitmap")));
        assertTrue(empty.sameAs(ReflectionHelpers.getField(meter, "detailBitmap")));
    }

    @Test
    public void deviceInfoPageFillsFromItsTasks() throws Exception {
        MainActivity activity = start(new Intent().putExtra("tab", 3));
        // The extra wait gives the device-info page's tasks time to fill the text views before
        // they are read.
        Launcher.settle(1000);
        assertEquals(android.os.Build.MANUFACTURER, ((TextView) activity.findViewById(R.id.text_device_name)).getText().toString());
        assertEquals("4.29 GB", ((TextView) activity.findViewById(R.id.text_device_date)).getText().toString());
        assertEquals(String.valueOf(com.privorix.youclean.system.SystemInfo.getCpuCoreCount()),
                ((TextView) activity.findViewById(R.id.core_count)).getText().toString());
        // The root text differs by host, so the test only checks that it was filled in.
        assertNotEquals("", ((TextView) activity.findViewById(R.id.text_root)).getText().toString());
    }

    @Test
    public void toolsGridCellsOpenTheirScreens() throws Exception {
        MainActivity activity = start(new Intent().putExtra("tab", 1));
        RecyclerView grid = activity.findViewById(R.id.function_list);
        // Entries match grid positions 1 to 9; the two nulls mark cells whose click starts no
        // activity.
        Class<?>[] screens = {LockAppActivity.class, NotificationActivity.class, AppManagerActivity.class,
                GamesActivity.class, SpeedActivity.class, null, null,
                com.example.stickyheadergridview.MainActivity.class, DownloadManagerActivity.class};
        for (int position = 1; position <= 9; position++) {
            grid.scrollToPosition(position);
            Launcher.settle(100);
            // Scrolling first and settling lets the grid bind the view holder, so
            // findViewHolderForAdapterPosition does not return null for cells off screen.
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            Class<?> expected = screens[position - 1];
            // getNextStartedActivity consumes each started intent, so every click is checked
            // against its own start or its lack of one.
            assertEquals("cell " + position, expected == null ? null : expected.getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
        // A recreated view lists each cell once.
        android.support.v4.app.Fragment tools = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        activity.getSupportFragmentManager().beginTransaction().detach(tools).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tools).commitNow();
        // A count of 11 after detach and attach shows the rebuilt view does not append its cells
        // to the existing list a second time.
        assertEquals(11, ((RecyclerView) tools.getView().findViewById(R.id.function_list)).getAdapter().getItemCount());
    }

    @Test
    public void homeShortcutsOpenTheirScreens() throws Exception {
        MainActivity activity = start(new Intent());
        int[] shortcuts = {R.id.killer_text, R.id.memory_text, R.id.storage_text, R.id.speed_text};
        Class<?>[] screens = {KillerActivity.class, CleanMemoryActivity.class, TrashActivity.class, SpeedActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            activity.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // These are the same figures as the home detector: 24.58 GB used of 65.54 GB.
        assertEquals("Used: 24.58 GB/65.54 GB", ((TextView) activity.findViewById(R.id.storage_summary)).getText().toString());
        // Used space is 6,000,000 of 16,000,000 blocks, a ratio of 0.375; the bar shows 37 rather
        // than 38, so the fraction is dropped.
        assertEquals(37, ((android.widget.ProgressBar) activity.findViewById(R.id.storage_bar)).getProgress());
    }
}
