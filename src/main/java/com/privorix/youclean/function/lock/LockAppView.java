/*
 * Callbacks from LockAppLoader: addItem per app, then onAppsLoaded once.
 */
package com.privorix.youclean.function.lock;

import com.privorix.youclean.function.lock.model.AppChildItem;

import java.util.List;

public interface LockAppView {
    void onAppsLoaded(List<AppChildItem> items);

    void addItem(AppChildItem item);
}
