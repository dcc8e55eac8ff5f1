package com.privorix.youclean.function.memory;

import android.app.ActivityManager;
import android.content.Context;

import com.privorix.youclean.function.killer.ProcessScanner;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;
import com.privorix.youclean.system.SystemInfo;

import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

/**
 * Running apps and their memory for the memory screen. All amounts are in kB.
 */
public class MemoryScanner {
    private Context context;
    private ActivityManager activityManager;
    private ProcessScanner processScanner;

    public MemoryScanner(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        processScanner = new ProcessScanner(context);
    }

    /**
     * One item per running app, with its private dirty memory in kB; whitelisted apps come
     * marked.
     */
    public ObservableOnSubscribe<AppMemoryItem> scanProcesses() {
        return processScanner.loadRunningApps();
    }

    /** Total RAM in kB. */
    public int getTotalMemory() {
        return (int) (SystemInfo.getTotalMemory(context) / 1024);
    }

    /**
     * Kills the background processes of each app and returns the memory they held, e.g. "123MB"
     * ("0MB" when under 1 MB).
     */
    public String killProcesses(ArrayList<AppMemoryItem> items) {
        int freed = 0;
        for (AppMemoryItem item : items) {
            activityManager.killBackgroundProcesses(item.getPackageName());
            freed += item.getSize();
        }
        return AppMemoryItem.formatMegabytes(freed);
    }
}
