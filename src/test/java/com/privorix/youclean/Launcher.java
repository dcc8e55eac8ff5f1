package com.privorix.youclean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app as a device would: the manifest's launcher activity, or the class named by
 * -Dactivity=, then writes a screenshot to target/screens/<SimpleName>.png.
 * Run it with: mvn -q test -Dtest=Launcher [-Dactivity=com.privorix.youclean.function.trash.TrashActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        seedJunkFiles();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(3000);
        screenshot(activity, type.getSimpleName());
    }

    /** A few files on the emulated external storage for the junk scan: logs, a cache, photos. */
    static void seedJunkFiles() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.app/cache");
        dir.mkdirs();
        Files.write(new File(dir, "crash.log").toPath(), new byte[12_000]);
        Files.write(new File(dir, "thumbs.cache").toPath(), new byte[250_000]);
        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        photos.mkdirs();
        Files.write(new File(photos, "IMG_0001.jpg").toPath(), new byte[1_500_000]);
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(new File(photos, "sticker.webp"))) {
            picture.compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        Files.write(new File(photos, "notes").toPath(), new byte[300]);
    }

    /** Lets the main looper and the app's background work run for that many milliseconds. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        return file;
    }
}
