/*
 * Represents a collapsible header in the trash list whose children are FileItem rows. The adapter
 * keeps its size as the sum of its selected files. It flips iconName between the right and down
 * chevron text on each header click. The loading flag chooses whether the adapter shows the
 * header's checkbox or its progress bar.
 */
package com.privorix.youclean.function.trash;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupItem extends AbstractExpandableItem<FileItem> implements MultiItemEntity {

    private long size;
    private String title;
    /**
     * Default chevron text, which the constructor always overwrites.
     */
    private String iconName = "{gmi-chevron-right}";
    private boolean loading = false;
    private boolean selected;

    public GroupItem(String title, long size, String iconName, boolean selected) {
        this.size = size;
        this.title = title;
        this.iconName = iconName;
        this.selected = selected;
    }

    public String getIconName() {
        return iconName;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int getItemType() {
        // Type 0 makes TrashAdapter bind this item to its list_item_header layout.
        return 0;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
