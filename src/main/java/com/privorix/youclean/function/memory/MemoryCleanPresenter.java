/*
 * Runs the scanner's process scan and kill step on a new thread with RxJava and delivers results
 * to the MemoryView on the main thread. loadProcesses keeps items at or above a size floor and
 * reports running totals after each one. It hands the whole list over on completion.
 * cleanProcesses kills the given items, waits five seconds and then passes on the freed-amount
 * string. One scanner, created lazily, serves both calls.
 */
package com.privorix.youclean.function.memory;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanPresenter implements MemoryPresenter {
    private MemoryScanner scanner;
    private Context context;
    private MemoryView view;

    public MemoryCleanPresenter(Context context, MemoryView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Created on first use and reused afterward, so getTotalMemory reads the same instance that
     * did the scan.
     */
    private MemoryScanner getScanner() {
        if (scanner == null) {
            scanner = new MemoryScanner(context);
        }
        return scanner;
    }

    @Override
    public void loadProcesses() {
        // onNext fills this list on the main thread. The same instance goes to onDataLoaded, which
        // the activity sorts in place.
        List<AppMemoryItem> items = new ArrayList<>();
        Observable.create(getScanner().scanProcesses())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppMemoryItem>() {
                    @Override
                    public void onComplete() {
                        view.onDataLoaded(items);
                    }

                    @Override
                    public void onNext(AppMemoryItem item) {
                        // Entries using less than 10 are not listed
                        if (item.getSize() < 10)
                            return;

                        items.add(item);

                        // The total is recomputed over the whole list after each added item. For
                        // example, kept sizes of 120 and 300 report 420 used with a count of 2.
                        int consumedMemory = 0;
                        for (AppMemoryItem s : items) {
                            consumedMemory += s.getSize();
                        }
                        view.onProgress(consumedMemory, getScanner().getTotalMemory(), items.size());
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onSubscribe(Disposable disposable) { }
                });
    }

    @Override
    public void cleanProcesses(ArrayList<AppMemoryItem> items) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws InterruptedException {
                // Killing runs on the worker thread set by subscribeOn, and its return value is
                // passed through unchanged.
                String freeAmount = getScanner().killProcesses(items);
                // The five-second pause runs before the result is emitted, so the spinner dialog
                // stays up at least that long after the kill.
                Thread.sleep(5000L);
                e.onNext(freeAmount);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<String>() {
            @Override
            public void accept(String freedAmount) {
                view.onCleanFinished(freedAmount);
            }
        });
    }
}
