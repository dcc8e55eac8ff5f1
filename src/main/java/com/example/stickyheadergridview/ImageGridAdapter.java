/*
 * Extends the preview adapter into a selectable grid: each cell stacks the thumbnail, a group
 * label and an optional check box. The constructor makes the adapter the grid's item click
 * handler. A tap flips the item's checked flag, moves checkedCount by one in the same direction
 * and redraws, so the count matches the items only while every change goes through taps or
 * setCheckedCount.
 */
package com.example.stickyheadergridview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The result grid: a thumbnail per item with its group number and a check box; tapping an item
 * toggles it and keeps the checked count in step.
 */
public class ImageGridAdapter extends ImageGroupAdapter {
	private final boolean showCheckBoxes;
	private int checkedCount;

	public ImageGridAdapter(Context context, List<ImageItem> items, GridView grid, int totalCount,
			boolean showCheckBoxes, boolean compressMode) {
		super(context, items);
		this.showCheckBoxes = showCheckBoxes;
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = getItem(position);
				item.setChecked(!item.isChecked());
				// Adjusts by the new state: an item that became checked adds 1, and one that
				// became unchecked subtracts 1.
				checkedCount += item.isChecked() ? 1 : -1;
				notifyDataSetChanged();
			}
		});
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	/**
	 * Overwrites the count; items checked without a tap are only counted if the caller sets the
	 * total here.
	 */
	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell = (FrameLayout) convertView;
		// A cell is built only when there is no view to reuse. The children go in a fixed order
		// (image 0, label 1, check box 2), and the binding below relies on that order through
		// getChildAt.
		if (cell == null) {
			cell = new FrameLayout(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					thumbnailSize(context)));
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image);
			TextView group = new TextView(context);
			group.setTextColor(Color.WHITE);
			group.setBackgroundColor(0x99000000);
			cell.addView(group, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
			CheckBox check = new CheckBox(context);
			// The box takes neither clicks nor focus, so a tap on the cell reaches the grid's item
			// click listener.
			check.setClickable(false);
			check.setFocusable(false);
			check.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
			cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
		ImageItem item = getItem(position);
		showThumbnail((ImageView) cell.getChildAt(0), item);
		((TextView) cell.getChildAt(1)).setText(" " + item.getGroup() + " ");
		((CheckBox) cell.getChildAt(2)).setChecked(item.isChecked());
		return cell;
	}
}
