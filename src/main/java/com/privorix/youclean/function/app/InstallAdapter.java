/*
 * Drives the APK cleaner list. Each group row shows a title, an expand chevron, the total size of
 * its selected files and a check box; each file row under it shows the APK's icon, name, size and
 * path. Ticking a group selects or clears all its files and rebuilds its size, while ticking a
 * file adds or subtracts that file's size from its group. Tapping a file row asks for
 * confirmation, then deletes the file through a shell rm before dropping it from the list and its
 * group.
 */
package com.privorix.youclean.function.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.trash.FileItem;
import com.privorix.youclean.function.trash.GroupItem;
import com.privorix.youclean.system.ShellExecutor;

import java.util.List;

public class InstallAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private List items;
    private SelectionListener listener;

    /**
     * Callbacks to the hosting screen after a check box is tapped or a group row is bound.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean selected);
        void onSizeChanged(long sizeChanged);
    }

    public InstallAdapter(List data, SelectionListener listener) {
        super(data);
        this.items = data;
        this.listener=listener;
        // The view type number selects the layout; convert draws type 0 as groups and type 1 as
        // files.
        addItemType(0, R.layout.trash_lv0_item);
        addItemType(1, R.layout.trash_lv1_item);
        addItemType(2, R.layout.trash_lv2_item);
    }

    /**
     * Wraps the path in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so the shell sees it as one literal word. For example, a'b.apk becomes
     * 'a'\''b.apk'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private void confirmDelete(FileItem item, final Context context) {
        AlertDialog alertDialog=new AlertDialog.Builder(context)
                .setIcon(item.getIcon())
                .setTitle(item.getName())
                .setMessage(R.string.dialog_uninstall_apk_message)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_clean, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The -- ends rm's option parsing, so a path starting with a dash is not
                        // read as a flag.
                        ShellExecutor.runCommand("rm -rf -- "+shellQuote(item.getPath()),false);
                        // items is the same list passed to super, so removing from it changes what
                        // the adapter shows. The group drops it too, with its size if selected.
                        items.remove(item);
                        GroupItem group=item.getParent();
                        group.getSubItems().remove(item);
                        if(item.isSelected()) group.setSize(group.getSize()-item.getSize());
                        notifyDataSetChanged();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final GroupItem group= (GroupItem) item;
                ProgressBar progressBar=helper.getView(R.id.progressBar);
                // The loading flag becomes true once the scan has finished, so the spinner shows
                // while it is false and the check box replaces it afterwards.
                progressBar.setVisibility(!group.isLoading()?View.VISIBLE:View.GONE);
                CheckBox checkBox=helper.getView(R.id.check_box);
                checkBox.setVisibility(group.isLoading()?View.VISIBLE:View.GONE);
                // An empty group shows unchecked even when selected, because its size is 0.
                checkBox.setChecked(group.isSelected()&&group.getSize()>0);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        group.setSelected(!group.isSelected());
                        List<FileItem> subItems=group.getSubItems();
                        // Size is rebuilt from the children. Selecting a group holding 2 MB and 3
                        // MB files sets it to 5 MB, and clearing it sets 0; a group with no files
                        // keeps its old size.
                        if(subItems!=null&&subItems.size()>0) {
                            long size=0l;
                            for(FileItem f:subItems) {
                                f.setSelected(group.isSelected());
                                if(group.isSelected()) {
                                    size+=f.getSize();
                                }
                            }
                            group.setSize(size);
                        }
                        listener.onSelectionChanged(true);
                        notifyDataSetChanged();
                    }
                });
                // Runs on every bind of a group row, reporting its size, or 0 when it is
                // unselected.
                listener.onSizeChanged(group.isSelected()?group.getSize():0);
                helper.setText(R.id.title_text_view, group.getTitle())
                        .setText(R.id.icon_badge, group.getIconName())
                        .setText(R.id.size_text_view, group.isSelected()?Formatter.formatFileSize(mContext,group.getSize()):"0B");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chevron text is swapped to match the expand or collapse that
                        // follows.
                        if(group.getIconName().equals("{gmi-chevron-right}")) {
                            group.setIconName("{gmi-chevron-down}");
                        }else{
                            group.setIconName("{gmi-chevron-right}");
                        }
                        int pos=helper.getPosition();
                        if(group.isExpanded()) {
                            collapse(pos);
                        }else{
                            expand(pos);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case 1:
                final FileItem fileItem = (FileItem) item;
                CheckBox fileCheckBox = helper.getView(R.id.check_box);
                fileCheckBox.setChecked(fileItem.isSelected());
                ImageView imageView = helper.getView(R.id.item_icon);
                imageView.setImageDrawable(fileItem.getIcon());
                helper.setText(R.id.item_title_text_view, fileItem.getName())
                        .setText(R.id.item_size_text_view, Formatter.formatFileSize(mContext,fileItem.getSize()))
                        .setText(R.id.item_desc_text_view,fileItem.getPath());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(fileItem,mContext);
                    }
                });
                fileCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupItem group= fileItem.getParent();
                        // Keeps the group total in step with its selected files: unticking a 4 MB
                        // file takes 4 MB off the group, and ticking it adds the 4 MB back.
                        if(fileItem.isSelected()) {
                            group.setSize(group.getSize()-fileItem.getSize());
                            fileItem.setSelected(false);
                        }else{
                            group.setSize(group.getSize()+fileItem.getSize());
                            fileItem.setSelected(true);
                        }
                        listener.onSelectionChanged(true);
                        listener.onSizeChanged(fileItem.getSize());
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }

}
