package com.privorix.youclean.function.memory;

import android.content.Context;

import c.a.d_2;
import c.a.e;
import c.a.f;
import c.a.h;
import c.a.k.b_2;
import c.a.m.c_2;

import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges MemoryView and MemoryScanner. The scanner is created lazily and reused for every call.
 */
public class MemoryCleanPresenter implements MemoryPresenter {
    private MemoryScanner scanner;
    private Context context;
    private MemoryView view;

    public MemoryCleanPresenter(Context context, MemoryView view) {
        this.context = context;
        this.view = view;
    }

    private MemoryScanner getScanner() {
        if (scanner == null) {
            scanner = new MemoryScanner(context);
        }
        return scanner;
    }

    @Override
    public void loadProcesses() {
        // The list is filled as entries arrive and handed over whole in onDataLoaded.
        List<AppMemoryItem> items = new ArrayList<>();
        d_2.e(getScanner().scanProcesses())
                .q(c.a.q.a_2.c())
                .l(c.a.j.b.a_2.a())
                .a(new h<AppMemoryItem>() {
                    @Override
                    public void a() {
                        view.onDataLoaded(items);
                    }

                    @Override
                    public void b(AppMemoryItem pkgUsageStats) {
                        // Entries using less than 10 are not listed
                        if (pkgUsageStats.getSize() < 10)
                            return;

                        items.add(pkgUsageStats);

                        // The total is re-summed over all kept items on each arrival, so
                        // onProgress always gets the running total.
                        int consumedMemory = 0;
                        for (AppMemoryItem s : items) {
                            consumedMemory += s.getSize();
                        }
                        view.onProgress(consumedMemory, getScanner().getTotalMemory(), items.size());
                    }

                    @Override
                    public void d(Throwable e) { }

                    @Override
                    public void f(b_2 disposable) { }
                });
    }

    /**
     * Kills the given processes and delivers the freed-amount string to onCleanFinished.
     */
    @Override
    public void cleanProcesses(ArrayList<AppMemoryItem> items) {
        d_2.e(new f<String>() {
            @Override
            public void a(e<String> e) throws InterruptedException {
                String freeAmount = getScanner().killProcesses(items);
                // The result is held back at least 5 s after killing, which keeps the spinner
                // dialog on screen that long.
                Thread.sleep(5000L);
                e.b(freeAmount);
                e.a();
            }
        }).q(c.a.q.a_2.c())
          .l(c.a.j.b.a_2.a())
          .n(new c_2<String>() {
            @Override
            public void a(String currRam) {
                view.onCleanFinished(currRam);
            }
        });
    }
}
