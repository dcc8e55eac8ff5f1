/*
 * Holds an icon, title and subtitle for a detail row under a FileItem. Type 2 makes TrashAdapter
 * bind it to the list_item_info layout.
 */
package com.privorix.youclean.function.trash;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class InfoItem implements MultiItemEntity {

    private Drawable icon;
    private String title;
    private String subtitle;

    public InfoItem(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
