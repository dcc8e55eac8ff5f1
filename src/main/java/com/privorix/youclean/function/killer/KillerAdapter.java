/*
 * A grid adapter for scanned apps that keeps its own list of selected apps. A tap on a row toggles
 * that app in the list, shows or hides its check box, and reports the new count to the
 * SelectionListener. A row whose package name is the "_icon_label_ads_" marker becomes an ad slot
 * with no name, icon or selection. getSelectedItems returns the live list, while restoreSelection
 * copies entries into it.
 */
package com.privorix.youclean.function.killer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.android.adslib.AbManager;
import com.android.adslib.IconLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;
import java.util.List;

public class KillerAdapter extends BaseQuickAdapter<AppMemoryItem, BaseViewHolder> {
    /**
     * The selected entries are matched with AppMemoryItem equality through contains and remove. A
     * tap only adds an entry that is absent, so taps never create duplicates.
     */
    private ArrayList<AppMemoryItem> selectedItems = new ArrayList<>();
    private SelectionListener listener;

    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }
    public KillerAdapter(List<AppMemoryItem> data, SelectionListener listener) {
        super(R.layout.app_item_center, data);
        this.listener = listener;
    }

    public void clearSelection() {
        // No rows are rebound here, so visible check boxes keep their state until they are bound
        // again.
        selectedItems.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, AppMemoryItem item) {
        // The marker test ignores case and needs a non-null package name.
        if (item.getPackageName().equalsIgnoreCase("_icon_label_ads_")) {
            helper.setVisible(R.id.icon, false);
            helper.setVisible(R.id.name, false);
            helper.setVisible(R.id.check_box, false);
            helper.setVisible(R.id.ll_mopub_ads_container, true);
            // A recycled app row keeps no selection click.
            helper.itemView.setOnClickListener(null);
            FrameLayout adsLayout = helper.getView(R.id.ll_mopub_ads_container);
            // The ad icon only loads while checkPowerIcon(false) still returns true when the row
            // is bound.
            if (AbManager.checkPowerIcon(false)) {
                IconLoader.create().show(adsLayout, AbManager::checkPowerIcon);
            }
        } else {
            // A recycled ad row gets its icon and name back and its ad container hidden.
            helper.setVisible(R.id.icon, true);
            helper.setVisible(R.id.name, true);
            helper.setGone(R.id.ll_mopub_ads_container, false);
            helper.setImageDrawable(R.id.icon, item.getIcon());
            helper.setText(R.id.name, item.getLabel());
            CheckBox checkBox = helper.getView(R.id.check_box);
            boolean isSelected = selectedItems.contains(item);
            checkBox.setChecked(isSelected);
            // An unselected app hides its check box completely instead of showing it unchecked.
            checkBox.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state comes from the item captured at bind time. The entry added or
                    // removed is the one at the row's current layout position, read when the tap
                    // happens.
                    boolean isChecked = !selectedItems.contains(item);
                    checkBox.setChecked(isChecked);
                    if (isChecked) {
                        selectedItems.add(mData.get(helper.getLayoutPosition()));
                    } else {
                        selectedItems.remove(mData.get(helper.getLayoutPosition()));
                    }
                    checkBox.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
                    listener.onSelectionChanged(selectedItems.size());
                }
            });
        }
    }

    public ArrayList<AppMemoryItem> getSelectedItems() {
        // The caller gets the live list, so any change it makes alters this adapter's selection.
        // bindAdapter copies it first.
        return selectedItems;
    }

    public void removeItem(AppMemoryItem item) {
        // Rows are found by equality, and an item that is not present is ignored.
        int index = mData.indexOf(item);
        if (index >= 0) {
            this.remove(index);
        }
    }

    public void restoreSelection(ArrayList<AppMemoryItem> selected) {
        // Passing this adapter's own selection list would leave it empty, since the list is
        // cleared before the copy. bindAdapter passes a separate copy.
        selectedItems.clear();
        selectedItems.addAll(selected);
    }
}
