package com.example.stickyheadergridview;

/** Work for a BackgroundTaskRunner: doWork runs off the main thread, then onComplete. */
public interface TaskCallback {
	void doWork();

	void onComplete(boolean completed);
}
