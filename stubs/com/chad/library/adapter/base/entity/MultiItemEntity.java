/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (v2 API), which is not served.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
