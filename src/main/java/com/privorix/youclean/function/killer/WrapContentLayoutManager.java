/*
 * A grid layout manager that catches IndexOutOfBoundsException thrown during child layout and logs
 * it instead of crashing, for example when the adapter's data and the RecyclerView's view of it
 * disagree.
 */
package com.privorix.youclean.function.killer;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class WrapContentLayoutManager extends GridLayoutManager {

    public WrapContentLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public WrapContentLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WCLM", "IndexOutOfBoundsException in RecyclerView");
        }
    }
}
