/*
 * The calls a cleaning screen makes on its driver: start a scan, switch which KillerView gets
 * updates, and hand over the selected apps.
 */
package com.privorix.youclean.function.killer;

import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;

public interface KillerPresenter {
    void start();
    void attachView(KillerView killerView);
    void showResults(ArrayList<AppMemoryItem> items);
}
