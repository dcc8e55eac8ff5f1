/*
 * A titled, expandable header row whose children are AppChildItem rows. It reports item type 0 to
 * the adapter and level 1 to the expandable-list handling, so its children can be shown or hidden
 * under it.
 */
package com.privorix.youclean.function.lock.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppGroupItem extends AbstractExpandableItem<AppChildItem> implements MultiItemEntity {
    private String title;

    public AppGroupItem(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
