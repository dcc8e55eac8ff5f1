/*
 * Runs one query for all external images on a new worker thread and posts the cursor to the main
 * looper, so the callback runs on the main thread.
 */
package com.example.stickyheadergridview;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/** Queries the gallery's images once, off the main thread, and hands the cursor back on it. */
public class MediaQueryLoader {
	private static final String[] COLUMNS = { "_id", "_data", "width", "_size", "date_modified", "date_added" };
	private final Context context;

	public interface QueryCallback {
		void onQueryComplete(Cursor cursor);
	}

	public MediaQueryLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public void load(final QueryCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor found = context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, null);
				// A null query result becomes an empty cursor with the same columns, so the
				// callback never gets null; nothing here closes the cursor.
				final Cursor cursor = found != null ? found : new MatrixCursor(COLUMNS);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onQueryComplete(cursor);
					}
				});
			}
		}).start();
	}
}
