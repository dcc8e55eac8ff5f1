/*
 * Robolectric tests drive the memory-boost screen against running apps that Launcher seeds and a
 * shadow ActivityManager that reports per-pid private dirty memory as set in setUp. The first test
 * checks the row order, a boost of two selected apps, and the panel links shown after a boost. The
 * second checks the empty-selection toast, select all, the sub-megabyte result and the list's
 * return once five minutes have passed. Background loading and killing are waited on by await,
 * which alternates real sleeps with runs of the main looper.
 */
package com.privorix.youclean.function.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;
import com.privorix.youclean.function.killer.KillerActivity;
import com.privorix.youclean.function.trash.TrashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowProcessMemory.class)
public class CleanMemoryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The shadow keeps its memory map and killed list in static fields, so they outlive a
        // test; without this, the second test would still see Chat and Music in the killed list.
        ShadowProcessMemory.clear();
        // A recent clean hides the list, as the second test shows, so 0 puts the last clean far in
        // the past and the list appears.
        ReflectionHelpers.setStaticField(RecommendPanel.class, "lastCleanTime", 0L);
        Launcher.prepareStorage();
        Launcher.seedRunningApps(context);
        ShadowProcessMemory.setPrivateDirty(1000, 150_000); // Chat
        ShadowProcessMemory.setPrivateDirty(1002, 60_000); // Music
        ShadowProcessMemory.setPrivateDirty(1004, 9); // Maps, under 10 kB: left out, as are the others at 0
        ShadowProcessMemory.setPrivateDirty(1010, 70_000); // Home: whitelisted, so locked and sorted 10 MB lower
    }

    @Test
    public void listsAppsByMemoryBoostKillsTheSelectedAndThePanelOpensKillerAndTrash() throws Exception {
        CleanMemoryActivity activity = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.process_list);
        // The list is filled off the main thread, so rows appear only after the looper runs; Maps
        // at 9 kB and the zero-memory pids give no row, leaving three.
        await(() -> list.getChildCount() == 3);
        assertRow(list.getChildAt(0), "Chat", 150_000, false);
        assertRow(list.getChildAt(1), "Music", 60_000, false);
        // Home shows its real 70,000 kB but, ranked 10 MB lower, falls behind Music's 60,000 kB.
        assertRow(list.getChildAt(2), "Home", 70_000, true);
        // The three rows sum to 280,000 kB, and 280,000 / 1024 ≈ 273.4, shown as 273.
        assertEquals("273", text(activity, R.id.memory_used));
        assertEquals("3 apps", text(activity, R.id.process_count));

        list.getChildAt(0).findViewById(R.id.check).performClick();
        list.getChildAt(1).findViewById(R.id.check).performClick();
        // Chat and Music are checked: 150,000 + 60,000 = 210,000 kB, and 210,000 / 1024 ≈ 205.1,
        // shown as 205MB.
        assertEquals("Boost 205MB", text(activity, R.id.button_clean));
        activity.findViewById(R.id.button_clean).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the spinner, for 5 s at least
        // The toast comes only after the spinner's minimum time; await's 8 s limit leaves room for
        // those 5 s.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the checked packages are killed, in row order; Home's package is not among them.
        assertEquals(Arrays.asList("com.example.chat", "com.example.music"), ShadowProcessMemory.killed);
        assertEquals("205MB of memory freed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.button_clean).getVisibility());

        // A new screen opened within five minutes of the boost gets no list adapter and no boost
        // button, only the recommend panel.
        CleanMemoryActivity again = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        assertNull(((RecyclerView) again.findViewById(R.id.process_list)).getAdapter());
        assertEquals(View.GONE, again.findViewById(R.id.button_clean).getVisibility());
        again.findViewById(R.id.title_killer).performClick();
        // getNextStartedActivity consumes the recorded intent, so the next check sees only the
        // trash screen's start.
        assertEquals(KillerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.title_trash).performClick();
        assertEquals(TrashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boostNeedsASelectionReportsUnderOneMegabyteAsCleanAndTheListIsBackAfterFiveMinutes() throws Exception {
        CleanMemoryActivity activity = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.process_list);
        await(() -> list.getChildCount() == 3);
        // With no row checked, the click only shows the nothing_to_clean toast.
        activity.findViewById(R.id.button_clean).performClick();
        assertEquals(context.getString(R.string.nothing_to_clean), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.select_all).performClick();
        // The idle lets the rows rebind so their check boxes show the new state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.check)).isChecked());
        }

        // Called directly with "0MB", the result below one megabyte gives the clean_complete toast
        // instead of a freed-amount message.
        activity.onCleanFinished("0MB");
        assertEquals(context.getString(R.string.clean_complete), ShadowToast.getTextOfLatestToast());
        // 301,000 ms is five minutes and one second before now, just past the five-minute limit.
        ReflectionHelpers.setStaticField(RecommendPanel.class, "lastCleanTime", System.currentTimeMillis() - 301_000);
        CleanMemoryActivity later = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        RecyclerView laterList = later.findViewById(R.id.process_list);
        await(() -> laterList.getChildCount() == 3);
        assertEquals(View.VISIBLE, later.findViewById(R.id.button_clean).getVisibility());
        // Nothing was killed here: the boost never ran, since onCleanFinished was called directly.
        assertTrue(ShadowProcessMemory.killed.isEmpty());
    }

    private void assertRow(View row, String label, int kB, boolean locked) {
        assertEquals(label, ((TextView) row.findViewById(R.id.text_process_name)).getText().toString());
        // Sizes are given in kB and multiplied by 1024 to bytes, so Formatter yields the same
        // locale text the row shows.
        assertEquals(Formatter.formatFileSize(context, kB * 1024L),
                ((TextView) row.findViewById(R.id.text_usage)).getText().toString());
        assertEquals(locked, row.findViewById(R.id.text_lock).getVisibility() == View.VISIBLE);
    }

    private static String text(CleanMemoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper while the app's background work goes on, until done or 8 s passed. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 160 rounds of 50 ms: the sleep lets background threads advance, and idleFor moves
        // the looper clock forward so delayed posts, such as the spinner's end, come due.
        for (int waited = 0; waited < 8000 && !done.getAsBoolean(); waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // When the 8 s pass first, the condition is still false and the test fails here.
        assertTrue(done.getAsBoolean());
    }
}
