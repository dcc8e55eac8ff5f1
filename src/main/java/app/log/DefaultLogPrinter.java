/*
 * Passes Logger's error and debug lines straight to the platform log, under the given tag, at the
 * matching level.
 */
package app.log;

import android.util.Log;

/**
 * Logger's printer: writes to android.util.Log.
 */
public class DefaultLogPrinter implements Logger.LogPrinter {

    @Override
    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
