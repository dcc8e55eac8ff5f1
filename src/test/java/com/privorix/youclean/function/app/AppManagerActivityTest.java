/*
 * Checks AppManagerActivity's three tabs: installed user apps, APK files found on storage, and
 * system apps. Before each test three fake packages are installed, two user apps and one flagged
 * as a system app, each backed by a real temporary 2048-byte APK file. The tab helper builds the
 * activity on first use, then selects a page and reads the list from the fragment behind it. Row
 * clicks, check boxes and buttons are driven, and the intents they start are read from the shadow
 * activity after the main looper is idled.
 */
package com.privorix.youclean.function.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.TabPagerAdapter;
import com.privorix.youclean.function.download.DownloadManagerActivity;
import com.privorix.youclean.function.trash.FileItem;
import com.privorix.youclean.function.trash.GroupItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /**
     * Package records are written into this package manager's shadow, and the activity reads them
     * from it.
     */
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    private AppManagerActivity activity;

    @Before
    public void installApps() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the loads and scans run at once
        shadowOf(pm).installPackage(info("org.example.mail", "Mail", 0));
        shadowOf(pm).installPackage(info("org.example.notes", "Notes", 0));
        // FLAG_SYSTEM is the only difference that puts Settings on the system tab and keeps it off
        // the user tab.
        shadowOf(pm).installPackage(info("org.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM));
    }

    /** A package whose APK is 2048 bytes. */
    private static PackageInfo info(String name, String label, int flags) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // sourceDir points at a real file on disk holding 2048 zero bytes, which is the size the
        // user tab shows.
        info.applicationInfo.sourceDir = Files.write(File.createTempFile(name, ".apk").toPath(), new byte[2048]).toString();
        return info;
    }

    /** Shows the tab and returns its list. */
    private RecyclerView tab(int index, int listId) {
        // The activity is built only once per test, so later calls switch pages on the same
        // instance.
        if (activity == null) {
            activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        }
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // Idling for 50 ms lets the page change and the fragment's view creation run before the
        // list is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((TabPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(listId);
    }

    private static List<String> packages(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (AppItem app : ((UninstallAdapter) list.getAdapter()).getData()) {
            names.add(app.getPackageName());
        }
        // Sorting by natural order makes the comparison independent of the adapter's list order.
        names.sort(null);
        return names;
    }

    private static View row(RecyclerView list, String packageName) {
        // Idling first lets any pending list change be bound, so positions match the adapter's
        // current data.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        List<AppItem> apps = ((UninstallAdapter) list.getAdapter()).getData();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageName().equals(packageName)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // The error names the missing package so a failed lookup shows which row was expected.
        throw new AssertionError(packageName);
    }

    private void assertStarted(String action, String data) {
        // Idling runs any posted work that starts the activity; getNextStartedActivity then
        // consumes that intent.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void userAppsAreUninstalledByRowOrCheckBoxAndTheLinkOpensDownloads() {
        RecyclerView users = tab(0, R.id.clean_listview);
        // The app under test is itself installed, so it appears among the user apps beside the two
        // fakes.
        assertEquals("[com.privorix.youclean, org.example.mail, org.example.notes]", packages(users).toString());

        TextView size = row(users, "org.example.mail").findViewById(R.id.app_size_text_view);
        assertEquals(Formatter.formatFileSize(activity, 2048), size.getText().toString());
        // Clicking a row asks for confirmation; the positive button then starts the package's
        // uninstall.
        row(users, "org.example.mail").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(Intent.ACTION_DELETE, "package:org.example.mail");
        // The uninstalled package leaves the list at once, without a rescan.
        assertEquals("[com.privorix.youclean, org.example.notes]", packages(users).toString());

        // Ticking a check box and pressing btn_clean uninstalls the ticked apps through the same
        // delete intent.
        row(users, "org.example.notes").findViewById(R.id.app_check_box).performClick();
        activity.findViewById(R.id.btn_clean).performClick();
        assertStarted(Intent.ACTION_DELETE, "package:org.example.notes");
        assertEquals("[com.privorix.youclean]", packages(users).toString());

        activity.findViewById(R.id.layout_downloads).performClick();
        assertEquals(DownloadManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemAppsTabListsOnlySystemAppsAndOpensTheirDetails() {
        RecyclerView system = tab(2, R.id.all_apps_recycler_view);
        assertEquals("[org.example.settings]", packages(system).toString());
        // System rows hide their check box, so they cannot be picked for bulk uninstall.
        assertEquals(View.GONE, row(system, "org.example.settings").findViewById(R.id.app_check_box).getVisibility());
        row(system, "org.example.settings").performClick();
        // System apps open their settings details page instead of being uninstalled.
        assertStarted("android.settings.APPLICATION_DETAILS_SETTINGS", "package:org.example.settings");
    }

    private File apk(String path, String packageName) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Each APK is 1000 zero bytes; only the archive info registered below decides which
        // package it counts as.
        Files.write(file.toPath(), new byte[1000]);
        // The package manager is told what package the file holds, so the scan can compare it with
        // installed apps.
        shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), info(packageName, packageName, 0));
        return file;
    }

    @Test
    public void apkFilesAreFiledUnderInstalledOrNotInstalled() throws IOException {
        File mail = apk("Download/mail.apk", "org.example.mail");
        File game = apk("Download/old-game.apk", "org.example.game");
        RecyclerView list = tab(1, R.id.recyclerView);
        Button button = activity.findViewById(R.id.clean_button);
        // mail.apk matches the installed org.example.mail and lands under Installed;
        // org.example.game is not installed.
        assertEquals("Installed=[mail.apk], Not installed=[old-game.apk]", groups(list));
        assertEquals("Clean", button.getText().toString());

        // Once the files are gone a rescan finds none, and the button then only scans.
        mail.delete();
        game.delete();
        // With both files deleted, pressing Clean rescans and finds none, after which the button
        // text becomes Scan.
        button.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Installed=[], Not installed=[]", groups(list));
        assertEquals("Scan", button.getText().toString());
    }

    @Test
    public void apksOfInstalledAppsAloneCanBeCleanedAndADeletedOneLeavesItsGroup() throws IOException {
        apk("Download/mail.apk", "org.example.mail");
        RecyclerView list = tab(1, R.id.recyclerView);
        assertEquals("Clean", ((Button) activity.findViewById(R.id.clean_button)).getText().toString());

        // Position 0 is the expanded Installed group header, so position 1 is the file under it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the expanded group's APK
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        GroupItem installed = (GroupItem) ((InstallAdapter) list.getAdapter()).getData().get(0);
        assertEquals("Installed=[], Not installed=[]", groups(list));
        // The group's size drops to 0 once its only file is deleted, matching its now empty list.
        assertEquals(0, installed.getSize());
    }

    private static String groups(RecyclerView list) {
        List<String> groups = new ArrayList<>();
        // Only GroupItem entries are listed; the file rows between them are skipped here.
        for (Object item : ((InstallAdapter) list.getAdapter()).getData()) {
            if (item instanceof GroupItem) {
                List<String> names = new ArrayList<>();
                List<FileItem> files = ((GroupItem) item).getSubItems();
                // A group whose sub-item list is null is reported as empty rather than failing.
                for (int i = 0; files != null && i < files.size(); i++) {
                    names.add(files.get(i).getName());
                }
                groups.add(((GroupItem) item).getTitle() + "=" + names);
            }
        }
        return String.join(", ", groups);
    }
}
