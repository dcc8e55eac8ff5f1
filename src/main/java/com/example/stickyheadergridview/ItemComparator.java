package com.example.stickyheadergridview;

import java.util.Comparator;

/** Orders items by original size, largest first when descending is set. */
public class ItemComparator implements Comparator<ImageItem> {
	private final boolean descending;

	public ItemComparator(boolean descending) {
		this.descending = descending;
	}

	@Override
	public int compare(ImageItem a, ImageItem b) {
		long difference = a.getOriginalSize() - b.getOriginalSize();
		int order = difference < 0 ? -1 : (difference > 0 ? 1 : 0);
		return descending ? -order : order;
	}
}
