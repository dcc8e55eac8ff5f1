/*
 * Wraps one AppInfo as a child row for a multi-type list adapter, reporting item type 1 so it is
 * laid out apart from group headers of type 0.
 */
package com.privorix.youclean.function.lock.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppChildItem implements MultiItemEntity {
    private AppInfo appInfo;

    public AppChildItem(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
    @Override
    public int getItemType() {
        return 1;
    }
}
