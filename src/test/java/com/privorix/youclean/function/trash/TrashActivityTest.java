/*
 * Robolectric tests of the trash screen write files of known sizes on external storage, let the
 * scan sort them into a junk group and a media group, delete the selected junk and scan again.
 * Other tests cover a clean started while a scan's end is still queued (by capturing AsyncTask
 * work and running it by hand), TrashScanTask filling the media group while the junk group is
 * expanded, and FileTypeChecker's extension rules. rows reads the adapter's data, group picks the
 * n-th group row among them, and awaitScan waits until both groups report isLoading true.
 */
package com.privorix.youclean.function.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TrashActivityTest {

    private File log, cache, jpg, mp3, plain;
    private TrashActivity activity;
    private RecyclerView list;

    @Before
    public void seedStorage() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        log = write(new File(root, "app/debug.log"), 1000);
        cache = write(new File(root, "app/cache/img.cache"), 3000);
        jpg = write(new File(root, "DCIM/photo.jpg"), 500);
        mp3 = write(new File(root, "Music/song.mp3"), 700);
        // notes has no extension, so it should appear in neither group; every test checks it
        // survives or is absent.
        plain = write(new File(root, "notes"), 200);
    }

    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        // An array of zero bytes gives the file exactly the requested length.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private void start() {
        activity = Robolectric.buildActivity(TrashActivity.class).setup().get();
        list = activity.findViewById(R.id.rview);
    }

    private List<MultiItemEntity> rows() {
        return ((TrashAdapter) list.getAdapter()).getData();
    }

    private GroupItem group(int index) {
        // File rows of an expanded group are skipped, so index counts groups only; get throws if
        // there are fewer groups.
        return (GroupItem) rows().stream().filter(r -> r instanceof GroupItem).skip(index).findFirst().get();
    }

    /** Runs the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void awaitScan() throws InterruptedException {
        await(() -> group(0).isLoading() && group(1).isLoading());
        // One more looper run so the adapter shows the finished groups.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View row(int position) {
        // Works only for a row that is laid out; otherwise the holder is null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(GroupItem group) {
        List<String> names = new ArrayList<>();
        // A group with no sub-items reads as "", which the race test checks.
        if (group.getSubItems() != null) {
            for (FileItem item : group.getSubItems()) {
                names.add(item.getName() + "=" + item.getSize() + (item.isSelected() ? "+" : "-"));
            }
        }
        // Sorted, so the expected strings do not depend on scan order; each entry is name=size,
        // with + when selected.
        names.sort(null);
        return String.join(",", names);
    }

    @Test
    public void scansGroupsCleansTheSelectedFilesAndScansAgain() throws Exception {
        File big = new File(Environment.getExternalStorageDirectory(), "backup/disk.img");
        big.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 10 × 1024 × 1024 = 10,485,760 bytes.
            file.setLength(10 * 1024 * 1024); // a large file of no listed kind is junk too
        }
        start();
        awaitScan();
        assertEquals("Junk files", group(0).getTitle());
        assertEquals("debug.log=1000+,disk.img=10485760+,img.cache=3000+", names(group(0)));
        // The group size is the sum of its selected files: 1,000 + 10,485,760 + 3,000 =
        // 10,489,760.
        assertEquals(10489760, group(0).getSize());
        assertEquals("Media files", group(1).getTitle());
        assertEquals("photo.jpg=500-,song.mp3=700-", names(group(1)));

        row(0).performClick(); // expands the junk group: its three files follow it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The three file rows follow the group in an order that is not fixed, so the cache file is
        // found by name.
        for (int i = 1; i <= 3; i++) {
            if (((FileItem) rows().get(i)).getName().equals("img.cache")) {
                row(i).findViewById(R.id.selection_toggle).performClick(); // left unselected
            }
        }
        // With img.cache deselected: 10,489,760 − 3,000 = 10,486,760.
        assertEquals(10486760, group(0).getSize());
        // Removing deletes the selected junk files and scans again.
        activity.findViewById(R.id.remove_button).performClick();
        awaitScan();

        assertFalse(log.exists() || big.exists());
        assertTrue(cache.exists() && jpg.exists() && mp3.exists() && plain.exists());
        // After the rescan both groups are collapsed, leaving only the two group rows.
        assertEquals(2, rows().size());
        // The kept cache file comes back selected, as a fresh scan marks junk.
        assertEquals("img.cache=3000+", names(group(0)));
        assertEquals("photo.jpg=500-,song.mp3=700-", names(group(1)));

        activity.findViewById(R.id.menu).performClick(); // the rescan asked for in the menu area
        // The menu's dialog must be confirmed before the rescan starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitScan();
        assertEquals("img.cache=3000+", names(group(0)));
    }

    @Test
    public void cleanWhileTheScanIsFinishingStartsOneNewScan() throws Exception {
        List<Runnable> scans = new ArrayList<>();
        // AsyncTask work is collected here instead of run, so the test decides when each
        // background step happens.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        start();
        // The scan has found the files but its end has not reached the main thread yet.
        scans.remove(0).run();
        activity.findViewById(R.id.remove_button).performClick();
        // The click queued one more task, run here; remove(0) throws if it queued none.
        scans.remove(0).run();
        awaitScan();

        // Both junk files were selected by default in the first scan, so both are gone; disk.img
        // is not created in this test.
        assertFalse(log.exists() || cache.exists());
        assertEquals("", names(group(0)));
        assertEquals("photo.jpg=500-,song.mp3=700-", names(group(1)));
    }

    @Test
    public void mediaReachTheirGroupWhileTheJunkGroupIsExpanded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Junk starts expanded, with its one file row right after it, so media sits at index 2,
        // not 1.
        GroupItem junk = new GroupItem("junk", 0, "{gmi-chevron-down}", true);
        GroupItem media = new GroupItem("media", 0, "{gmi-chevron-right}", false);
        FileItem shown = new FileItem("old.log", 1, "/old.log", null, true, junk);
        junk.addSubItem(shown);
        junk.setExpanded(true);
        ArrayList<MultiItemEntity> items = new ArrayList<>();
        items.add(junk);
        items.add(shown);
        items.add(media);

        // No executor is overridden in this test, so the task runs in the background and posts to
        // the main looper.
        new TrashScanTask(new Handler(Looper.getMainLooper()), context, items).execute();
        await(media::isLoading);
        assertTrue(junk.isLoading());
        // Both media files reach the media group, not the row after junk's header.
        assertEquals("photo.jpg=500-,song.mp3=700-", names(media));
    }

    @Test
    public void fileKindsAreToldByExtension() {
        // Upper-case JPG still counts as an image.
        assertTrue(FileTypeChecker.isImageFile("/sdcard/DCIM/A.JPG"));
        assertTrue(FileTypeChecker.isVideoFile("/sdcard/clip.mp4"));
        assertTrue(FileTypeChecker.isAudioFile("/sdcard/song.mp3"));
        assertTrue(FileTypeChecker.isMediaFile("/sdcard/song.mp3") && FileTypeChecker.isMediaFile("/a/b.webp"));
        assertFalse(FileTypeChecker.isMediaFile("/sdcard/notes.txt"));
        // png with no dot before it is the whole name, not an extension.
        assertFalse(FileTypeChecker.isImageFile("/sdcard/png"));
        // mp4 in a directory name does not count; only the file name's extension does.
        assertFalse(FileTypeChecker.isVideoFile("/sdcard/mp4.d/readme"));
    }
}
