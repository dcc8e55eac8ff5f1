/*
 * Shows the cache trash screen. It starts a TrashScanTask when created and gets the task's
 * progress and results back through its handler. It lets the user delete the selected files and
 * scan again. The items list is shared state: the adapter and each scan task get it, and
 * cleanTrash and restartScan clear it back to the two default groups before a new task fills it.
 * Message 100 sizes and colors the path bar, 102 shows the current file and running total, and 101
 * installs the finished list and re-enables the clean button. At most one task is held at a time.
 */
package com.privorix.youclean.function.trash;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.system.ShellExecutor;
import com.privorix.youclean.system.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存垃圾清理界面
 */
public class TrashActivity extends AppCompatActivity implements TrashAdapter.SelectionListener {

    private static final String TAG = "TrashActivity";

    /**
     * Walked by cleanTrash and getSelectedSize; it is replaced by the scan result on message 101
     * and reset to the default groups before each new scan.
     */
    private ArrayList<MultiItemEntity> items;
    private TrashAdapter adapter;

    private ImageView progressImage;
    private RotateAnimation spinAnimation;

    private TextView totalSizeText; // Shows the size value
    private TextView formattedSizeText; // Shows the label with the formatted size
    private TextView fileSizeText; // Shows the size unit
    private RecyclerView recyclerView;
    private RelativeLayout confirmLayout;
    private Button cleanButton;
    /**
     * Serves both as the current path label and as the colored progress bar whose width message
     * 100 sets.
     */
    private TextView pathText;

    /**
     * Set back to null when message 101 arrives or on back press, which lets restartScan create a
     * fresh task.
     */
    private TrashScanTask scanTask;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TrashActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Built on the current thread's Looper, so when the activity is created on the main thread the
     * scan task's messages are handled there and may touch views.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Scan progress: current file and size so far
                case 102:
                    // msg.obj must be a ScanProgress with a non-null file, or the cast or
                    // getAbsolutePath fails.
                    ScanProgress scanProgress = (ScanProgress) msg.obj;
                    long currValue = scanProgress.getSize();
                    pathText.setText(scanProgress.getFile().getAbsolutePath());
                    // The same byte count is split into a two-decimal number here and its unit
                    // below, while formattedSizeText shows the platform's formatted size after the
                    // label.
                    totalSizeText.setText(String.format("%.2f", SystemInfo.toReadableSize(currValue)));
                    formattedSizeText.setText(getString(R.string.cache_files) + android.text.format.Formatter.formatFileSize(TrashActivity.this, currValue));
                    fileSizeText.setText(SystemInfo.getSizeUnit(currValue));
                    break;
                // Scan finished with the result list
                case 101:
                    // Re-enables the button that a clean click disabled and hides the spinner
                    // shown then.
                    cleanButton.setText(getString(R.string.clean_trash));
                    cleanButton.setEnabled(true);
                    setProgressVisible(false);
                    // The scan result becomes the shared list, so later cleans and size sums walk
                    // the scanned groups.
                    items = (ArrayList<MultiItemEntity>) msg.obj;
                    pathText.setText("scan complete");
                    adapter.replaceData(items);
                    adapter.notifyDataSetChanged();
                    // Dropping the finished task lets restartScan build a new one, since an
                    // AsyncTask can execute only once.
                    scanTask = null;
                    break;
                // Progress bar color and width, plus the total size
                case 100:
                    // arg1 is the scan percentage; msg.obj must be a Long byte total because it is
                    // cast to long below.
                    int percent = msg.arg1;
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    int screenWidth = SystemInfo.getScreenWidth(TrashActivity.this);
                    // Adding one makes 0 percent still draw a sliver; e.g. percent 49 on a
                    // 1080-pixel screen gives 50 * 1080 / 100 = 540 pixels and wp 0.5, which falls
                    // in the third band.
                    int fixWidth = (percent + 1) * screenWidth / 100;
                    double wp = fixWidth * 1.0f / screenWidth;
                    int color;
                    // Five bands of 0.2 each pick the gradient's end color, from the first below
                    // 0.2 to the last at 0.8 and above.
                    if (wp < 0.2) {
                        color = 0xFF00FF00;
                    } else if (wp < 0.4) {
                        color = 0xFF6B8E23;
                    } else if (wp < 0.6) {
                        color = 0xFFFFD700;
                    } else if (wp < 0.8) {
                        color = 0xFFEE7942;
                    } else {
                        color = 0xFFFF0000;
                    }

                    // The bar fades from white at the top left to the band color at the bottom
                    // right.
                    gradientDrawable.setColors(new int[]{
                        0xFFFFFFFF, color
                    });

                    // The cast requires pathText's parent to be a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pathText.getLayoutParams();
                    params.width = fixWidth;
                    pathText.setLayoutParams(params);
                    pathText.setBackground(gradientDrawable);
                    Log.e(TAG, "msg.obj: " + msg.obj);
                    totalSizeText.setText(String.format("%.2f", SystemInfo.toReadableSize((long) msg.obj)));
                    formattedSizeText.setText(getString(R.string.cache_files) + android.text.format.Formatter.formatFileSize(TrashActivity.this, (long) msg.obj));
                    fileSizeText.setText(SystemInfo.getSizeUnit((long) msg.obj));
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_clean);
        progressImage = (ImageView) findViewById(R.id.image_progress);
        // The spinner stays hidden until a clean starts.
        progressImage.setVisibility(View.GONE);

        // Setups our toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_trash_clean);
        setSupportActionBar(toolbar);

        // Shows the back button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Gets the reference of our UI elements

        totalSizeText = (TextView) findViewById(R.id.selected_file_size);
        fileSizeText = (TextView) findViewById(R.id.selected_file_size_unit);
        formattedSizeText = (TextView) findViewById(R.id.formatted_size);
        cleanButton = (Button) findViewById(R.id.remove_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second clean until message 101 from the following
                // scan re-enables it.
                cleanButton.setEnabled(false);
                setProgressVisible(true);
                cleanTrash();
            }
        });
        confirmLayout = (RelativeLayout) findViewById(R.id.menu);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showConfirmDialog();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rview);
        // Creates our linear layout for our recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        items = createInitialItems();
        // createInitialItems also reassigns the items field, so after this line the field and the
        // adapter hold the same second list, and the list built on the line above is no longer
        // used.
        adapter = new TrashAdapter(this, createInitialItems(), this);
        recyclerView.setAdapter(adapter);
        pathText = (TextView) findViewById(R.id.tv_path);

        // The task shares this list and reports back through messages 100, 101 and 102 on the
        // handler.
        scanTask = new TrashScanTask(handler, this, items);
        scanTask.execute();
    }

    /**
     * Deletes the path of every selected FileItem in every group, then resets the list to the two
     * empty default groups and starts a new scan to refill it. Deletion follows each file's own
     * flag; a group's flag is only logged. The deletes run on the calling thread before the new
     * scan starts.
     */
    private void cleanTrash() {
        Iterator<MultiItemEntity> level0It = items.iterator();
        while (level0It.hasNext()) {
            MultiItemEntity entity = level0It.next();
            if (!(entity instanceof GroupItem)) {
                continue;
            }
            GroupItem level0Item = (GroupItem) entity;
            if (level0Item.isSelected()) {
                Log.e(TAG, "level0Item: " + level0Item.getTitle());
            }
            List<FileItem> fileItems = level0Item.getSubItems();
            // Groups not yet filled by a scan have no children and are skipped.
            if (fileItems == null || fileItems.size() <= 0) {
                continue;
            }
            Iterator<FileItem> level1It = fileItems.iterator();
            while (level1It.hasNext()) {
                FileItem level1Item = level1It.next();
                if (level1Item.isSelected()) {
                    deleteRecursively(new File(level1Item.getPath()));
                }
            }
        }
        items.clear();
        addDefaultGroups(items);
        adapter.notifyDataSetChanged();
        // A task can run only once: a scan still running is cancelled and a new one is kept, so a
        // rescan or onDestroy can cancel it.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = new TrashScanTask(handler, this, items);
        scanTask.execute();
    }


    /**
     * Deletes the children before their directory because File.delete removes only empty
     * directories. A link to a directory is deleted as a link, without descending into its target.
     * If listFiles returns null the directory itself is still tried, and delete failures are
     * ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory() && !isSymlink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Resolves the parent canonically, then compares the file's canonical path with its absolute
     * path, so any difference comes from the last name resolving elsewhere; e.g. link /p/l
     * pointing to /q gives /q against /p/l, so true. A file with no parent is checked as it
     * stands, and an IOException counts as a link so the caller does not descend.
     */
    private static boolean isSymlink(File file) {
        try {
            File parent = file.getParentFile();
            File candidate = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
            return !candidate.getCanonicalFile().equals(candidate.getAbsoluteFile());
        } catch (IOException e) {
            return true;
        }
    }

    private ArrayList<MultiItemEntity> createInitialItems() {
        // Stores the new list in the items field as well as returning it.
        items = new ArrayList<>();
        addDefaultGroups(items);
        return items;
    }

    /**
     * Sums the sizes of the selected files across all groups and ignores each group's own size and
     * flag; e.g. selected files of 1000 and 2000 bytes give 3000.
     */
    private long getSelectedSize() {
        long size = 0;
        Iterator<MultiItemEntity> level0It = items.iterator();
        while (level0It.hasNext()) {
            MultiItemEntity entity = level0It.next();
            if (!(entity instanceof GroupItem)) {
                continue;
            }
            GroupItem level0Item = (GroupItem) entity;
            List<FileItem> fileItems = level0Item.getSubItems();
            if (fileItems != null && fileItems.size() > 0) {
                Iterator<FileItem> level1It = fileItems.iterator();
                while (level1It.hasNext()) {
                    FileItem level1Item = level1It.next();
                    if (level1Item.isSelected()) {
                        size += level1Item.getSize();
                    }
                }
            }
        }
        return size;
    }

    private void addDefaultGroups(ArrayList<MultiItemEntity> items) {
        int[] titleIds = {
            R.string.files_deleted,
            R.string.notable_folders
        };
        for (int i = 0; i < titleIds.length; i++) {
            // Every default group starts selected except notable_folders, and each starts with
            // size 0 and a collapsed chevron.
            boolean selected = titleIds[i] != R.string.notable_folders;
            items.add(new GroupItem(getString(titleIds[i]), 0, "{gmi-chevron-right}",
                selected));
        }
    }

    /**
     * Clears the list to the default groups and starts a scan over the same list. It sets
     * scanLevel to 4 before execute.
     */
    private void restartScan() {
        items.clear();
        addDefaultGroups(items);
        adapter.notifyDataSetChanged();
        // Only a running task is cancelled and dropped; any other task still held is kept and
        // executed below.
        if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
            scanTask = null;
        }
        if (scanTask == null) {
            scanTask = new TrashScanTask(handler, this, items);
        }
        scanTask.scanLevel = 4;
        scanTask.execute();
    }

    private void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.scan_confrim_title)
            .setMessage(R.string.scan_confrim_message)
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.rescan, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartScan();
                }
            })
            .create();
        dialog.show();
    }

    //----------------------------
    // Helper methods
    //----------------------------

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressImage.setVisibility(View.VISIBLE);
        } else {
            progressImage.setVisibility(View.GONE);
        }
    }

    //---------------------------------------
    // TrashAdapter SelectionListener Methods
    //---------------------------------------

    @Override
    public void onSelectionChanged(boolean selected) {

    }

    @Override
    public void onSelectedSizeChanged(long size) {
        // The size argument is ignored and the total is recomputed from all selected files, so the
        // button always shows the full selected total.
        cleanButton.setText(getString(R.string.clean_trash) + " " + android.text.format.Formatter.formatFileSize(this, getSelectedSize()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the progress animation

        if (spinAnimation != null) {
            spinAnimation.cancel();
        }

        // Stops our search process
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            scanTask.cancel(true);
            scanTask.setCancelFlag(true);
        }
        Log.e(TAG, "zzx==>onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only a running task is cancelled and dropped here.
        if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
            scanTask = null;
        }

        Log.e(TAG, "zzx==>onBackPressed");
        super.onBackPressed();
    }
}
