/*
 * Scans the device's images from MediaStore and either groups visually similar ones so duplicates
 * can be deleted, or recompresses large images in place. The intent extra "CompressSize" equal to
 * "cmpSize" selects the compress mode. After the query, three preview grids scroll while a
 * BackgroundTaskRunner callback computes a signature per image or compresses files. The callbacks
 * report back only through handler messages: 0 starts the work, 1 steps the scrolling, 2 ends the
 * work, 3 and 4 update the progress text, and 5 closes the activity. The items list, the
 * processedCount/totalCount counters and the cancelRequested flag are shared by the handler, the
 * background callbacks and the click listeners. The grid adapter is built over the same items
 * list, so every change to it is followed by notifyDataSetChanged.
 */
package com.example.stickyheadergridview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery5de.R;
import com.images.JniBitmapHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MainActivity extends Activity {
	/**
	 * The one list that the grid adapter, signature search, grouping, compression and deletion all
	 * read and change in place.
	 */
	private List<ImageItem> items = new ArrayList<ImageItem>();
	/**
	 * Each preview list gets every third loaded item, in turn, for the grids that scroll while
	 * work runs.
	 */
	private List<ImageItem> previewItems1 = new ArrayList<ImageItem>();
	private List<ImageItem> previewItems2 = new ArrayList<ImageItem>();
	private List<ImageItem> previewItems3 = new ArrayList<ImageItem>();
	/**
	 * Keys are the anchor position as a string; values are the group number that a lenient anchor
	 * opened, read back when its matches join that group.
	 */
	private Map<String, Integer> anchorGroups = new HashMap<String, Integer>();
	private BackgroundTaskRunner searchTask;
	private BackgroundTaskRunner compressTask;
	private MediaQueryLoader mediaLoader;
	private ImageGridAdapter gridAdapter;
	private RelativeLayout rootLayout;
	private LinearLayout promptLayout;
	private LinearLayout moveGridLayout;
	private TextView numberText;
	private TextView promptText;
	private TextView resultText;
	private Button stopButton;
	private Button checkAllButton;
	private GridView assetGrid;
	private GridView previewGrid1;
	private GridView previewGrid2;
	private GridView previewGrid3;
	private RelativeLayout controlLayout;
	private ImageView deleteButton;
	private FragmentManager fragmentManager;
	private String checkAllText;
	private String uncheckAllText;
	/**
	 * Largest signature distance, inclusive, at which an item joins a lenient anchor's group.
	 */
	private int threshold = 11;
	private int previewRotation = 0;
	private boolean compressMode = false;
	/**
	 * Static, so it is shared by all instances; groupSimilarImages resets it to 1 before numbering
	 * groups.
	 */
	private static int groupCount = 1;
	private LoadingDialog loadingDialog = null;
	private int itemIndex = 0;
	private TextView titleText;
	/**
	 * Consumes every touch on the prompt layout, so the views under it get no input while work
	 * runs.
	 */
	private OnTouchListener touchBlocker = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == R.id.btn_activity_main_check_all) {
				// The button's current label tells which state it is in; each press flips both the
				// check state and the label.
				if (checkAllText.equals(checkAllButton.getText())) {
					setAllChecked(true);
					checkAllButton.setText(uncheckAllText);
				} else {
					setAllChecked(false);
					checkAllButton.setText(checkAllText);
				}
			} else if (vid == R.id.grid_delete) {
				// Does nothing when no item is checked; in compress mode the checked items are
				// compressed at once, otherwise a confirmation dialog comes first.
				if (gridAdapter.getCheckedCount() > 0) {
					if (compressMode) {
						new CompressTask().execute();
					} else {
						showDeleteDialog();
					}
				}
			}
		}
	};
	/**
	 * When stage is 1, the compress prompt's start button closes the activity instead of
	 * compressing.
	 */
	int stage = 0;
	/**
	 * Number of scroll passes still allowed after searchDone is set; reset to 5 on each load.
	 */
	private int scrollPasses = 5;
	/**
	 * Stays 0 while work runs; set to 1 when the work ends or is skipped, which lets scrollPasses
	 * count down.
	 */
	private int searchDone = 0;
	private int totalCount = 0;
	private int processedCount = 0;
	/**
	 * Set by the stop button and onStop, and polled by the background loops after each item, so
	 * the current item always finishes; cleared on each load and after a cancelled compression.
	 */
	private boolean cancelRequested = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent with a delay after a result or a cancel, so the final text stays visible before
			// the activity closes.
			case 5:
				MainActivity.this.finish();
				return;
			case 0:
				// Similar mode shows the progress prompt, starts the signature search and then
				// falls into the scroll step.
				if (!MainActivity.this.compressMode) {
					MainActivity.this.promptLayout.setVisibility(View.VISIBLE);
					MainActivity.this.computeSignatures();
				} else {
					// Compress mode hides the progress prompt and shows the compress prompt, whose
					// start button begins compressing.
					MainActivity.this.promptLayout = ((LinearLayout) MainActivity.this
							.findViewById(R.id.move_prompt));
					MainActivity.this.promptLayout.setVisibility(View.INVISIBLE);
					// Only the first item is tested: if it is smaller than 1228800, the whole run
					// is skipped and message 2 with arg1 2 reports that nothing will be
					// compressed.
					if ((MainActivity.this.items == null)
							|| ((MainActivity.this.items.size() > 0)
							&& (MainActivity.this.items.get(0)
									.getOriginalSize() < 1228800L))) {
						MainActivity.this.searchDone = 1;
						Message newmsg = new Message();
						newmsg.what = 2;
						newmsg.arg1 = 2;
						MainActivity.this.handler.sendMessage(newmsg);
						return;
					}
					MainActivity.this.findViewById(R.id.compress_prompt).setVisibility(View.VISIBLE);
				}
				// falls through to the scroll step
			case 1:
				// Keeps scrolling the three preview grids while the last child of previewGrid3 is
				// not at its bottom edge, rescheduling every 300 ms. scrollPasses drops only once
				// searchDone is set, so at most five further passes run; message 2 also removes
				// pending scroll messages.
				if ((MainActivity.this.previewGrid3.getChildCount() > 1)
						&& (MainActivity.this.previewGrid3.getBottom() != MainActivity.this.previewGrid3
								.getChildAt(MainActivity.this.previewGrid3
										.getChildCount() - 1).getBottom())) {
					if (MainActivity.this.scrollPasses > 0) {
						MainActivity.this.previewGrid1.smoothScrollBy(300, 100);
						MainActivity.this.previewGrid2.smoothScrollBy(400, 800);
						MainActivity.this.previewGrid3.smoothScrollBy(200, 800);
						MainActivity.this.handler.sendEmptyMessageDelayed(1,
								300L);
					}
					if (MainActivity.this.searchDone <= 0)
						break;
					MainActivity.this.scrollPasses -= 1;
				}
				break;
			// Progress text, for example "(3/40)" after the third of 40 signatures.
			case 3:
				MainActivity.this.numberText.setText(MainActivity.this
						.getResources().getString(
								R.string.searching_prompt)
						+ "("
						+ MainActivity.this.processedCount
						+ "/"
						+ MainActivity.this.totalCount + ")");
				return;
			case 4:
				MainActivity.this.numberText.setText(MainActivity.this
						.getResources().getString(R.string.compress_prompt)
						+ "("
						+ MainActivity.this.processedCount
						+ "/"
						+ MainActivity.this.totalCount + ")");
				return;
			case 2:
				// Marks the work done and drops any pending scroll step before showing the result.
				MainActivity.this.searchDone = 1;
				MainActivity.this.handler.removeMessages(1);
				if (!MainActivity.this.compressMode) {
					MainActivity.this.groupSimilarImages();
				} else {
					// Sums originalSize minus compressedSize over every item in the list.
					long savedSize = 0L;
					for (int i = 0; i < MainActivity.this.items.size(); i++)
						savedSize = savedSize
								+ MainActivity.this.items.get(i)
										.getOriginalSize()
								- MainActivity.this.items.get(i)
										.getCompressedSize();
					String savedText;
					// For example, 3500000 bytes gives 3 from the integer division and shows "3M";
					// 1500000 gives 1, which is not above 1, so it shows 1500000 / 1024 = "1464K".
					if (savedSize / 1048576L > 1L)
						savedText = savedSize / 1048576L + "M";
					else {
						savedText = savedSize / 1024L + "K";
					}
					// arg1 2 marks the skipped case (empty list or a small first item); otherwise
					// the report shows the number of compressed files and the saved size.
					if (msg.arg1 == 2) {
						MainActivity.this.resultText
								.setText(R.string.will_be_not_compress);
					} else {
						String sentence = String.format(MainActivity.this
								.getResources().getString(
										R.string.compress_report),
								MainActivity.this.processedCount, savedText);
						MainActivity.this.resultText.setText(sentence);
					}

					MainActivity.this.resultText.setVisibility(View.VISIBLE);
					MainActivity.this.handler.sendEmptyMessageDelayed(5, 1000L);
				}
				break;
			}
		}
	};

	/**
	 * Builds the runner only once, so later calls restart the same callback; doWork compresses the
	 * files and posts progress, and onComplete picks the next handler message.
	 */
	private void startCompress() {
		if (this.compressTask == null) {
			this.compressTask = new BackgroundTaskRunner(this,
					new TaskCallback() {
						// Sized by totalCount when the callback is first created, which is after
						// the load has set the count.
						String[] paths = new String[MainActivity.this.totalCount];

						// After a cancel, clears the flag and posts 5 after 500 ms; otherwise
						// posts 2 for the report. Either way, the media scanner is asked to rescan
						// the paths written so far.
						public void onComplete(boolean completed) {
							for (int i = 0; i < MainActivity.this.items.size(); i++) {
								Log.d("TimerV",
										"sign "
												+ i
												+ " ="
												+ MainActivity.this.items
														.get(i).getSignature());
							}

							if (MainActivity.this.cancelRequested) {
								MainActivity.this.cancelRequested = false;
								MainActivity.this.handler.sendMessageDelayed(
										MainActivity.this.handler
												.obtainMessage(5), 500L);
							} else {
								MainActivity.this.handler.sendEmptyMessage(2);
							}
							android.media.MediaScannerConnection.scanFile(MainActivity.this,
									java.util.Arrays.copyOf(paths, MainActivity.this.processedCount), null, null);
						}

						public void doWork() {
							try {
								// Reset so that the progress text and the paths slots start at
								// zero.
								MainActivity.this.processedCount = 0;
								for (int i = 0; i < MainActivity.this.totalCount; i++) {
									// Stops early if the list is now shorter than the count taken
									// at load.
									if (i >= MainActivity.this.items.size()) {
										return;
									}
									ImageItem item = MainActivity.this.items
											.get(i);
									String path = item.getPath();
									// The whole pass ends at the first item smaller than 1228800;
									// items after it are not visited, whatever their size.
									if (item.getOriginalSize() < 1228800L) {
										return;
									}
									MainActivity.this.compressFile(path);
									// Stores the new file length so that message 2 can compute the
									// saved bytes.
									item.setCompressedSize(new File(path)
											.length());
									// Only the first processedCount slots of paths are filled, so
									// only those are scanned.
									paths[MainActivity.this.processedCount] = path;
									MainActivity.this.processedCount += 1;
									MainActivity.this.handler
											.sendEmptyMessage(4);
									// Cancellation is checked only after a file is done, so a file
									// is never left half processed by a cancel.
									if (MainActivity.this.cancelRequested) {
										return;
									}
								}
							} catch (Exception e) {
							}
						}
					});
		}
		this.compressTask.start();
	}

	/**
	 * Takes a time in seconds, as the MediaStore date columns hold it, and multiplies by 1000 for
	 * Date; for example, 60 becomes 60000 ms. The pattern comes from the time_format string
	 * resource.
	 */
	private String formatDate(long todate) {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(1000L * todate);
		calendar.setTime(date);
		String sCreateDate = getString(R.string.time_format);
		return DateFormat.format(sCreateDate, calendar).toString();
	}

	/**
	 * Writes the flag to the private "gallst" preferences under "gallaryReload"; commit writes
	 * synchronously before returning.
	 */
	public static void setGalleryReload(Context context, int reload) {
		SharedPreferences prefs = context.getSharedPreferences("gallst",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("gallaryReload", reload);
		editor.commit();
	}

	// Groups images with close signatures and drops those without a partner.
	private void groupSimilarImages() {
		// Runs in stages: drop unsigned items, pair each anchor with close items, drop anchors
		// with no partner, merge linked groups, drop one-item groups, renumber the groups from 1,
		// then show the grid.
		boolean bFound = false;
		boolean bStrict = false;
		// Incremented before each anchor's inner loop, so the match index given to matched items
		// is the anchor's position plus one.
		itemIndex = 0;
		// Hides the progress views and reveals the result grid.
		this.promptLayout.setVisibility(View.GONE);
		this.moveGridLayout.setVisibility(View.GONE);
		this.rootLayout.setVisibility(View.VISIBLE);
		this.groupCount = 1;
		this.promptText
				.setText(getResources().getString(R.string.txt_cloud_search_result));

		// Goes backwards so that removals don't shift items not yet visited; items left without a
		// signature by a failure or a cancel drop out here.
		for (int i = this.items.size() - 1; i >= 0; i--) {
			if (this.items.get(i).getSignature() == null) {
				this.items.remove(i);
			}
		}

		ListIterator<ImageItem> iter = items.listIterator();
		while (iter.hasNext()) {
			bFound = false;
			ImageItem anchor = iter.next();
			String key = "" + this.itemIndex;
			this.itemIndex += 1;
			// An item serves as anchor when its level is 5 or more (strict mode) or when it has no
			// group yet (-1); ungrouped low-level items that an earlier anchor pulled in are
			// skipped.
			if ((anchor.getSignature() != null)
					&& ((anchor.getLevel() >= 5) || (anchor.getGroup() == -1))) {
				if (anchor.getLevel() >= 5) {
					bFound = false;
					bStrict = true;
				} else {
					// A lenient anchor opens a new group and gets match index -2, a marker that
					// stays only if nothing comes within the threshold.
					anchor.setGroup(this.groupCount);
					anchor.setMatch(0, -2);
					this.anchorGroups.put(key, Integer.valueOf(this.groupCount));
					bStrict = false;
					bFound = true;
				}

				String anchorSignature = anchor.getSignature();
				ListIterator<ImageItem> otherIter = items.listIterator();
				int otherIndex = 0;
				while (otherIter.hasNext()) {
					ImageItem other = otherIter.next();
					// Skips comparing the anchor with itself, matched by path.
					if (anchor.getPath().equals(other.getPath()) == true)
						continue;
					String otherSignature = other.getSignature();

					// The start value 100 is above both limits (5 and the threshold), so a pair
					// with a missing signature never matches.
					int distance = 100;
					if ((anchorSignature != null) && (otherSignature != null)) {
						distance = JniBitmapHolder.e(anchorSignature,otherSignature);
					}

					// A strict match needs a distance under 5 and under both items' levels: with
					// anchor level 7 and other level 3, distance 2 matches, but distance 3 fails
					// against level 3.
					if (bStrict == true) {
						if ((distance < 5) && (distance < anchor.getLevel())
								&& (distance < other.getLevel())) {
							other.setGroup(this.groupCount);
							other.setMatch(distance, this.itemIndex);
							anchor.setMatch(distance, otherIndex);
							// The anchor takes the shared group number; groupCount goes up at most
							// once per anchor, so all of its strict matches share one group.
							anchor.setGroup(other.getGroup());
							bFound = true;
						}
						// Not counted for the anchor itself, so otherIndex equals the other item's
						// position before the anchor and its position minus one after it.
						otherIndex++;
					} else {
						// Distance 11 joins with the threshold at 11, and 12 does not; an other
						// item's earlier group is overwritten.
						if (distance <= this.threshold) {
							other.setGroup(this.anchorGroups.get(key)
									.intValue());
							other.setMatch(distance, this.itemIndex);
							// The anchor keeps its first match index, which clears the -2 marker.
							if (anchor.getMatchIndex() == -2) {
								anchor.setMatch(distance, this.itemIndex);
							}
						}
						otherIndex++;
					}
				}
				// A strict anchor that matched nothing uses up no group number.
				if (bFound == true)
					this.groupCount += 1;
			}
		}
		// Drops lenient anchors that nothing came near, since they still hold -2.
		for (int i = this.items.size() - 1; i >= 0; i--) {
			if (this.items.get(i).getMatchIndex() == -2) {
				this.items.remove(i);
			}
		}
		// Merge groups whose items share a match index
		for (int i = 0; i < this.items.size(); i++) {
			ImageItem item = this.items.get(i);
			int curGroup = item.getGroup();
			int matchIndex = item.getMatchIndex();
			for (int j = 0; j < this.items.size(); j++) {
				if (j != i) {
					ImageItem other = this.items.get(j);
					int otherGroup = other.getGroup();
					// When an item of another group has the same match index, every member of that
					// group is relabelled to this item's group. For example, if groups 2 and 3
					// each hold an item with match index 4, all of group 3 becomes group 2; later
					// passes see the new labels.
					if ((otherGroup != curGroup)
							&& (other.getMatchIndex() == matchIndex)) {
						for (int k = 0; k < this.items.size(); k++) {
							ImageItem member = this.items.get(k);
							if (member.getGroup() == otherGroup)
								member.setGroup(curGroup);
						}
					}
				}
			}
		}
		// Drop groups with a single item
		int prevGroup = -1;
		int runLength = 0;
		int lastIndex = 0;

		// Counts runs of equal group numbers from the end; sorted by group first, each group is
		// one run. Removing lastIndex, which is above i, leaves the index being visited unchanged.
		Collections.sort(this.items, new GroupComparator());
		for (int i = this.items.size() - 1; i >= 0; i--) {
			ImageItem item = this.items.get(i);
			if (prevGroup == -1) {
				prevGroup = item.getGroup();
				runLength = 1;
			} else {
				if (item.getGroup() != prevGroup) {
					// A change of group closes the previous run; if that run had one item, the
					// item at lastIndex is removed. With groups ordered [1,1,2,3,3], the lone 2 at
					// index 2 is removed, leaving [1,1,3,3].
					if (runLength <= 1) {
						this.items.remove(lastIndex);
					}
					prevGroup = item.getGroup();
					runLength = 0;
				}
				runLength++;
				// The first item has no later group change to close its run, so a single-item run
				// there is checked here.
				if ((i == 0) && (runLength < 2)) {
					this.items.remove(0);
				}
			}
			lastIndex = i;
		}

		// Renumbers the groups in list order so they count up from 1; for example, groups
		// [1,1,3,3] become [1,1,2,2].
		int curGroupId = 0;
		int prevGroupId = 0;
		for (int i = 0; i < this.items.size(); i++) {
			ImageItem item = this.items.get(i);
			if ((curGroupId != item.getGroup())
					&& (prevGroupId != item.getGroup())) {
				curGroupId++;
				prevGroupId = item.getGroup();
				item.setGroup(curGroupId);
			} else if (prevGroupId == item.getGroup()) {
				item.setGroup(curGroupId);
			}
		}

		// With no similar images left, shows the message and closes after 500 ms.
		if (this.items.size() < 1) {
			this.resultText.setVisibility(View.VISIBLE);
			this.resultText.setText(getString(R.string.slider_no_similar));
			this.handler.sendMessageDelayed(this.handler.obtainMessage(5), 500L);
		} else {
			if (this.compressMode == false) {
				// Compress mode skips this pre-selection.
				selectGroupHeads();
			}
			this.gridAdapter.notifyDataSetChanged();
			this.controlLayout.setVisibility(View.VISIBLE);
			// Tapping the delete text deletes the checked items directly, without the dialog that
			// the delete button shows.
			findViewById(R.id.grid_delete_txt)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteSelected();
						}
					});
			((CheckBox) findViewById(R.id.grid_delete_check))
					.setOnCheckedChangeListener(
							new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Sets every item except the first of each group, using the
									// same rule as selectGroupHeads, then recounts the checked
									// items over the whole list. nGroup0 starts at 0, so the first
									// item, whose group is at least 1, is never changed.
									ListIterator<ImageItem> iter = items
											.listIterator();
									int nGroup0 = 0;
									int nCount = 0;

									while (iter.hasNext()) {
										ImageItem item = iter.next();
										int nGroup1 = item.getGroup();
										if (nGroup1 == nGroup0)
											item.setChecked(isChecked);
										if (item.isChecked())
											nCount += 1;
										nGroup0 = nGroup1;
									}
									MainActivity.this.gridAdapter.setCheckedCount(nCount);

									MainActivity.this.gridAdapter
											.notifyDataSetChanged();
								}
							});

		}
	}

	/**
	 * Checks each item whose group equals the previous item's group, so all but the first of each
	 * group are checked and the first keeps its state. For groups [1,1,1,2,2], items 1, 2 and 4
	 * are checked and the count is 3.
	 */
	private void selectGroupHeads() {
		int nGroup0 = 0;
		int nCount = 0;

		ListIterator<ImageItem> iter = this.items.listIterator();
		while (iter.hasNext()) {
			ImageItem item = iter.next();
			int nGroup1 = item.getGroup();
			if (nGroup1 == nGroup0) {
				item.setChecked(true);
				nCount += 1;
			}
			nGroup0 = nGroup1;
		}
		this.gridAdapter.setCheckedCount(nCount);
	}

	/**
	 * OK checks the storage write permission again and closes the activity if it is missing;
	 * otherwise it deletes the checked items. Cancel only closes the dialog.
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
				android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		builder.setMessage(R.string.delete_question);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!PermissionUtil.hasPermission(MainActivity.this,
										"android.permission.WRITE_EXTERNAL_STORAGE")) {
							MainActivity.this.finish();
							return;
						}
						deleteSelected();
					}
				});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();

	}

	/**
	 * The message is applied only when the dialog is created; later calls show the existing dialog
	 * with its old message.
	 */
	private void showLoading(String msg) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(MainActivity.this);
			loadingDialog.setMessage(msg);
		}
		loadingDialog.show();
	}

	/**
	 * Drops the dialog after dismissing it, so the next showLoading builds a new one.
	 */
	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void compressFile(String fileName) {
		if (fileName == null) {
			return;
		}

		try {
			Bitmap bm = ImageDecoder.decodeSampled(fileName, true, 480,
					800);
			// A file that can't be decoded is left as it is.
			if (bm == null) {
				return;
			}

			// Overwrites the source file in place as JPEG at quality 60, whatever its original
			// format; the stream is closed when written.
			try (FileOutputStream out = new FileOutputStream(new File(fileName))) {
				bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
			} catch (FileNotFoundException e) {
				Log.e("TimerV", "error", e);
			}

		} catch (Exception e) {
			// Errors are logged under the TimerV tag and not rethrown, so the callers go on to the
			// next file.
			Log.e("TimerV", "error", e);
		}
	}

	/**
	 * Builds the runner once; doWork stores a signature on each item and posts message 3 after
	 * each one. onComplete posts 5 after a cancel, stopping the scroll, or 2 to start grouping.
	 */
	private void computeSignatures() {
		if (this.searchTask == null) {
			this.searchTask = new BackgroundTaskRunner(this, new TaskCallback() {
				public void onComplete(boolean completed) {
					if (MainActivity.this.cancelRequested) {
						MainActivity.this.handler.removeMessages(1);
						MainActivity.this.handler.sendMessageDelayed(
								MainActivity.this.handler.obtainMessage(5),
								500L);
					} else {
						MainActivity.this.handler.sendEmptyMessage(2);
					}
				}

				public void doWork() {
					try {
						for (int i = 0; i < MainActivity.this.items.size(); i++) {
							ImageItem item = MainActivity.this.items
									.get(i);
							// A failure leaves this item without a signature; the others go on.
							try {
								item.setSignature(JniBitmapHolder.d(item.getPath()));
							} catch (Exception e) {
							}
							// Not reset here; the load resets it to 0 before message 0 starts this
							// search.
							MainActivity.this.processedCount += 1;
							MainActivity.this.handler.sendEmptyMessage(3);
							// Items not reached after a cancel keep no signature, and
							// groupSimilarImages drops them.
							if (MainActivity.this.cancelRequested)
								return;
						}
					} catch (Exception e) {
					}
				}
			});
		}
		this.searchTask.start();
	}

	/**
	 * doInBackground compresses every checked item and returns "remaining/size text/count", for
	 * example "12/<size>/4"; onPostExecute splits that string on "/", so it relies on the size
	 * text holding no slash.
	 */
	private class CompressTask extends AsyncTask<Void, Integer, String> {
		private final List<ImageItem> compressed = new ArrayList<ImageItem>();

		private CompressTask() {
		}

		protected String doInBackground(Void[] params) {
			// Sized by the count taken at load; j counts the slots actually filled.
			String[] paths = new String[MainActivity.this.totalCount];
			long savedSize = 0L;
			int nCount = 0;
			int j = 0;

			for (int i = 0; i < MainActivity.this.items.size(); i++) {
				ImageItem item = MainActivity.this.items.get(i);
				if (item.isChecked() != true) {
					continue;
				}

				String itemPath = item.getPath();
				compressFile(itemPath);

				File compressedFile = new File(itemPath);
				// The saving is the MediaStore size read at load minus the file length after it is
				// overwritten.
				savedSize = savedSize + (item.getOriginalSize() - compressedFile.length());
				// The item is removed from the grid's list on the main thread, in onPostExecute.
				this.compressed.add(item);
				nCount += 1;
				paths[j] = itemPath;
				j += 1;
			}

			android.media.MediaScannerConnection.scanFile(MainActivity.this,
					java.util.Arrays.copyOf(paths, j), null, null);

			// The compressed items are still in the list here, so the remaining count is the list
			// size minus nCount.
			return (MainActivity.this.items.size() - nCount)
					+ "/"
					+ Formatter.formatFileSize(
							MainActivity.this.getApplicationContext(),
							savedSize) + "/" + nCount;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismisses a dialog tagged "compressDialog" if the fragment manager holds one.
			DialogFragment compressDialog = (DialogFragment) MainActivity.this.fragmentManager
					.findFragmentByTag("compressDialog");
			if (compressDialog != null) {
				compressDialog.dismiss();
			}
			MainActivity.this.items.removeAll(this.compressed);
			String[] parts = result.split("/");
			int remaining = Integer.parseInt(parts[0]);
			int count = Integer.parseInt(parts[2]);
			// Closes the activity when nothing is left; otherwise clears the checked count and
			// refreshes the grid.
			if (remaining == 0) {
				MainActivity.this.finish();
			} else {
				MainActivity.this.gridAdapter.setCheckedCount(0);
				MainActivity.this.gridAdapter.notifyDataSetChanged();
			}

			String sentence = String.format(
					MainActivity.this.getResources().getString(
							R.string.compress_report), count, parts[1]);
			Toast.makeText(MainActivity.this.getApplicationContext(), sentence,
					Toast.LENGTH_LONG).show();
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onProgressUpdate(Integer[] values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Sets every item, then sets the adapter's count to the full list size or to 0.
	 */
	private void setAllChecked(boolean checked) {
		ListIterator<ImageItem> iter = this.items.listIterator();
		while (iter.hasNext()) {
			ImageItem item = iter.next();
			item.setChecked(checked);
		}
		if (checked == true)
			this.gridAdapter.setCheckedCount(this.items.size());
		else
			this.gridAdapter.setCheckedCount(0);
		this.gridAdapter.notifyDataSetChanged();
	}

	/**
	 * First deletes the MediaStore rows for the checked paths, then removes the checked items from
	 * the list from the end, so indexes stay valid. Finally it clears the count, refreshes the
	 * grid and sets the gallery reload flag to 1.
	 */
	void deleteSelected() {
		ListIterator<ImageItem> iter = this.items.listIterator();
		while (iter.hasNext()) {
			ImageItem item = iter.next();
			if (item.isChecked() == true)
				deleteImage(MainActivity.this, item.getPath());
		}

		for (int i = this.items.size() - 1; i >= 0; i--) {
			if (this.items.get(i).isChecked() == true) {
				this.items.remove(i);
			}
		}
		this.gridAdapter.setCheckedCount(0);
		this.gridAdapter.notifyDataSetChanged();
		setGalleryReload(this, 1);
	}

	/**
	 * Deletes the external MediaStore image rows whose _data column equals the path; a null or
	 * empty path is ignored.
	 */
	public void deleteImage(Context context, String path) {
		if ((path == null) || (path.length() == 0)) {
			return;
		}
		String[] selectionArgs = { path };
		context.getContentResolver().delete(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?",
				selectionArgs);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_similar);

		Intent param = getIntent();
		String enterParam = param.getStringExtra("CompressSize");
		// Compress mode is on only when the extra equals "cmpSize".
		if ((enterParam != null) && (enterParam.equals("cmpSize"))) {
			compressMode = true;
		}
		this.fragmentManager = getFragmentManager();

		this.checkAllText = getString(R.string.slider_check_all);
		this.uncheckAllText = getString(R.string.slider_uncheck_all);
		this.checkAllButton = ((Button) findViewById(R.id.btn_activity_main_check_all));
		this.checkAllButton.setOnClickListener(this.clickListener);

		this.rootLayout = ((RelativeLayout) findViewById(R.id.asset_grid_root));
		this.assetGrid = ((GridView) findViewById(R.id.asset_grid));

		// totalCount is still 0 at this point, since only the load callback sets it; similar mode
		// passes -1.
		if (this.compressMode == true) {
			this.gridAdapter = new ImageGridAdapter(this, this.items,
					this.assetGrid, this.totalCount, true, true);
		} else
			this.gridAdapter = new ImageGridAdapter(this, this.items,
					this.assetGrid, -1, true, false);

		this.assetGrid.setAdapter(this.gridAdapter);
		this.moveGridLayout = ((LinearLayout) findViewById(R.id.move_grid));
		this.previewGrid1 = ((GridView) findViewById(R.id.move_grid1));
		this.previewGrid2 = ((GridView) findViewById(R.id.move_grid2));
		this.previewGrid3 = ((GridView) findViewById(R.id.move_grid3));
		this.resultText = ((TextView) findViewById(R.id.compress_result));
		this.promptLayout = ((LinearLayout) findViewById(R.id.move_prompt));
		this.promptLayout.setOnTouchListener(this.touchBlocker);

		this.controlLayout = ((RelativeLayout) findViewById(R.id.control_grid_root));
		this.deleteButton = ((ImageView) findViewById(R.id.grid_delete));
		this.deleteButton.setOnClickListener(this.clickListener);
		this.titleText = ((TextView) findViewById(R.id.tv_slider_compress_titile));
		if (this.compressMode == true) {
			this.deleteButton.setImageResource(R.drawable.ic_slidermenu_compress);
			this.titleText.setText(getString(R.string.slider_select_to_compress));
		}

		findViewById(R.id.compress_prompt_bt_start)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.this.findViewById(R.id.compress_prompt)
								.setVisibility(View.INVISIBLE);
						MainActivity.this.promptLayout.setVisibility(View.VISIBLE);
						if (MainActivity.this.stage == 1) {
							MainActivity.this.finish();
						} else {
							MainActivity.this.startCompress();
						}
					}
				});

		// Kept hidden until grouping shows the result grid.
		this.rootLayout.setVisibility(View.INVISIBLE);
		this.mediaLoader = new MediaQueryLoader(this);
		this.showLoading(getString(R.string.loading));
		this.mediaLoader.load(new MediaQueryLoader.QueryCallback() {
			public void onQueryComplete(Cursor cursor) {
				MainActivity.this.hideLoading();

				// Skips rows with a non-positive width, a null path, nine-patch ".9.png" files, or
				// paths containing "res/drawable".
				while (cursor.moveToNext()) {
					String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
					int nImgWidth = cursor.getInt(cursor.getColumnIndexOrThrow("width"));

					if ((nImgWidth <= 0) || (imagePath == null) || imagePath.endsWith(".9.png") || (imagePath.contains("res/drawable"))) {
						continue;
					}

					// A date_modified of 0 falls back to date_added.
					long date = cursor.getLong(cursor.getColumnIndex("date_modified"));
					if (date == 0L) {
						date = cursor.getLong(cursor.getColumnIndex("date_added"));
					}

					long originSize = cursor.getLong(cursor.getColumnIndex("_size"));
					String imageId = cursor.getString(cursor.getColumnIndex("_id"));
					ImageItem item = new ImageItem(imageId, imagePath, MainActivity.this.formatDate(date), "",originSize);
					MainActivity.this.items.add(item);
				}
				cursor.close();
				Collections.sort(MainActivity.this.items,new ItemComparator(true));

				for (ImageItem item : MainActivity.this.items) {
					// Round-robin split: the k-th item goes to preview list k % 3 + 1. previewRotation
					// is not reset, so a second load continues the rotation.
					if (MainActivity.this.previewRotation == 0) {
						MainActivity.this.previewItems1.add(item);
					}
					else if (MainActivity.this.previewRotation == 1) {
						MainActivity.this.previewItems2.add(item);
					}

					if (MainActivity.this.previewRotation == 2) {
						MainActivity.this.previewItems3.add(item);
					}

					MainActivity.this.previewRotation = ((MainActivity.this.previewRotation + 1) % 3);
				}

				MainActivity.this.previewGrid1.setAdapter(new ImageGroupAdapter(MainActivity.this,MainActivity.this.previewItems1));
				MainActivity.this.previewGrid2.setAdapter(new ImageGroupAdapter(MainActivity.this,MainActivity.this.previewItems2));
				MainActivity.this.previewGrid3.setAdapter(new ImageGroupAdapter(MainActivity.this,MainActivity.this.previewItems3));
				// Resets the per-run counters and flags before any work message is sent.
				MainActivity.this.scrollPasses = 5;
				MainActivity.this.searchDone = 0;
				MainActivity.this.totalCount = MainActivity.this.items.size();
				MainActivity.this.processedCount = 0;
				MainActivity.this.cancelRequested = false;

				// An empty list goes straight to message 2 with arg1 2; in similar mode grouping
				// then finds nothing and closes the activity.
				if (MainActivity.this.items.size() == 0) {
					MainActivity.this.searchDone = 1;
					Message newmsg = new Message();
					newmsg.what = 2;
					newmsg.arg1 = 2;
					MainActivity.this.handler.sendMessage(newmsg);
				} else {
					// Otherwise the work starts after 2 s, giving the preview grids time to
					// appear.
					MainActivity.this.handler.sendEmptyMessageDelayed(0, 2000L);
				}
			}
		});
		this.numberText = ((TextView) findViewById(R.id.move_prompt_tv_num));
		this.promptText = ((TextView) findViewById(R.id.move_prompt_tv));
		if (this.compressMode == true) {
			this.promptText.setText(getString(R.string.compress_prompt)
					+ getString(R.string.searching_prompt));
		} else {
			this.promptText.setText(R.string.func_like_scan);
		}

		this.stopButton = ((Button) findViewById(R.id.move_prompt_bt_stop));
		// In compress mode this replaces the combined text set just above with func_compress.
		if (this.compressMode == true) {
			this.promptText.setText(R.string.func_compress);
		}

		this.stopButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Only raises the flag; the running loop stops after its current item and its
				// onComplete closes the activity.
				MainActivity.this.cancelRequested = true;
			}
		});
		findViewById(R.id.move_prompt_bt_back)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						MainActivity.this.finish();
					}
				});
	}

	@SuppressLint({ "NewApi" })
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		// 102 is the request code used in onResume. A negative result means the permission was
		// denied; an interrupted request delivers none, and onResume asks again.
		if ((102 == requestCode) && (grantResults.length > 0) && (grantResults[0] < 0)) {
			finish();
		}
	}

	@SuppressLint({ "NewApi" })
	protected void onResume() {
		super.onResume();
		if (!PermissionUtil
				.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			requestPermissions(
							new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
							102);
		}
	}

	protected void onStop() {
		super.onStop();
		// Leaving the screen cancels any running loop after its current item, and the completion
		// callback then closes the activity.
		this.cancelRequested = true;
	}
}
