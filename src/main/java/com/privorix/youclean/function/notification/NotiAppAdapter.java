/*
 * Renders the app picker for notification management, reusing the lock-screen app adapter: view
 * type 0 rows show a group title and type 1 rows show an app's name, icon and checkbox. Tapping an
 * app row flips whether its package is in the stored enabled set and redraws the list.
 */
package com.privorix.youclean.function.notification;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.LockAppAdapter;
import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.function.lock.model.AppGroupItem;

import java.util.List;

public class NotiAppAdapter extends LockAppAdapter {
    public NotiAppAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    /**
     * The app's checked flag decides whether the package is removed from or added to the stored
     * enabled set. The whole list is then redrawn.
     */
    private void toggleApp(AppChildItem item, View view) {
        if (item.getAppInfo().isChecked()) {
            NotificationSettings.removeEnabledApp(this.mContext, item.getAppInfo());
        } else {
            NotificationSettings.addEnabledApp(this.mContext, item.getAppInfo());
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        int type = holder.getItemViewType();
        if (type != 0) {
            if (type == 1) {
                AppChildItem appChildItem = (AppChildItem) multiItemEntity;
                holder.setText(R.id.app_name, appChildItem.getAppInfo().getLabel());
                holder.setImageDrawable(R.id.app_icon, appChildItem.getAppInfo().getIcon());
                holder.setChecked(R.id.app_checkbox, appChildItem.getAppInfo().isChecked());
                // The listener captures this row's item, so a recycled holder gets a new listener
                // on each bind. The add and remove calls also set the app's checked flag, which
                // the checkbox reads on the next bind.
                holder.itemView.setOnClickListener(v -> toggleApp(appChildItem, v));
            }
        } else {
            AppGroupItem appGroupItem = (AppGroupItem) multiItemEntity;
            holder.setText(R.id.app_name, appGroupItem.getTitle());
        }
    }
}
