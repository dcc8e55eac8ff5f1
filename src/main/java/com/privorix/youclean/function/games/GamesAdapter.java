/*
 * Binds saved games to grid tiles and holds a grid-wide edit mode that swaps each tile's launch
 * icon for a remove icon.
 */
package com.privorix.youclean.function.games;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.List;

public class GamesAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    private boolean editMode = false;
    public GamesAdapter(int layout, List<AppInfo> data) {
        super(layout, data);
    }

    public void toggleEditMode(){
        editMode = !editMode;
        // Rebinds every tile so all the icons follow the new mode.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {



        helper.setText(R.id.app_name,item.getLabel())
                .setImageDrawable(R.id.app_icon,item.getIcon());


        helper.setVisible(R.id.ic_remove, editMode);

        helper.setVisible(R.id.ic_launch, !editMode);
        // Registers ic_remove so that its taps reach the activity's item-child click listener.
        helper.addOnClickListener(R.id.ic_remove);


    }

    public boolean isEditMode(){
        return editMode;
    }
}
