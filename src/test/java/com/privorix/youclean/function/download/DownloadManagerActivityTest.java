/*
 * Seeds four files under external storage and opens DownloadManagerActivity with AsyncTasks run
 * inline. The tests then check how the scan sorts the files into five pager tabs, what a tap on a
 * file opens, that a recreated activity fills its lists again, that LoadFilesTask hands its
 * results over through a main-thread handler, and how delete behaves. The helpers select a tab,
 * let the pager settle and read that tab fragment's RecyclerView adapter, so each check sees the
 * rows a user would see.
 */
package com.privorix.youclean.function.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.privorix.youclean.R;
import com.privorix.youclean.TabPagerAdapter;
import com.privorix.youclean.function.app.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    private File pdf;
    private DownloadManagerActivity activity;

    @Before
    public void seedFiles() throws IOException {
        // The executor override must be in place before the activity is built, or the scan started
        // during setup would stay queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the scan runs at once
        write("Download/photo.jpg");
        pdf = write("Download/papers/report.pdf");
        write("Download/setup.bin");
        write("Bluetooth/song.mp3");
        activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private static File write(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs creates folders such as Download/papers, which the storage root lacks.
        file.getParentFile().mkdirs();
        // Each file gets 100 zero bytes; the tests depend only on the folder and the extension.
        Files.write(file.toPath(), new byte[100]);
        return file;
    }

    /** Shows the tab and returns its list. */
    private RecyclerView tab(int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        // The 50 ms idle lets the pager create the tab's fragment, so getView below has a view to
        // search.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((TabPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    private String tabs() {
        List<String> tabs = new ArrayList<>();
        // 5 is the number of tabs: All, Media, Documents, Bluetooth and Other.
        for (int i = 0; i < 5; i++) {
            List<String> names = new ArrayList<>();
            for (AppItem file : ((AllAdapter) tab(i).getAdapter()).getData()) {
                names.add(file.getLabel());
            }
            // Sorting by natural order makes the string independent of the scan order.
            names.sort(null);
            tabs.add(((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getPageTitle(i) + "=" + names);
        }
        return String.join(" ", tabs);
    }

    @Test
    public void filesLandInTheirTabsAndOpenWithTheirMimeType() {
        // song.mp3 appears in both Media and Bluetooth, so one file can belong to several tabs;
        // setup.bin matches no other group and lands in Other.
        assertEquals("All=[photo.jpg, report.pdf, setup.bin, song.mp3] Media=[photo.jpg, song.mp3] "
                + "Documents=[report.pdf] Bluetooth=[song.mp3] Other=[setup.bin]", tabs());

        RecyclerView documents = tab(2);
        // Documents holds only report.pdf, so position 0 is that file.
        documents.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals(Uri.fromFile(pdf), intent.getData());
    }

    @Test
    public void aRecreatedScreenShowsItsFilesAgain() {
        // recreate() tears the activity down and builds it again, so the check runs against the
        // new instance's lists.
        activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().recreate().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("All=[photo.jpg, report.pdf, setup.bin, song.mp3] Media=[photo.jpg, song.mp3] "
                + "Documents=[report.pdf] Bluetooth=[song.mp3] Other=[setup.bin]", tabs());
    }

    @Test
    public void theScanFillsTheTabsListsOnTheMainThread() throws Exception {
        HashMap<String, List<AppItem>> lists = new HashMap<>();
        // The keys are the tab titles from the string resources; the lookups of "All" below rely
        // on R.string.all resolving to that text.
        for (int id : new int[]{R.string.all, R.string.media, R.string.document, R.string.bluetooth, R.string.other}) {
            lists.put(activity.getString(id), new ArrayList<>());
        }
        // doInBackground is called directly on a plain thread, so its results can reach the lists
        // only through the main-looper handler.
        Thread scan = new Thread(() -> new LoadFilesTask(new Handler(getMainLooper()), activity, lists).doInBackground());
        scan.start();
        scan.join();
        // Right after the thread ends the lists are still empty, which proves the adding was
        // posted rather than done on the scan thread; idling the looper then delivers all four
        // files.
        assertEquals(0, lists.get("All").size());
        shadowOf(getMainLooper()).idle();
        assertEquals(4, lists.get("All").size());
    }

    @Test
    public void deleteSaysWhenNothingIsCheckedAndElseDropsTheCheckedFileFromEveryTab() {
        activity.findViewById(R.id.btn_clean).performClick();
        // With nothing checked, the button only shows this toast.
        assertEquals("You have not selected any file", ShadowToast.getTextOfLatestToast());

        // Tab 3 is Bluetooth, whose only row is song.mp3; its checkbox is clicked rather than the
        // row, so the file is selected rather than opened.
        tab(3).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ck_selected).performClick();
        activity.findViewById(R.id.btn_clean).performClick();
        // The count is still 1, so the second delete showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());
        // song.mp3 is gone from All and Media as well, not only from the tab where it was checked.
        assertEquals("All=[photo.jpg, report.pdf, setup.bin] Media=[photo.jpg] "
                + "Documents=[report.pdf] Bluetooth=[] Other=[setup.bin]", tabs());
    }
}
