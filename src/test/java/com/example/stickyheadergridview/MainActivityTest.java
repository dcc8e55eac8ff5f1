package com.example.stickyheadergridview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void groupsCopiesAndDeletesTheCheckedOnes() throws Exception {
        List<File> files = MediaStoreFake.seed();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An interrupted permission request delivers empty results.
        activity.onRequestPermissionsResult(102, new String[0], new int[0]);
        Launcher.settle(3500);

        // Each picture's copy joins its group even where the other group's copy lies between them
        // by size; the picture without a copy is dropped; all but each group's first are checked.
        GridView grid = activity.findViewById(R.id.asset_grid);
        assertEquals("IMG_0.png 1 false, IMG_2.jpg 1 true, IMG_1.png 2 false, IMG_3.jpg 2 true, ",
                describe(grid.getAdapter()));

        // Unticking every copy by hand, then turning "Copies" off and on, ticks the copies again
        // and the delete icon acts on them.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        CheckBox copies = activity.findViewById(R.id.grid_delete_check);
        copies.setChecked(false);
        copies.setChecked(true);
        activity.findViewById(R.id.grid_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm != null && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // IMG12.jpg, whose name differs from IMG_2.jpg where the "_" is, stays.
        assertTrue(files.get(0).exists() && files.get(1).exists() && files.get(5).exists());
        assertFalse(files.get(2).exists() || files.get(3).exists());
        assertEquals("IMG_0.png 1 false, IMG_1.png 2 false, ", describe(grid.getAdapter()));
    }

    @Test
    public void compressesTheCheckedOnes() throws Exception {
        List<File> files = MediaStoreFake.seed();
        List<Runnable> work = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        Intent intent = new Intent().putExtra("CompressSize", "cmpSize");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Launcher.settle(500);
        GridView grid = activity.findViewById(R.id.asset_grid);
        activity.findViewById(R.id.btn_activity_main_check_all).performClick();
        grid.performItemClick(null, 4, 4);
        activity.findViewById(R.id.grid_delete).performClick();
        Thread worker = new Thread(work.get(0));
        worker.start();
        worker.join();

        // The grid's list changes on the main thread once the work is done; only the five
        // compressed files are scanned; the file that holds no picture keeps its bytes.
        assertEquals(6, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IMG_4.png -1 false, ", describe(grid.getAdapter()));
        assertEquals(5, ShadowMediaScannerConnection.getSavedPaths().size());
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(null));
        assertEquals(10, files.get(5).length());
    }

    private static String describe(ListAdapter adapter) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageItem item = (ImageItem) adapter.getItem(i);
            text.append(new File(item.getPath()).getName()).append(' ').append(item.getGroup())
                    .append(' ').append(item.isChecked()).append(", ");
        }
        return text.toString();
    }
}
