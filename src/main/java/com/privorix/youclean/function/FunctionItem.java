/*
 * Data for one cell of the tools grid: a type chosen from five constants, a title, and, for
 * feature and download cells, an icon and a background colour. The type also decides how many of
 * the grid's three columns the cell spans.
 */
package com.privorix.youclean.function;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FunctionItem implements MultiItemEntity{
    public static final int TYPE_BANNER = 4;
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_FEATURE = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_AD = 3;

    private String title;
    private int itemType;
    private Drawable icon;
    private int color;

    public Drawable getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public FunctionItem(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    // Feature and ad cells take one of three grid columns, everything else a full row
    public int getSpanSize(){
        return itemType == TYPE_FEATURE || itemType == TYPE_AD ? 1 : 3;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Used for cells that show an icon on a coloured circle; the two-argument form leaves the icon
     * null and the colour 0.
     */
    public FunctionItem(int itemType, String title, Drawable icon, int color) {
        this(itemType,title);
        this.icon = icon;
        this.color = color;
    }

}
