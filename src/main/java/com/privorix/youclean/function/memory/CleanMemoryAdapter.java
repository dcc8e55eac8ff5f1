/*
 * Binds each AppMemoryItem to a row with an icon, label, usage, lock label and checkbox. Each
 * row's checked state lives in a SparseBooleanArray keyed by list position, not in the item.
 * Checkbox clicks write that state and notify the SelectionListener, and getCheckedItems and
 * setAllChecked read and write the same positions. The states therefore match the rows only while
 * the data list keeps the order and size it had at construction.
 */
package com.privorix.youclean.function.memory;

import android.support.v7.widget.AppCompatCheckBox;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;
import java.util.List;

public class CleanMemoryAdapter extends BaseQuickAdapter<AppMemoryItem, BaseViewHolder> {
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private SelectionListener listener;

    public CleanMemoryAdapter(List<AppMemoryItem> data, SelectionListener listener) {
        super(R.layout.item_clean_memory, data);
        this.listener = listener;
        // Every position starts unchecked. append suits this loop because the keys arrive in
        // ascending order.
        for (int i = 0; i < mData.size(); i++) {
            checkedStates.append(i, false);
        }
    }

    /**
     * The state is stored under the row's layout position at the moment of the click, and then the
     * listener recomputes the totals.
     */
    private void onItemCheckChanged(BaseViewHolder holder, View v) {
        CheckBox checkBox = (AppCompatCheckBox) v;
        checkedStates.put(holder.getLayoutPosition(), checkBox.isChecked());
        listener.onSelectionChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMemoryItem item) {
        helper.setImageDrawable(R.id.image_icon, item.getIcon());
        helper.setText(R.id.text_process_name, item.getLabel());
        helper.setText(R.id.text_usage, item.formatSize(mContext));
        // The lock label follows item.isWhitelisted(), which is separate from the checkbox
        // state in checkedStates.
        helper.setGone(R.id.text_lock, item.isWhitelisted());
        CheckBox checkBox = helper.getView(R.id.check);

        // Rows are recycled, so each bind reapplies the stored state. Without this, a reused view
        // would keep the previous row's check. A position with no entry reads as false.
        checkBox.setChecked(checkedStates.get(helper.getLayoutPosition()));
        checkBox.setOnClickListener(v->{ onItemCheckChanged(helper, v); });
    }

    /**
     * Returns a new list each call, in display order, holding only the positions marked true.
     */
    public ArrayList<AppMemoryItem> getCheckedItems() {
        ArrayList<AppMemoryItem> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (checkedStates.get(i)) {
                list.add(mData.get(i));
            }
        }
        return list;
    }

    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < mData.size(); i++) {
            checkedStates.put(i, isChecked);
        }
        // Rebinding makes the visible checkboxes pick up the new states through convert.
        notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
