/*
 * Binds the three item kinds of the trash list (group headers, files and info rows) to their
 * layouts, and turns checkbox and row clicks into changes on the shared item objects. Group and
 * file checkboxes update the selected flags and the group's byte size, then report to the
 * SelectionListener, which the activity uses to relabel its clean button. Header clicks flip the
 * chevron text and expand or collapse the group through the base adapter. Each click handler ends
 * with notifyDataSetChanged, so every row rebinds.
 */
package com.privorix.youclean.function.trash;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;

import java.util.Iterator;
import java.util.List;

/**
 * 垃圾条目适配器
 */
public class TrashAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private Context context = null;
    private SelectionListener listener = null;

    /**
     * Creates a new trash adapter
     *
     * @param context
     * @param data
     */
    public TrashAdapter(Context context, List<MultiItemEntity> data, SelectionListener listener) {
        // The given list becomes the adapter's data.
        super(data);
        this.context = context;
        this.listener = listener;

        // Binds item layout: 0 = group, 1 = file, 2 = info
        addItemType(0, R.layout.list_item_header);
        addItemType(1, R.layout.list_item);
        addItemType(2, R.layout.list_item_info);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // The view type comes from each item's getItemType, which ties 0, 1 and 2 to the layouts
        // registered in the constructor.
        switch (holder.getItemViewType()) {
            case 0:
                final GroupItem groupItem = (GroupItem) item;
                ProgressBar progressBar = holder.getView(R.id.progress);
                CheckBox groupCheckBox = holder.getView(R.id.selection_toggle);
                // While loading is true the checkbox is shown and the progress bar hidden;
                // otherwise the reverse.
                progressBar.setVisibility(groupItem.isLoading() ? View.GONE : View.VISIBLE);
                groupCheckBox.setVisibility(groupItem.isLoading() ? View.VISIBLE : View.GONE);
                // A selected group whose size is 0 still shows unchecked.
                groupCheckBox.setChecked(groupItem.isSelected() && groupItem.getSize() > 0);
                // Toggling a group sets every child to the group's new flag and, when children
                // exist, sets the group size to their sum while selected or 0 when not; e.g.
                // children of 100 and 300 bytes give 400, then 0 on the next tap. With no children
                // the size is left as it was.
                groupCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        groupItem.setSelected(!groupItem.isSelected());
                        long newSize = 0;
                        List<FileItem> subItems = groupItem.getSubItems();
                        if (subItems != null && subItems.size() > 0) {
                            Iterator<FileItem> it = subItems.iterator();
                            while (it.hasNext()) {
                                FileItem item = it.next();
                                item.setSelected(groupItem.isSelected());
                                if (groupItem.isSelected()) {
                                    newSize += item.getSize();
                                }
                            }
                            groupItem.setSize(newSize);
                        }
                        listener.onSelectionChanged(true);
                        notifyDataSetChanged();
                    }
                });
                // Runs on every header bind, so the activity relabels its button whenever headers
                // are redrawn.
                listener.onSelectedSizeChanged(groupItem.isSelected() ? groupItem.getSize() : 0);
                // Loads our data
                holder.setText(R.id.subheader_text, groupItem.getTitle())
                    .setText(R.id.expand_icon, groupItem.getIconName())
                    .setText(R.id.total_size,
                        groupItem.isSelected() ? android.text.format.Formatter.formatFileSize(context, groupItem.getSize()) : "0B");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chevron text is flipped first. The position is read at click time
                        // because rows shift as groups open and close.
                        if (groupItem.getIconName().equals("{gmi-chevron-right}")) {
                            groupItem.setIconName("{gmi-chevron-down}");
                        } else {
                            groupItem.setIconName("{gmi-chevron-right}");
                        }
                        int pos = holder.getPosition();
                        if (groupItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case 1:
                final FileItem fileItem = (FileItem) item;
                final CheckBox fileCheckBox = holder.getView(R.id.selection_toggle);
                fileCheckBox.setChecked(fileItem.isSelected());
                ImageView imageView = holder.getView(R.id.fileIcon);
                imageView.setImageDrawable(fileItem.getIcon());
                holder.setText(R.id.item_name, fileItem.getName())
                    .setText(R.id.item_size, android.text.format.Formatter.formatFileSize(context, fileItem.getSize()))
                    .setText(R.id.file_path, fileItem.getPath());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getPosition();
                        // A file row expands or collapses its InfoItem children the same way.
                        if (fileItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                fileCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupItem parent = fileItem.getParent();

                        // Keeps the parent's size equal to the sum of its selected files; e.g. a
                        // parent at 400 bytes drops to 300 when a 100-byte file is unchecked.
                        if (fileItem.isSelected()) {
                            parent.setSize(parent.getSize() - fileItem.getSize());
                            fileItem.setSelected(false);
                        } else {
                            parent.setSize(parent.getSize() + fileItem.getSize());
                            fileItem.setSelected(true);
                        }
                        listener.onSelectionChanged(true);
                        // Passes only this file's size, not a total.
                        listener.onSelectedSizeChanged(fileItem.getSize());
                        notifyDataSetChanged();
                    }
                });
                break;
            case 2:
                final InfoItem infoItem = (InfoItem) item;
                ImageView infoImageView = holder.getView(R.id.info_icon);
                infoImageView.setImageDrawable(infoItem.getIcon());
                holder.setText(R.id.info_title, infoItem.getTitle()).setText(R.id.info_subtitle, infoItem.getSubtitle());
                break;
        }
    }

    /**
     * TrashActivity implements this: its onSelectionChanged does nothing, and its
     * onSelectedSizeChanged recomputes the total itself.
     */
    public interface SelectionListener {

        /**
         * Called whenever the selection status changes
         *
         * @param selected
         */
        public void onSelectionChanged(boolean selected);

        /**
         * Called whenever the selected file size changes
         *
         * @param size
         */
        public void onSelectedSizeChanged(long size);
    }
}
