package com.example.stickyheadergridview;

/**
 * One gallery image: its file, its sizes, its signature and where the grouping put it. A new item
 * belongs to no group (-1); level is the distance of its last match.
 */
public class ImageItem {
	private final String path;
	private final long originalSize;
	private long compressedSize;
	private String signature;
	private int group = -1;
	private int level;
	private int matchIndex = -1;
	private boolean checked;

	public ImageItem(String id, String path, String date, String name, long originalSize) {
		this.path = path;
		this.originalSize = originalSize;
		this.compressedSize = originalSize;
	}

	public String getPath() {
		return path;
	}

	public long getOriginalSize() {
		return originalSize;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	public void setCompressedSize(long compressedSize) {
		this.compressedSize = compressedSize;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getLevel() {
		return level;
	}

	public int getMatchIndex() {
		return matchIndex;
	}

	/** Stores the distance of a match (read back by getLevel) and the matched item's index. */
	public void setMatch(int distance, int matchIndex) {
		this.level = distance;
		this.matchIndex = matchIndex;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
