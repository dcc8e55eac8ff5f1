/*
 * Fills a simulated device with data for the app's screens, then launches one activity and saves a
 * screenshot of it. launch runs the seed helpers before the activity is built, so that setup
 * already finds the packages, files, preferences, services and system state they create;
 * seedTraffic acts only for the speed screen. The helpers are public or package-level so other
 * tests can reuse them: settle advances the main looper in step with real time, and screenshot
 * measures, lays out and draws the window. The @Config pins a 360 by 640 dp xhdpi screen and
 * installs shadows for per-uid traffic and process memory.
 */
package com.privorix.youclean;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.function.memory.ShadowProcessMemory;
import com.privorix.youclean.function.speed.ShadowUidTrafficStats;
import com.privorix.youclean.service.NotificationManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would: the manifest's launcher activity, or the class named by
 * -Dactivity=, then writes a screenshot to target/screens/<SimpleName>.png.
 * Run it with: mvn -q test -Dtest=Launcher [-Dactivity=com.privorix.youclean.function.trash.TrashActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowUidTrafficStats.class, ShadowProcessMemory.class})
public class Launcher {

    @Test
    public void launch() throws Exception {
        // seedGallery and seedProcessMemory need no context. seedProcessMemory's pids only mean
        // something once seedRunningApps has run, and seedGames names packages that
        // seedAppsAndDownloads installs.
        seedGallery();
        seedProcessMemory();
        Context context = RuntimeEnvironment.getApplication();
        prepareStorage();
        seedBattery(context);
        seedLockApps(context);
        seedJunkFiles();
        seedAppsAndDownloads(context);
        seedNotifications(context);
        seedGames(context);
        // This pauses the choreographer for the rest of the run, so later frames advance only
        // through settle.
        seedRunningApps(context);
        // An empty property selects the manifest's launcher activity below.
        String name = System.getProperty("activity", "");
        seedTraffic(context, name);
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // asSubclass throws ClassCastException at once if the named class is not an Activity, so a
        // wrong -Dactivity fails before anything is built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is attached and
        // shown before the screenshot.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds lets background loading and animations finish before the capture.
        settle(3000);
        screenshot(activity, type.getSimpleName());
    }

    /** A device's storage and memory: 64 GB of data partition, 40 GB of it free; 4 GB of RAM. */
    public static void prepareStorage() {
        // With ShadowStatFs's 4096-byte blocks, 16,000,000 blocks are about 65.5 billion bytes,
        // and the 10,000,000 free and available blocks are about 41 billion.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_000_000, 10_000_000, 10_000_000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB of total RAM; 3L << 29 below is 1.5 GiB available.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** The device's sticky battery state: 62 %, charging on AC. */
    static void seedBattery(Context context) {
        // Because the broadcast is sticky, any later registerReceiver for ACTION_BATTERY_CHANGED
        // gets this intent back at once. Level 62 on scale 100 reads as 62 %, and the voltage is
        // in millivolts.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 62)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
    }

    /** Gallery images for the similar-photo screen: two pictures, a copy of each, one other. */
    static void seedGallery() throws IOException {
        // This is the same seed the gallery grid tests use. It also grants storage write
        // permission for the whole run.
        com.example.stickyheadergridview.MediaStoreFake.seed();
    }

    // Each row holds a package and a label. Any third element marks a system app, since the seeds
    // test only the row length.
    static final String[][] LOCK_APPS = {{"org.example.mail", "Mail"}, {"org.example.photos", "Photos"},
            {"org.example.notes", "Notes"}, {"org.example.camera", "Camera", "system"}};

    /** App lock: four launcher apps (one a system app), Mail locked, and a saved pattern 0-1-2. */
    public static void seedLockApps(Context context) {
        for (String[] app : LOCK_APPS) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app[0];
            info.activityInfo.name = app[0] + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app[0];
            info.activityInfo.applicationInfo.nonLocalizedLabel = app[1];
            info.activityInfo.applicationInfo.flags = app.length > 2 ? ApplicationInfo.FLAG_SYSTEM : 0;
            // Each app resolves for the launcher intent, so a query for launchable apps lists all
            // four.
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        // apply updates the in-memory preferences at once, so the activity built later sees the
        // pattern and the locked set without waiting for the disk write.
        context.getSharedPreferences("lock_app", 0).edit().putString("lock_app_pwd", "0,1,2")
                .putStringSet("lock_app_set", Collections.singleton("org.example.mail")).apply();
    }

    /** The position of the seeded app's row with this label in an app list grouped by section. */
    public static int rowOf(List<MultiItemEntity> rows, String label) {
        // Scans from the top, skipping section headers and any row that is not an AppChildItem. A
        // label no row has runs past the end and throws IndexOutOfBoundsException.
        int position = 0;
        while (!(rows.get(position) instanceof AppChildItem)
                || !label.equals(((AppChildItem) rows.get(position)).getAppInfo().getLabel())) {
            position++;
        }
        return position;
    }

    /** A few files on the emulated external storage for the junk scan: logs, a cache, photos. */
    static void seedJunkFiles() throws IOException {
        // Junk in an app's external cache folder: a 12,000-byte log and a 250,000-byte cache file.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.app/cache");
        dir.mkdirs();
        Files.write(new File(dir, "crash.log").toPath(), new byte[12_000]);
        Files.write(new File(dir, "thumbs.cache").toPath(), new byte[250_000]);
        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        photos.mkdirs();
        // A zero-filled .jpg of 1.5 million bytes that no decoder can read as a picture. Next to
        // it go a real WebP image and notes, whose missing extension makes FileTypeChecker count
        // it as no media kind.
        Files.write(new File(photos, "IMG_0001.jpg").toPath(), new byte[1_500_000]);
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(new File(photos, "sticker.webp"))) {
            picture.compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        Files.write(new File(photos, "notes").toPath(), new byte[300]);
    }

    /** Network speed screen: a Wi-Fi network and three apps that use it (two moving data). */
    static void seedTraffic(Context context, String name) {
        // This runs only when the launched class name ends in .SpeedActivity, so a plain launcher
        // run never installs these three packages.
        if (!name.endsWith(".SpeedActivity")) return;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The extra info holds the network name in quotes, the form Android uses for Wi-Fi SSIDs.
        shadowOf(wifi).setExtraInfo("\"HomeWifi\"");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        String[] labels = {"Browser", "Music", "Mail"};
        // Mail's zeros make it the one app of the three that moves no data.
        long[] received = {48000, 6000, 0}, sent = {5000, 600, 0};
        for (int i = 0; i < labels.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + labels[i].toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = labels[i];
            // Uids run from 10100 to 10102, each matched below by setUidTraffic on the same uid.
            info.applicationInfo.uid = 10100 + i;
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            shadowOf(context.getPackageManager()).installPackage(info);
            // The shadow declared in @Config returns these counts for the uid; the last two
            // arguments are the received and sent values from the arrays above.
            ShadowUidTrafficStats.setUidTraffic(10100 + i, 1 << 20, 1 << 16, received[i], sent[i]);
        }
    }

    /** Memory boost: the private memory (kB) of seedRunningApps' first three processes. */
    static void seedProcessMemory() {
        // The pids match seedRunningApps, where pid = 1000 + i for the even index i: 1000 is Chat,
        // 1002 Music and 1004 Maps. Values are in kB, as MemoryScanner reports them, so 182,000 kB
        // is about 177 MB after dividing by 1024.
        ShadowProcessMemory.setPrivateDirty(1000, 182_000);
        ShadowProcessMemory.setPrivateDirty(1002, 96_000);
        ShadowProcessMemory.setPrivateDirty(1004, 41_000);
    }

    /** App manager and downloads: the lock apps installed as packages, files in Download and Bluetooth. */
    public static void seedAppsAndDownloads(Context context) throws IOException {
        for (int i = 0; i < LOCK_APPS.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = LOCK_APPS[i][0];
            // Update times are one day (86,400,000 ms) apart, so sorting by update time keeps the
            // LOCK_APPS order.
            info.lastUpdateTime = 1_760_000_000_000L + i * 86_400_000L;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.nonLocalizedLabel = LOCK_APPS[i][1];
            info.applicationInfo.flags = LOCK_APPS[i].length > 2 ? ApplicationInfo.FLAG_SYSTEM : 0;
            // The APK path points at a file created here, so size lookups read a real length.
            info.applicationInfo.sourceDir = new File(context.getCacheDir(), info.packageName + ".apk").getPath();
            try (RandomAccessFile apk = new RandomAccessFile(info.applicationInfo.sourceDir, "rw")) {
                // Each APK is (i + 2) * 3,300,000 bytes long: 6.6 million for Mail, 9.9 million
                // for Photos, up to 16.5 million for Camera.
                apk.setLength((i + 2) * 3_300_000L);
            }
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File bluetooth = new File(Environment.getExternalStorageDirectory(), "Bluetooth");
        download.mkdirs();
        bluetooth.mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // beach.jpg is the only real image in these two folders. The Download files are
        // zero-filled bytes of the sizes given.
        picture.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(new File(bluetooth, "beach.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(new File(download, "manual.pdf").toPath(), new byte[840_000]);
        Files.write(new File(download, "podcast.mp3").toPath(), new byte[3_200_000]);
        Files.write(new File(download, "backup.zip").toPath(), new byte[1_250_000]);
    }

    /** Game boost: Photos and Notes (installed by seedAppsAndDownloads) saved as games. */
    public static void seedGames(Context context) {
        // Saved as a string set, so the order of the two games is not kept.
        context.getSharedPreferences("games", 0).edit().putStringSet("games_list",
                new java.util.HashSet<>(java.util.Arrays.asList("org.example.photos", "org.example.notes"))).apply();
    }

    /** Notification cleaner: on, Mail enabled, access granted, and one Mail notification collected by the service. */
    public static NotificationManagerService seedNotifications(Context context) {
        // Switches the cleaner on and lists Mail as the only app it handles.
        context.getSharedPreferences("notification_settings", 0).edit().putBoolean("notification_enable", true)
                .putStringSet("notification_apps", Collections.singleton("org.example.mail")).apply();
        // Android records granted listener access by the flattened component in this setting, so a
        // check that reads it finds the service allowed.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationManagerService.class).flattenToString());
        // startCommand passes flags 0 and start id 1 after create has run.
        NotificationManagerService service = Robolectric.buildService(NotificationManagerService.class).create().startCommand(0, 1).get();
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.mail";
        // Installed so that lookups of the posting package find it.
        shadowOf(context.getPackageManager()).installPackage(app);
        Notification mail = new Notification.Builder(context).setSmallIcon(android.R.drawable.sym_action_email)
                .setContentTitle("Anna").setContentText("Lunch at noon?").build();
        post(service, app.packageName, 1, mail);
        return service;
    }

    /** Posts an app's notification as the system does: into the status bar, then to the listener service. */
    public static StatusBarNotification post(NotificationManagerService service, String app, int id, Notification notification) {
        // The app is both the package and the op package. The tag and group key are null, uid and
        // initial pid are 0, and the post time is now.
        StatusBarNotification posted = new StatusBarNotification(app, app, id, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // Adding the notification to the shadow's active list first means getActiveNotifications,
        // called from inside the callback, already returns it.
        shadowOf(service).addActiveNotification(posted);
        service.onNotificationPosted(posted);
        return posted;
    }

    /**
     * Running apps for the app killer: installed packages with one running service each, a home
     * launcher (whitelisted by ProcessScanner) and a platform package (left out by its prefix).
     * Frames then run only as the clock moves, as on a device, so its endless loading spin ends.
     */
    public static void seedRunningApps(Context context) {
        // The pause is global and stays set for the rest of the run.
        ShadowChoreographer.setPaused(true);
        String[] apps = {"com.example.chat", "Chat", "com.example.music", "Music", "org.example.maps", "Maps",
                "com.example.shop", "Shop", "net.example.news", "News", "com.example.home", "Home",
                "com.android.phone", "Phone"};
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // i steps by 2 over the package and label pairs, so the seven pids are 1000, 1002 and so
        // on up to 1012.
        for (int i = 0; i < apps.length; i += 2) {
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = apps[i];
            info.applicationInfo.nonLocalizedLabel = apps[i + 1];
            shadowOf(context.getPackageManager()).installPackage(info);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = apps[i];
            service.pid = 1000 + i;
            services.add(service);
        }
        // Sets all seven services as the running list in one call.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        // The home package is also installed in the loop above, so it is both a running app and
        // the resolved home activity.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Home";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /** Lets the main looper and the app's background work run for that many milliseconds. */
    public static void settle(long millis) throws InterruptedException {
        // Each 100 ms step moves the looper's clock and sleeps the same real time, so real
        // background threads keep pace. For example, 3000 runs thirty steps, and a value that is
        // not a multiple of 100 rounds up: 250 runs three.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A final idle runs whatever the last step posted, without moving the clock any further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The @Config qualifiers give 360 by 640 dp at xhdpi (2x), which is 720 by 1280 pixels.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out by hand with EXACTLY specs gives every view a full-screen frame
        // before drawing, whatever layout state setup left.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the working directory, which for a Maven
        // run is the project root.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        return file;
    }
}
