/*
 * Keeps the image rows in one static list that seed fills, query reads and delete prunes, so seed
 * must run before the provider is queried. query returns every row whatever it is asked. delete
 * asks a throwaway in-memory SQLite database whether each row's path matches the caller's
 * selection, then drops every matching row and tries to delete its file.
 */
package com.example.stickyheadergridview;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The device's media provider for tests: serves the seeded image rows and, as the real one does,
 * deletes the files of the rows a selection matches together with the rows.
 */
public class MediaStoreFake extends ContentProvider {
    /**
     * Each row holds _id, the _data path, width, _size, date_modified and date_added, in the
     * column order query declares. The list is static so it outlives each provider instance
     * Robolectric creates.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /**
     * Writes five pictures (IMG_0..4: two pictures, their re-saved smaller copies, one other
     * picture; sizes in that order, largest first) and IMG12.jpg, which holds no picture, into DCIM,
     * registers them and grants storage.
     */
    public static List<File> seed() throws IOException {
        // Grants storage write permission up front, so a permission check finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers this class under the media authority, so resolver calls on MediaStore URIs
        // reach it.
        Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // The list is static, so rows left by an earlier seed in the same JVM are cleared here.
        rows.clear();
        List<File> files = new ArrayList<>();
        // The scene index for each file: IMG_0 and IMG_2 draw scene 0, IMG_1 and IMG_3 draw scene
        // 1, and IMG_4 draws scene 2, so files 2 and 3 repeat the first two pictures.
        int[] scenes = {0, 1, 0, 1, 2};
        for (int i = 0; i < scenes.length; i++) {
            boolean copy = i == 2 || i == 3;
            // Copies are 240 px wide and saved as JPEG, originals 300 px and PNG. The height is
            // two thirds of the width: 300 gives 200 and 240 gives 160.
            int width = copy ? 240 : 300;
            File file = new File(dir, "IMG_" + i + (copy ? ".jpg" : ".png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture(scenes[i], width, width * 2 / 3).compress(copy ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, out);
            }
            // The recorded _size is set by index, not taken from the file length: (5 - i) * 100000
            // runs from 500000 for IMG_0 down to 100000 for IMG_4.
            rows.add(new Object[] {i, file.getPath(), width, (5 - i) * 100000L, 1700000000L + i, 0});
            files.add(file);
        }
        File other = new File(dir, "IMG12.jpg");
        // These are plain text bytes under a .jpg name, so no image decoder can read them. Its
        // recorded size of 50000 is the smallest of all rows.
        Files.write(other.toPath(), "no picture".getBytes());
        rows.add(new Object[] {5, other.getPath(), 300, 50000L, 1700000005L, 0});
        files.add(other);
        return files;
    }

    private static Bitmap picture(int scene, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling by one hundredth of each side lets the scenes below be drawn in a 100 by 100
        // space whatever the bitmap size.
        canvas.scale(width / 100f, height / 100f);
        Paint paint = new Paint();
        canvas.drawColor(scene == 0 ? 0xff1a237e : 0xffffffff);
        paint.setColor(scene == 0 ? 0xffffeb3b : 0xffd32f2f);
        if (scene == 0) {
            canvas.drawCircle(30, 50, 25, paint);
            canvas.drawRect(65, 15, 90, 85, paint);
        } else if (scene == 1) {
            for (int x = 0; x < 100; x += 25) {
                canvas.drawRect(x, 0, x + 12, 100, paint);
            }
        } else {
            paint.setShader(new LinearGradient(0, 0, 100, 0, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP));
            canvas.drawPaint(paint);
        }
        return bitmap;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are all ignored, and the rows come back in
        // insertion order.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "width", "_size", "date_modified", "date_added"});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // A null path gives an in-memory database, used only to evaluate the selection.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Removing through the iterator keeps the loop valid while matched rows are dropped.
        for (Iterator<Object[]> it = rows.iterator(); it.hasNext(); ) {
            // The query binds the row's path to the first ? and selectionArgs[0] to the second, so
            // the selection must hold exactly one placeholder, and an empty selectionArgs would
            // throw.
            String path = (String) it.next()[1];
            // SQLite applies the selection to the row's _data, as in the real provider's table.
            if (DatabaseUtils.longForQuery(db, "SELECT count(*) FROM (SELECT ? AS _data) WHERE " + selection,
                    new String[] {path, selectionArgs[0]}) > 0) {
                it.remove();
                // The count only includes files actually deleted, so a matched row whose file is
                // already gone is removed but not counted.
                count += new File(path).delete() ? 1 : 0;
            }
        }
        db.close();
        return count;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
