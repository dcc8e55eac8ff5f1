/*
 * The callbacks a presenter uses to add, remove or list apps, play a removal animation and report
 * that cleaning ended. The activity and the overlay both implement them.
 */
package com.privorix.youclean.function.killer;

import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;

public interface KillerView {
    void addItem(AppMemoryItem item);
    void removeItem(AppMemoryItem item);
    void showItems(ArrayList<AppMemoryItem> items);
    void onCleanFinished();
    void showExplosion(AppMemoryItem item);
}
