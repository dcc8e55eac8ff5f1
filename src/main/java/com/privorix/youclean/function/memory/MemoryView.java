/*
 * Callbacks from the presenter: a running total after each kept app, the list when loading
 * completes, and the freed amount after cleaning.
 */
package com.privorix.youclean.function.memory;

import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.List;

interface MemoryView {
    void onDataLoaded(List<AppMemoryItem> items);
    void onCleanFinished(String freedAmount);
    void onProgress(int consumedMemory, int totalMemory, int totalProcesses);
}
