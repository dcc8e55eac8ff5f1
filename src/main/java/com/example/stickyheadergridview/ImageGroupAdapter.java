/*
 * Backs a grid with a list of items, each shown as a thumbnail decoded on the calling thread. The
 * static size and thumbnail helpers are shared with the subclass that adds labels and check boxes.
 */
package com.example.stickyheadergridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** Thumbnails for the scrolling preview grids shown while the search runs. */
public class ImageGroupAdapter extends BaseAdapter {
	protected final Context context;
	private final List<ImageItem> items;

	public ImageGroupAdapter(Context context, List<ImageItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, thumbnailSize(context)));
		}
		showThumbnail(image, getItem(position));
		return image;
	}

	static int thumbnailSize(Context context) {
		// Converts 110 dp to pixels; at density 2.0 that is 220 px, used as both the row height
		// and the decode target.
		return (int) (110 * context.getResources().getDisplayMetrics().density);
	}

	static void showThumbnail(ImageView image, ImageItem item) {
		int size = thumbnailSize(image.getContext());
		// Decodes in RGB_565, sampled down while both sides stay at least the thumbnail size.
		image.setImageBitmap(ImageDecoder.decodeSampled(item.getPath(), false, size, size));
	}
}
