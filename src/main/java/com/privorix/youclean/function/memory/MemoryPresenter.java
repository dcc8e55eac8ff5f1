/*
 * Actions the memory screen asks of its presenter: load the process list, and clean the given
 * items.
 */
package com.privorix.youclean.function.memory;

import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;

interface MemoryPresenter {
    void loadProcesses();
    void cleanProcesses(ArrayList<AppMemoryItem> items);
}
