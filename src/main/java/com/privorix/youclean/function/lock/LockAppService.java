/*
 * Polls once a second for the foreground app and shows the lock overlay over any package that
 * LockPrefs marks as locked. The polling subscription is kept in a static Disposable, so repeated
 * starts do not stack and cancelPending can stop it from outside. lastPackage holds the most
 * recently unlocked package. unlockCallback sets it on success, and the check clears it when an
 * unlocked app other than this one comes to the front. Until then, returning to the unlocked app
 * does not show the lock again.
 */
package com.privorix.youclean.function.lock;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.privorix.youclean.function.lock.model.AppInfo;
import com.privorix.youclean.util.AppInfoHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LockAppService extends Service {
    private UsageStatsManager usageStats;
    /**
     * Static, so it is shared by resetLastPackage and survives while the class stays loaded.
     */
    private static String lastPackage = "";
    private static Disposable pendingTask;

    /**
     * Only a successful unlock is recorded. A failed attempt leaves lastPackage as it was.
     */
    private LockScreenManager.LockResultListener unlockCallback = (success, packageName) -> {
        if (!success) {
            return;
        }
        lastPackage = packageName;
    };

    /**
     * 关闭任务
     */
    public static void cancelPending() {
        if (pendingTask != null && !pendingTask.isDisposed()) {
            pendingTask.dispose();
        }
    }

    /**
     * 重置最后一个应用包名
     */
    public static void resetLastPackage() {
        lastPackage = "";
    }

    /**
     * 检查前台应用
     */
    private void checkForegroundApp() {
        String pkgName = getForegroundPackage(getApplicationContext());
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        boolean isLocked = LockPrefs.isPackageLocked(getApplicationContext(), pkgName);

        // Does nothing while the app just unlocked stays in front, and never acts for this app's
        // own package.
        if (!lastPackage.equalsIgnoreCase(pkgName) && !pkgName.equalsIgnoreCase(getPackageName())) {
            if (isLocked) {
                //锁定
                AppInfo appInfo = AppInfoHelper.loadAppInfo(this, pkgName);
                LockScreenManager.getInstance(this).showLock(appInfo, unlockCallback);
            } else {
                LockScreenManager.getInstance(this).removeLockView();
                // another app is in front: the app unlocked last is guarded again
                resetLastPackage();
            }
        }
    }

    /**
     * 调度任务
     */
    private void scheduleCheck() {
        // interval emits on RxJava's computation scheduler by default, so observeOn moves each
        // check to the main thread.
        Observable
                .interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored so onStartCommand can tell whether polling is active and
                        // cancelPending can stop it.
                        pendingTask = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        checkForegroundApp();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取当前前台应用包名
     *
     * @param context 上下文
     * @return 前台应用包名
     */
    public String getForegroundPackage(Context context) {
        String pkgName = "";
        // Below API 21 it takes the top activity of the first running task. On newer versions it
        // reads usage events from the last 10 s and keeps the package of the latest
        // MOVE_TO_FOREGROUND. For example, if A comes forward at -8 s and B at -3 s, the result is
        // B. With no such event in the window it returns "", and the check skips that tick.
        if (Build.VERSION.SDK_INT < 21) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                pkgName = tasks.get(0).topActivity.getPackageName();
            }
        } else {
            long ts = System.currentTimeMillis();
            if (usageStats == null) {
                // The string is the name of the usage stats system service.
                usageStats = (UsageStatsManager) context.getSystemService("usagestats");
            }
            UsageEvents usageEvents = usageStats.queryEvents(ts - 10000, ts);
            UsageEvents.Event event = new UsageEvents.Event();

            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    pkgName = event.getPackageName();
                }
            }

            if (!TextUtils.isEmpty(pkgName)) {
                return pkgName;
            }

        }
        return pkgName;
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPending();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no locked apps, polling stops. Otherwise a timer starts only when none is active,
        // so starting the service again on each pause does not add timers.
        if (LockPrefs.getLockedApps(this).size() == 0) {
            cancelPending();
        } else {
            if (pendingTask == null || pendingTask.isDisposed()) {
                scheduleCheck();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
