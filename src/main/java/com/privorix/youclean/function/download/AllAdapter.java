/*
 * Binds each AppItem in a list to a layout_trash_item row showing its icon, label, path, readable
 * size and a checkbox that reflects item.isChecked(). Checkbox taps go to whoever set the
 * adapter's child-click listener. A tap anywhere else on the row opens the file through an intent
 * built from its path.
 */
package com.privorix.youclean.function.download;

import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.app.AppItem;
import com.privorix.youclean.system.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class AllAdapter extends BaseQuickAdapter<AppItem, BaseViewHolder> {

    public interface  Refreshable{

    }
    private String category;

    private List<Refreshable> listeners;

    /**
     * The list is created on the first call, so listeners stays null until something registers.
     */
    public void addListener(Refreshable refreshable){
        if(listeners==null){
            listeners = new ArrayList<>();
        }

        listeners.add(refreshable);
    }

    public AllAdapter(List<AppItem> data,String category) {
        super(R.layout.layout_trash_item, data);
        this.category = category;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AppItem item) {


        if (!category.equals("all") && category.equals("media")) {
            item.isFlagged();
        }

        helper.setImageDrawable(R.id.img, item.getIcon());
        helper.setText(R.id.txt, item.getLabel());
        helper.setText(R.id.txt_package, item.getCodePath());
        CheckBox ckSelected = helper.getView(R.id.ck_selected);

        helper.addOnClickListener(R.id.ck_selected);

        ckSelected.setChecked(item.isChecked());
        // Formatter turns the raw byte count into a short string with a unit, using the checkbox's
        // context.
        helper.setText(R.id.txt_size, Formatter.formatFileSize(ckSelected.getContext(), item.getSize()));


        helper.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // LoadFilesTask fills codePath with the file's absolute path, so that path is what
                // gets opened.
                mContext.startActivity(IntentHelper.getOpenFileIntent(item.getCodePath()));

            }
        });

    }
}
