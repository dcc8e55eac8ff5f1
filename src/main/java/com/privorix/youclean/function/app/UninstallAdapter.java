/*
 * Lists AppItem entries with icon, label, last update date, size and a check box. In mode 0 the
 * check box is shown, and tapping a row asks to uninstall the app, removing it from the list once
 * confirmed. In any other mode the check box is hidden, and tapping opens the system details
 * screen for the package.
 */
package com.privorix.youclean.function.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.system.SystemInfo;

import java.util.List;

public class UninstallAdapter extends BaseQuickAdapter<AppItem, BaseViewHolder> {
    /**
     * 0 selects the uninstall mode; UninstallFragment uses 1.
     */
    private int mode=0;
    private List<AppItem> apps;

    public UninstallAdapter(List<AppItem> data, int mode) {
        super(R.layout.item_app, data);
        this.mode=mode;
        this.apps=data;
    }

    private void confirmUninstall(AppItem item, final Context context) {
        AlertDialog alertDialog=new AlertDialog.Builder(context)
                .setIcon(item.getIcon())
                .setTitle(item.getLabel())
                .setMessage(R.string.dialog_uninstall_app_message)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_uninstall, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemInfo.uninstallApp(context,item.getPackageName());
                        // The app is removed from the same list the adapter was built with, then
                        // the list is redrawn.
                        apps.remove(item);
                        notifyDataSetChanged();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppItem item) {
        baseViewHolder.setImageDrawable(R.id.app_icon, item.getIcon());
        baseViewHolder.setText(R.id.app_title_text_view, item.getLabel());
        // The version field shows the last update date, as the yyyy-MM-dd string from AppLoadTask.
        baseViewHolder.setText(R.id.version_text_view, item.getLastUpdate());
        CheckBox checkBox = baseViewHolder.getView(R.id.app_check_box);
        checkBox.setVisibility(mode==0?View.VISIBLE:View.GONE);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the item's checked flag and redraws; nothing in this adapter acts on
                // checked apps.
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });
        // Set on every bind because recycled rows would otherwise keep the previous item's tick.
        checkBox.setChecked(item.isChecked());
        baseViewHolder.setText(R.id.app_size_text_view, Formatter.formatFileSize(checkBox.getContext(), item.getSize()));
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode==0){
                    confirmUninstall(item,mContext);
                }else{
                    SystemInfo.openAppDetails(mContext,item.getPackageName());
                }
            }
        });
    }


}
