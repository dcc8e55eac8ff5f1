/*
 * Finds launchable apps that could be added as games and streams them to a GameListView. loadApps
 * reads the saved game packages, then scans launcher activities on a new thread and emits each app
 * that passes the filters. The view receives each app through addGame on the main thread, then the
 * whole list through onGamesLoaded.
 */
package com.privorix.youclean.function.games;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.privorix.youclean.function.lock.model.AppInfo;
import com.privorix.youclean.util.AppInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GameListPresenterImpl implements GameListPresenter {

    private GameListView view;
    private Context context;

    public GameListPresenterImpl(Context context, GameListView view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void loadApps() {

        // Read on the calling thread before the scan starts, so games saved while the scan runs
        // are still offered.
        Set<String> saved = GameListStore.getGames(context);
        List<AppInfo> all = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<AppInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppInfo> emitter) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = context.getPackageManager();
                // A comma-wrapped record of packages already handled. A package with two launcher
                // activities is emitted only once, and the commas keep com.a.b from matching
                // inside com.a.bc.
                String cached = ",";
                List<ResolveInfo> applications = context.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo application : applications) {
                    String pkgName = application.activityInfo.packageName;

                    // Any package whose name contains launcher, in any letter case, is left out.
                    if (!pkgName.toUpperCase().contains("launcher".toUpperCase())) {

                        if (!saved.contains(pkgName)) {

                            if (!cached.contains("," + pkgName + ",")) {
                                cached += pkgName + ",";
                                // A package whose AppInfo cannot be built is skipped but stays in
                                // cached, so its other activities are not tried.
                                AppInfo app = AppInfoHelper.createAppInfo(pm, application);
                                if (app == null)
                                    continue;
                                all.add(app);
                                emitter.onNext(app);
                            }
                        }
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AppInfo>() {
            @Override
            public void onComplete() {
                view.onGamesLoaded(all);
            }

            @Override
            public void onNext(AppInfo appInfo) {
                view.addGame(appInfo);
            }

            // Errors are dropped. A failed scan leaves the view with what was already added and
            // never calls onGamesLoaded.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onSubscribe(Disposable b) {
            }
        });
    }
}
