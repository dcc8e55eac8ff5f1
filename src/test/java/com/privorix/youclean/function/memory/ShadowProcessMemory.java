package com.privorix.youclean.function.memory;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric's ShadowActivityManager answers no process memory (its service proxy returns null)
 * and keeps only the last package passed to killBackgroundProcesses. This one answers each pid's
 * private dirty memory as set here (0 kB for others) and records every killed package.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    private static final Map<Integer, Integer> privateDirty = new ConcurrentHashMap<>();
    public static final List<String> killed = new CopyOnWriteArrayList<>();

    public static void setPrivateDirty(int pid, int kB) {
        privateDirty.put(pid, kB);
    }

    public static void clear() {
        privateDirty.clear();
        killed.clear();
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPrivateDirty = privateDirty.getOrDefault(pids[i], 0);
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
        super.killBackgroundProcesses(packageName);
    }
}
