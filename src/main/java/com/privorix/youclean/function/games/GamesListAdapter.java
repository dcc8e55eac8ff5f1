/*
 * Binds each candidate app's label and icon into a row of the add-game list. It keeps no state and
 * leaves click handling to the listener that GameAddActivity sets.
 */
package com.privorix.youclean.function.games;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.List;

public class GamesListAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    public GamesListAdapter(int layout, List<AppInfo> data) {
        super(layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {

        helper.setText(R.id.item_app_name, item.getLabel())
                .setImageDrawable(R.id.item_app_icon, item.getIcon());
    }
}
