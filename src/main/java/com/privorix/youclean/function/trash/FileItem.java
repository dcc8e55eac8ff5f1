/*
 * Holds one scanned file row of the trash list: name, byte size, path, icon, selection flag and
 * the group that holds it. Its children are InfoItem rows. TrashActivity deletes the path of each
 * selected item, and TrashAdapter toggles the flag and keeps the parent group's size in step.
 */
package com.privorix.youclean.function.trash;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FileItem extends AbstractExpandableItem<InfoItem> implements MultiItemEntity {

    private long size;
    private String name;
    private Drawable icon;
    private boolean selected;
    private String path;
    /**
     * The adapter adds or subtracts this file's size on this group when the file's checkbox is
     * toggled, so it must not be null.
     */
    private GroupItem parent;

    public FileItem(String name, long size, String path, Drawable icon, boolean selected, GroupItem parent) {
        this.size = size;
        this.name = name;
        this.icon = icon;
        this.selected = selected;
        this.path = path;
        this.parent = parent;
    }

    public Drawable getIcon() {
        return icon;
    }

    public GroupItem getParent() {
        return parent;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        // Type 1 makes TrashAdapter bind this item to its list_item layout.
        return 1;
    }

    @Override
    public int getLevel() {
        // Level 2 places files one step below the level 1 groups.
        return 2;
    }
}
