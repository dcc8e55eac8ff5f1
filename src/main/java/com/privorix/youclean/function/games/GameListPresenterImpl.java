package com.privorix.youclean.function.games;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import c.a.d_2;
import c.a.e;
import c.a.f;
import c.a.h;
import c.a.k.b_2;

import com.privorix.youclean.function.lock.k.AppInfo;
import com.privorix.youclean.util.AppInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists launcher apps that could be added as games.
 */
public class GameListPresenterImpl implements GameListPresenter {

    private GameListView view;
    private Context context;

    public GameListPresenterImpl(Context context, GameListView view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void loadApps() {

        // Read once before the chain; games saved during the scan are not excluded.
        Set<String> saved = GameListStore.getGames(context);
        List<AppInfo> all = new ArrayList<>();
        d_2.e(new f<AppInfo>() {
            @Override
            public void a(e<AppInfo> emitter) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = context.getPackageManager();
                // Comma-delimited packages already emitted, starting as ",". One app can expose
                // several launcher activities, so each package appears only once; after com.x.y it
                // reads ",com.x.y,".
                String cached = ",";
                List<ResolveInfo> applications = context.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo application : applications) {
                    String pkgName = application.activityInfo.packageName;

                    // Skips any package whose name contains "launcher" in any letter case.
                    if (!pkgName.toUpperCase().contains("launcher".toUpperCase())) {

                        if (!saved.contains(pkgName)) {

                            if (!cached.contains(pkgName + ",")) {
                                // Recorded before createAppInfo, so a package returning null is
                                // not tried again.
                                cached += pkgName + ",";
                                AppInfo app = AppInfoHelper.createAppInfo(pm, application);
                                if (app == null)
                                    continue;
                                all.add(app);
                                emitter.b(app);
                            }
                        }
                    }
                }
                emitter.a();
            }
        }).q(c.a.q.a_2.c())
                .l(c.a.j.b.a_2.a()).a(new h<AppInfo>() {
            @Override
            public void a() {
                // all holds every emitted app; the views also get each one through addGame.
                view.onGamesLoaded(all);
            }

            @Override
            public void b(AppInfo appInfo) {
                view.addGame(appInfo);
            }

            @Override
            public void d(Throwable t) {
            }

            @Override
            public void f(b_2 b) {
            }
        });
    }
}
