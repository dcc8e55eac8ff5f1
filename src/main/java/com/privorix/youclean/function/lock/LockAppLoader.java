package com.privorix.youclean.function.lock;

import android.content.Context;

import c.a.k.b_2;

import com.privorix.youclean.function.lock.k.AppChildItem;
import com.privorix.youclean.function.lock.k.AppInfo;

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
        final List<AppChildItem> items = new ArrayList<>();
        c.a.d_2.e(installedAppLoader.loadLauncherApps(context))
                .q(c.a.q.a_2.c())
                .l(c.a.j.b.a_2.a())
                .a(new c.a.h<AppInfo>() {
                    @Override
                    public void f(b_2 disposable) {

                    }

                    @Override
                    public void b(AppInfo item) {
                        // This app and packages starting with com.android are left out of the lock
                        // list.
                        if (item.getPackageName() != null)
                            if (item.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                                return;
                            }
                        if (item.getPackageName().startsWith("com.android")) {
                            return;
                        }
                        AppChildItem childItem = new AppChildItem(item);
                        // Each app is shown right away and also collected, so onAppsLoaded
                        // receives the same set.
                        view.addItem(childItem);
                        items.add(childItem);
                    }

                    @Override
                    public void d(Throwable throwable) {

                    }

                    @Override
                    public void a() {
                        view.onAppsLoaded(items);
                    }
                });
    }
}
