package com.privorix.youclean.function.games;

import android.content.Context;

import c.a.h;
import c.a.k.b_2;
import c.a.m.d_2;

import com.privorix.youclean.function.lock.k.AppInfo;
import com.privorix.youclean.util.AppInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Turns saved package names into AppInfo entries for the games screen.
 */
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
        c.a.d_2.h(saved).k(new d_2<String, AppInfo>() {
            @Override
            public AppInfo a(String packageName) {
                AppInfo res = AppInfoHelper.loadAppInfo(context,packageName);
                return res;
            }
        }).q(c.a.q.a_2.c()).l(c.a.j.b.a_2.a()).a(new h<AppInfo>() {
            @Override
            public void a() {
                view.onGamesLoaded(all);
            }

            @Override
            public void b(AppInfo item) {
                // Entries without an AppInfo or a label are dropped and reach neither the view nor
                // all.
                if(item != null && item.getLabel() != null) {
                    view.addGame(item);
                    all.add(item);
                }
            }

            @Override
            public void d(Throwable t) {}

            @Override
            public void f(b_2 d) {}
        });


    }
}
