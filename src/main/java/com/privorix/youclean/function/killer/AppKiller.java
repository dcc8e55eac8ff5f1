/*
 * Finds running apps that can be cleaned, then force-stops them one at a time through the system
 * Settings screens with the help of an accessibility listener. start() collects items from
 * ProcessScanner on a worker thread, filters them, and passes each one to every registered
 * KillerView, then passes the whole list when the scan completes. showResults() registers the
 * listener and starts EmptyActivity with each item's package as an extra. The listener then taps
 * the force-stop and OK buttons when Settings shows the app details screen and its dialog. The
 * shared packageName field gates the listener, and it is cleared when a run finishes or fails.
 */
package com.privorix.youclean.function.killer;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.privorix.youclean.R;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;
import com.privorix.youclean.service.AccessibilityEventDispatcher;
import com.privorix.youclean.service.ABServices;
import com.privorix.youclean.service.AccessibilityEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppKiller implements KillerPresenter {
    private Context context;
    /**
     * Views told about scan and cleaning progress. The constructor adds the first one, and
     * attachView adds more without duplicates.
     */
    private List<KillerView> listeners = new ArrayList<>();
    /**
     * Created on first use by getAppLoader.
     */
    private ProcessScanner appLoader;
    /**
     * Package being cleaned right now. While it is null or empty, onEvent returns at once.
     */
    private String packageName;
    /**
     * Acts only while packageName is non-empty. showResults sets it for each app and clears it at
     * the end or on a failure, so Settings events outside a cleaning run are ignored.
     */
    private AccessibilityEventListener accessibilityListener = new AccessibilityEventListener() {

        // Settings package and screen class names that window events are matched against.
        String settingsPackage = "com.android.settings";
        String appDetailsClass = "com.android.settings.applications.InstalledAppDetailsTop";
        String alertDialogClass = "android.app.AlertDialog";
        // These are defaults only, because onEvent reloads both from string resources on every
        // event. The button text then follows the device language.
        String forceStopText = "FORCE STOP", okText = "OK";

        @Override
        public void onEvent(ABServices service, AccessibilityEvent accessibilityEvent) {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // Reads the resources here rather than in a field initializer, so the strings come
            // from the current configuration.
            forceStopText = context.getString(R.string.force_stop_str);
            okText = context.getString(R.string.ok_str);
            // Handles only a new window from the Settings package that has a source node to
            // search.
            if (accessibilityEvent != null && accessibilityEvent.getSource() != null && accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && accessibilityEvent.getPackageName().equals(settingsPackage)) {
                CharSequence className = accessibilityEvent.getClassName();
                // On the app details screen it taps Force stop and then presses Back. On the
                // confirmation dialog it taps OK and again presses Back.
                if (className.equals(appDetailsClass)) {
                    clickButtonsByText(accessibilityEvent, forceStopText);
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                }
                if (className.equals(alertDialogClass)) {
                    clickButtonsByText(accessibilityEvent, okText);
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                }
            }
        }
    };

    public AppKiller(Context context, KillerView listener) {
        this.context = context;
        this.listeners.add(listener);
    }

    /**
     * Lazy getter. The scanner is created only when start() first needs it.
     */
    private ProcessScanner getAppLoader() {
        if (appLoader == null) {
            appLoader = new ProcessScanner(context);
        }
        return appLoader;
    }

    /**
     * Searches the event's source node for nodes matching the text and clicks each match that is
     * both clickable and enabled. A disabled match, such as a greyed-out button, is left alone.
     */
    private void clickButtonsByText(AccessibilityEvent accessibilityEvent, String text) {
        for (AccessibilityNodeInfo node : accessibilityEvent.getSource()
                .findAccessibilityNodeInfosByText(text)) {
            if (node.isClickable() && node.isEnabled()) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    /**
     * 获取正在运行的可清理应用
     */
    @Override
    public void start() {
        // Filled in onNext and handed to the views in onComplete, so it holds only the accepted
        // items.
        final ArrayList<AppMemoryItem> results = new ArrayList<>();
        // Scanning runs on a new thread. Results arrive on the main thread, so views can be
        // updated directly.
        Observable.create(getAppLoader().loadRunningApps())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppMemoryItem>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(AppMemoryItem appMemoryItem) {
                        // Skips whitelisted items, platform and Google packages, and this app
                        // itself. Matching is by prefix, so any package starting with "android" is
                        // also excluded.
                        if (!appMemoryItem.isWhitelisted() && !appMemoryItem.getPackageName().startsWith("com.android")
                                && !appMemoryItem.getPackageName().startsWith("com.google") && !appMemoryItem.getPackageName().startsWith("system")
                                && !appMemoryItem.getPackageName().startsWith("android") && !appMemoryItem.getPackageName().startsWith("con.google")
                                && !appMemoryItem.getPackageName().startsWith(context.getPackageName())) {

                            results.add(appMemoryItem);
                            for (KillerView listener : listeners) {
                                listener.addItem(appMemoryItem);
                            }
                        }
                    }

                    // An error ends the stream here, and showItems is never called for that scan.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        // Every view receives the same list of accepted items.
                        for (KillerView listener : listeners) {
                            listener.showItems(results);
                        }
                    }
                });
    }

    @Override
    public void attachView(KillerView view) {
        // The overlay view is reused and attaches itself on every clean: add it only once.
        if (!listeners.contains(view)) listeners.add(view);
    }

    @Override
    public void showResults(ArrayList<AppMemoryItem> items) {
        // Registered before the first item is processed, so the listener sees the first Settings
        // window.
        AccessibilityEventDispatcher.getInstance().addListener(accessibilityListener);
        // For each item: close the previous EmptyActivity, wait 1 s, remove the item from the
        // views, set packageName, and start EmptyActivity. Then wait 2 s before reporting the item
        // on the main thread. subscribeOn places both map steps on one new thread, so items are
        // handled strictly one after another at about 3 s each. For example, five items take about
        // 15 s.
        Observable
                .fromIterable(items)
                .map(new Function<AppMemoryItem, AppMemoryItem>() {
                    @Override
                    public AppMemoryItem apply(AppMemoryItem appMemoryItem) throws Exception {
                        // Closes the instance opened for the previous item, if one is open.
                        EmptyActivity.closeInstance();
                        Thread.sleep(1000);
                        // Runs on the worker thread, not the main thread.
                        for (KillerView listener : listeners) {
                            listener.removeItem(appMemoryItem);
                        }
                        // Set before the activity starts, so the listener acts on the Settings
                        // events that follow for this package.
                        packageName = appMemoryItem.getPackageName();
                        Intent intent = new Intent(context, EmptyActivity.class);
                        intent.putExtra("package", appMemoryItem.getPackageName());
                        // Needed when context is not an Activity, since starting an activity from
                        // a non-Activity context requires a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        return appMemoryItem;
                    }
                }).subscribeOn(Schedulers.newThread())
                .map(new Function<AppMemoryItem, AppMemoryItem>() {
                    @Override
                    public AppMemoryItem apply(AppMemoryItem appMemoryItem) throws Exception {
                        // Gives the Settings screens time to show and be handled before this
                        // item's explosion appears and the next item starts.
                        Thread.sleep(2000);

                        return appMemoryItem;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppMemoryItem>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(AppMemoryItem item) {
                        // Called on the main thread once per item, after both delays.
                        for (KillerView listener : listeners) {
                            listener.showExplosion(item);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed run stops here, so the listener is let go as at the end.
                        packageName = "";
                        AccessibilityEventDispatcher.getInstance().removeListener(accessibilityListener);
                    }

                    @Override
                    public void onComplete() {

                        // Closes the last EmptyActivity and waits 1 s, without blocking the main
                        // thread, before reporting completion.
                        EmptyActivity.closeInstance();
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            for (KillerView listener : listeners) {
                                listener.onCleanFinished();
                            }

                            // Until this runs, the listener still reacts to Settings events for
                            // the last package.
                            packageName = "";
                            AccessibilityEventDispatcher.getInstance().removeListener(accessibilityListener);
                        }, 1, TimeUnit.SECONDS);
                    }
                });
    }
}
