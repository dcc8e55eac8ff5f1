/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (v2 API), which is not served.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
