/*
 * Turns the saved game package names into AppInfo objects off the main thread and feeds them to a
 * GamesView. Each package is looked up through AppInfoHelper on a new thread, and results are
 * delivered on the main thread, one per addGame call. The accepted ones are then passed together
 * to onGamesLoaded.
 */
package com.privorix.youclean.function.games;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.privorix.youclean.function.lock.model.AppInfo;
import com.privorix.youclean.util.AppInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GamesPresenterImpl implements GamesPresenter {

    private GamesView view;
    private Context context;

    public GamesPresenterImpl(Context context, GamesView view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void loadGames() {

        Set<String> saved = GameListStore.getGames(context);
        List<AppInfo> all = new ArrayList<>();
        // The order follows the stored set's iteration order, so the grid is not sorted.
        Observable.fromIterable(saved).map(new Function<String, AppInfo>() {
            @Override
            public AppInfo apply(String packageName) {
                return AppInfoHelper.loadAppInfo(context,packageName);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AppInfo>() {
            @Override
            public void onComplete() {
                view.onGamesLoaded(all);
            }

            @Override
            public void onNext(AppInfo item) {
                // Entries without a label are left out of both the view and the list.
                if(item != null && item.getLabel() != null) {
                    view.addGame(item);
                    all.add(item);
                }
            }

            @Override
            public void onError(Throwable t) {}

            @Override
            public void onSubscribe(Disposable d) {}
        });


    }
}
