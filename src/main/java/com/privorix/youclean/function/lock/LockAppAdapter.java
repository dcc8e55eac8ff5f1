/*
 * Binds the app lock list, where view type 0 is a group title and view type 1 is an app row with
 * label, icon and lock checkbox. Tapping a row flips that app's lock in LockPrefs and rebinds
 * every row, so the checkbox shows the new state.
 */
package com.privorix.youclean.function.lock;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.function.lock.model.AppGroupItem;

import java.util.List;

public class LockAppAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public LockAppAdapter(List<MultiItemEntity> data) {
        super(data);
        // These numbers must match the values used in convert's switch. Any other view type binds
        // nothing.
        addItemType(0, R.layout.list_l_app_group);
        addItemType(1, R.layout.list_l_app_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                AppGroupItem group = (AppGroupItem) item;
                helper.setText(R.id.app_name, group.getTitle());
                break;
            case 1:
                final AppChildItem child = (AppChildItem) item;
                helper.setText(R.id.app_name, child.getAppInfo().getLabel());
                helper.setImageDrawable(R.id.app_icon, child.getAppInfo().getIcon());
                // The checkbox mirrors isLocked. A tap unlocks a checked app or locks an unchecked
                // one, then rebinds every row.
                helper.setChecked(R.id.app_checkbox, child.getAppInfo().isLocked());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (child.getAppInfo().isLocked()) {
                            LockPrefs.unlockApp(mContext, child.getAppInfo());
                        } else {
                            LockPrefs.lockApp(mContext, child.getAppInfo());
                        }
                        // A full rebind updates only checkboxes. Rows stay in their current group
                        // until the activity sorts them again in onAppsLoaded.
                        notifyDataSetChanged();
                    }
                });
                break;
        }

    }
}
