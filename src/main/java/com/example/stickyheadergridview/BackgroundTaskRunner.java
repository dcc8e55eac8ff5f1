package com.example.stickyheadergridview;

import android.content.Context;

/** Runs a TaskCallback on a new background thread each time start() is called. */
public class BackgroundTaskRunner {
	private final TaskCallback callback;

	public BackgroundTaskRunner(Context context, TaskCallback callback) {
		this.callback = callback;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.doWork();
				callback.onComplete(true);
			}
		}).start();
	}
}
