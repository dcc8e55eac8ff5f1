/*
 * Builds a fresh list of AppMemoryItem entries on each subscription to loadRunningApps. It walks
 * up to 100 running services and skips entries equal to one already emitted. Each entry gets its
 * icon, label, system flag, private dirty memory and a whitelist flag before it is emitted. The
 * memory helpers read whole-megabyte values from /proc/meminfo, and the percentage methods combine
 * them.
 */
package com.privorix.youclean.function.killer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class fetches information about currently running services such as
 * memory usage, the app name and app icon, as well as the name of the
 * currently running foreground package.
 */
public class ProcessScanner {
    private Context context;
    private ActivityManager activityManager;
    private PackageManager packageManager;

    public ProcessScanner(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = this.context.getPackageManager();
    }

    private List<String> getWhitelist() {
        // The list holds the home launcher's package, the current foreground package (which may be
        // null), and each name in the comma list. For example, "com.privorix.youclean," splits
        // into one entry, because String.split drops trailing empty strings.
        List<String> whiteList = new ArrayList<>();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityInfo launcherInfo = launcherIntent.resolveActivityInfo(packageManager, 0);
        whiteList.add(launcherInfo.packageName);

        whiteList.add(getForegroundPackage());
        String ignoredPackageNames = "com.privorix.youclean,";
        whiteList.addAll(Arrays.asList(ignoredPackageNames.split(",")));
        return whiteList;
    }

    public float getAvailableMemory() {
        // This skips two lines and reads the second token of the third line of /proc/meminfo, a
        // figure in kB. Any failure returns 0.
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            reader.readLine();
            reader.readLine();
            int kilobytes = Integer.valueOf(reader.readLine().split("\\s+")[1]
            );
            reader.close();
            // Integer division truncates before the cast. For example, 2047999 kB becomes 1999 MB,
            // not 2000.
            return (int) (kilobytes / 1024L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getAvailableMemoryPercent() {
        float available = getAvailableMemory();
        float total = getTotalMemory();
        // For example, 1500 MB available of 6000 MB gives 25. When both reads fail, 0/0 is NaN,
        // which casts to 0.
        return (int) (available / total * 100f);
    }

    public int getUsedPercent() {
        // When the available-memory read fails, the result is 100.
        return 100 - getAvailableMemoryPercent();
    }

    public String getForegroundPackage() {
        String currentPackage = context.getPackageName();
        String foregroundPackage = null;
        // The first task's top activity counts as the foreground. When that belongs to this app,
        // the second task is used instead. With no tasks, the result is null.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks.size() > 0) {
            foregroundPackage = tasks.get(0).topActivity.getPackageName();
            if (tasks.size() > 1 && foregroundPackage.equals(currentPackage) && tasks.get(1) != null) {
                foregroundPackage = tasks.get(1).topActivity.getPackageName();
            }
        }
        return foregroundPackage;
    }

    public float getTotalMemory() {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // The second token of the first line of /proc/meminfo, in kB, is converted to whole MB
            // the same way as in getAvailableMemory.
            int kilobytes = Integer.valueOf(reader.readLine().split("\\s+")[1]);
            reader.close();
            return (int) (kilobytes / 1024L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isSystemApp(ApplicationInfo appInfo) {
        // Updated system apps are checked first, so they count as user apps even when FLAG_SYSTEM
        // is also set.
        if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return false;
        }
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }

    public ObservableOnSubscribe<AppMemoryItem> loadRunningApps() {
        return new ObservableOnSubscribe<AppMemoryItem>() {
            @Override
            public void subscribe(ObservableEmitter<AppMemoryItem> emitter) {
                // At most 100 services are fetched, and the whitelist is rebuilt for each one.
                List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
                List<AppMemoryItem> emittedItems = new ArrayList<>();
                for (ActivityManager.RunningServiceInfo service : services) {
                    AppMemoryItem item = new AppMemoryItem();
                    int pid = service.pid;
                    item.setPid(pid);
                    String packageName = service.process;
                    item.setWhitelisted(getWhitelist().contains(packageName));
                    item.setPackageName(packageName);
                    // Duplicates are found by AppMemoryItem equality. At this point only the pid,
                    // the whitelist flag and the package name have been set.
                    if (emittedItems.contains(item)) {
                        continue;
                    }
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        ApplicationInfo ai = packageInfo.applicationInfo;
                        item.setIcon(ai.loadIcon(packageManager));
                        item.setLabel(ai.loadLabel(packageManager).toString());
                        item.setSystemApp(isSystemApp(ai));

                        // This takes the total private dirty memory, in kB, of the service's
                        // process id.
                        int memUse = activityManager.getProcessMemoryInfo(new int[]{pid})[0].getTotalPrivateDirty();
                        item.setSize(memUse);
                    } catch (Exception e) {
                        // Any failure, such as a process name like "com.example.app:sync" that is
                        // not a package, keeps the raw name as the label and marks the entry as a
                        // system app. The size stays unset.
                        item.setLabel(packageName);
                        item.setSystemApp(true);
                    }
                    emittedItems.add(item);
                    emitter.onNext(item);
                }
                // Completion is signalled only after every service has been walked.
                emitter.onComplete();
            }
        };
    }

}
