/*
 * Loads launcher apps on a new thread and delivers them to a LockAppView on the main thread. Each
 * app, except this one and packages starting with com.android, is wrapped in an AppChildItem. The
 * item goes to addItem right away and is also kept in a list. When the stream completes, the kept
 * list is passed to onAppsLoaded.
 */
package com.privorix.youclean.function.lock;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class LockAppLoader implements AppLoader {
    private InstalledAppLoader installedAppLoader;
    private Context context;
    private LockAppView view;

    public LockAppLoader(Context context, LockAppView appView) {
        this.context = context;
        this.view = appView;
        installedAppLoader = new InstalledAppLoader();
    }

    @Override
    public void load() {
        // Collected across onNext calls so the complete list can be passed in onComplete.
        final List<AppChildItem> items = new ArrayList<>();
        Observable.create(installedAppLoader.loadLauncherApps(context))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(AppInfo item) {
                        if (item.getPackageName() != null)
                            if (item.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                                return;
                            }
                        // Prefix match, so every package under com.android is skipped.
                        if (item.getPackageName().startsWith("com.android")) {
                            return;
                        }
                        AppChildItem childItem = new AppChildItem(item);
                        view.addItem(childItem);
                        items.add(childItem);
                    }

                    // On error the stream stops without calling onAppsLoaded.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        view.onAppsLoaded(items);
                    }
                });
    }
}
