package com.example.stickyheadergridview;

import java.util.Comparator;

/** Orders items by group number, lowest first. */
public class GroupComparator implements Comparator<ImageItem> {
	@Override
	public int compare(ImageItem a, ImageItem b) {
		return a.getGroup() - b.getGroup();
	}
}
