/*
 * Walks external storage recursively on the AsyncTask background thread, sorting files into named
 * lists by suffix, media type or size, and adding rows to group entries of a shared item list.
 * doInBackground sends message 100, then scanRoot builds the category map and starts scanDir.
 * scanDir lists each directory through a filter that classifies matching files itself and passes
 * only subdirectories on for recursion. classifyFile adds each match to its lists and to a group
 * row, adds its length to totalSize and sends message 102 with a ScanProgress. onPostExecute marks
 * the groups loading and sends message 101 with the list.
 */
package com.privorix.youclean.function.trash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.util.DensityUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加载文件列表
 * 更新进度其实是在回调
 *
 * 也就是将结果整理在Map<String, List<File>>里面
 *  最后在PostExecute方法里面通知UI
 */
public class TrashScanTask extends AsyncTask<Void, Void, ArrayList<MultiItemEntity>> {

    /**
     * Receives message codes 100 at start, 102 for each classified file and 101 with the finished
     * list.
     */
    Handler handler;
    Context context;
    ArrayList<MultiItemEntity> items;
    /**
     * Keyed by localized string resources; classifyFile looks the lists up with the same keys, so
     * scanRoot must fill the map before any file is classified.
     */
    HashMap<String, List<File>> categoryFiles = new HashMap<>();
    /**
     * Running byte total of every classified file, reset at the start of scanRoot and reported in
     * each progress message.
     */
    long totalSize = 0L; //扫描到的存储碎片总计

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; a file at or above this size is counted even when no
     * suffix or media check matches it.
     */
    long sizeThreshold = 10 * 1024 * 1024; //单一碎片10M以上
    int scanLevel = 3; //扫描层数
    int scanTimes = 0; //当前第几层
    private boolean cancelFlag = false;

    //日志与图片的总计
    long picsTotal = 0L;
    /**
     * logsTotal sums lengths added to group 0 and picsTotal those added to the last group; neither
     * is reset between scans.
     */
    long logsTotal = 0L;

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    /**
     * items must hold GroupItem entries, with at least two. Index 0 receives log, cache, apk and
     * large files, and index 1 receives image and media files.
     */
    public TrashScanTask(Handler handler, Context context, ArrayList<MultiItemEntity> items) {
        this.handler = handler;
        this.context = context;
        this.items = items;
    }

    /**
     * 从存储的根目录开始扫描
     */
    private void scanRoot() {
        // Fresh lists are put under the same keys on each call, replacing lists from any earlier
        // scan.
        List<File> logFiles = new ArrayList<>();
        List<File> cacheFiles = new ArrayList<>();
        List<File> apkFiles = new ArrayList<>();
        List<File> images = new ArrayList<>();
        List<File> unCateFiles = new ArrayList<>();

        categoryFiles.put(context.getString(R.string.file_log), logFiles);
        categoryFiles.put(context.getString(R.string.file_cache), cacheFiles);
        categoryFiles.put(context.getString(R.string.file_apk), apkFiles);
        categoryFiles.put(context.getString(R.string.file_images), images);
        categoryFiles.put(context.getString(R.string.file_unclassified), unCateFiles);


        // Order matters: classifyFile treats index 1 as cache and index 2 as apk, and every other
        // suffix it accepts as a log.
        String[] endWith = {
                context.getString(R.string.file_end_log)
                , context.getString(R.string.file_end_cache)
                , context.getString(R.string.file_end_apk)
                , context.getString(R.string.file_end_jpeg)
                , context.getString(R.string.file_end_jpg)
                , context.getString(R.string.file_end_png)
        };


        // 单线程扫描
        String[] dirs = new String[]{
                Environment.getExternalStorageDirectory().getAbsolutePath()
        };

        //不启动线程，先只是尝试5个list汇总。
        totalSize = 0;
        scanTimes = 0;
        // Only one root is scanned, the external storage directory.
        for (int i = 0; i < dirs.length; i++) {
            File file = new File(dirs[i]);
            scanDir(context, file, categoryFiles, endWith);
        }

    }


    private void scanDir(Context context, File dir, HashMap<String, List<File>> maps, String[] endWith) {
        Log.e("LoadTrashTask", "scanning->isCancelled: " + isCancelled());
        // Cancellation is checked on entry to each directory, so a cancel takes effect at the next
        // directory visited.
        if (isCancelled()) { //如果中途取消
            return;
        }
        if (dir.exists()) {
            Log.d("LoadTrashTask", "file1.getAbsolutePath() = " + dir.getAbsolutePath());
            Log.d("LoadTrashTask", "file1.getName() = " + dir.getName().toLowerCase());

            // The filter classifies matching files as a side effect and returns true only for
            // directories, so files ends up holding subdirectories alone.
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.isDirectory()) {
                        return true;
                    }

                    Log.d("LoadTrashTask", "file.getName() = " + file.getName().toLowerCase());


                    for (String endWith0 : endWith) {
                        Log.d("LoadTrashTask", "endWith = " + endWith0);
                        if (file.getName().toLowerCase().endsWith(endWith0.toLowerCase())) {
                            classifyFile(context, file, maps, endWith);
                            return false;
                        }
                    }

                    //利用现有Checker
                    if (FileTypeChecker.isImageFile(file.getAbsolutePath())
                            || FileTypeChecker.isVideoFile(file.getAbsolutePath())
                            || FileTypeChecker.isMediaFile(file.getAbsolutePath())
                    ) {
                        classifyFile(context, file, maps, endWith);
                        return false;
                    } else if (file.length() >= sizeThreshold) { //10M及以上
                        classifyFile(context, file, maps, endWith);
                        return false;
                    }
                    return false;
                }
            });

            // listFiles returns null when the directory cannot be read, and such a directory is
            // skipped.
            if (files != null) {
                for (File file1 : files) {
                    Log.d("LoadTrashTask", "file1.getAbsolutePath()3 = " + file1.getAbsolutePath());
                    Log.d("LoadTrashTask", "maps.size = " + maps.size());
                    Log.d("LoadTrashTask", "endWith = " + endWith);
                    if (file1.isFile()) {
                        Log.d("LoadTrashTask", "still file = " + file1.getName());
                        classifyFile(context, file1, maps, endWith);
                    } else {
                        Log.d("LoadTrashTask", "file1.getAbsolutePath()3 , times = " + scanTimes
                                + "/ scanLevel = " + scanLevel + "/ isCancel = " + cancelFlag);
                        // Recursion has no depth limit, so the call depth grows with the nesting
                        // depth of the storage tree.
                        scanDir(context, file1, maps, endWith);
                    }
                }
            }
        } else {
            System.out.println("no files!");
        }
    }


    //扫描并告知UI层的分类
    private void classifyFile(Context context, File file, HashMap<String, List<File>> maps, String[] endWith) {
        context.getString(R.string.file_log);
        // Each lookup returns null if scanRoot has not yet put the list under that key.
        List<File> logFiles = maps.get(context.getString(R.string.file_log));
        List<File> cacheFiles = maps.get(context.getString(R.string.file_cache));
        List<File> apkFiles = maps.get(context.getString(R.string.file_apk));
        List<File> images = maps.get(context.getString(R.string.file_images));
        List<File> unCateFiles = maps.get(context.getString(R.string.file_unclassified));

        Log.d("LoadTrashTask, totT0 = ", totalSize + "");
        // A log, cache or apk suffix puts the file into its own list, the unclassified list and the
        // junk group. Image suffixes are left to the media branch. The return keeps the file out
        // of the media branch, so it is counted once.
        for (String endWith0 : endWith) {
            // A name ending in the string at index 2 goes to apkFiles and one ending in the string
            // at index 1 goes to cacheFiles, while index 0 and any image suffix that the image
            // check rejects go to logFiles.
            if (file.getName().toLowerCase().endsWith(endWith0.toLowerCase()) && !FileTypeChecker.isImageFile(file.getAbsolutePath())) {
                (endWith0.equals(endWith[1]) ? cacheFiles : endWith0.equals(endWith[2]) ? apkFiles : logFiles).add(file);
                unCateFiles.add(file);
                addLogItem(file);

                // totalSize is raised before the message is sent, so the reported size already
                // includes this file.
                totalSize += file.length();
                sendFileMessage(file);
                return;

            }
        }
        Log.d("LoadTrashTask, totT1 = ", totalSize + "");

        //利用现有Checker
        if (FileTypeChecker.isImageFile(file.getAbsolutePath())
                || FileTypeChecker.isVideoFile(file.getAbsolutePath())
                || FileTypeChecker.isMediaFile(file.getAbsolutePath())
        ) {

            // The images list also takes files that FileTypeChecker marks as video or other media.
            images.add(file);
            unCateFiles.add(file);
            addPicItem(file);

            totalSize += file.length();
            sendFileMessage(file);
        } else if (file.length() >= sizeThreshold) {
            // A large file of no listed kind is unclassified junk.
            unCateFiles.add(file);
            addLogItem(file);

            totalSize += file.length();
            sendFileMessage(file);
        } else {
            Log.d("LoadTrashTask, totT2 = ", totalSize + "");
        }
    }

    /**
     * Builds message 102 carrying the file and the running total; a directory produces no message.
     */
    private void sendFileMessage(File file) {
        Log.e("LoadTrashTask", "dbg===>file: " + file.getAbsolutePath());
        if (file.isDirectory()) {
            return;
        }
        ScanProgress scanProgress = new ScanProgress();
        scanProgress.setFile(file);
        scanProgress.setSize(totalSize);

        Message msg = new Message();
        msg.obj = scanProgress;
        msg.what = 102;
        handler.sendMessage(msg);
    }

    //添加Log到列表
    private void addLogItem(File file) {
        // Assumes entry 0 of items is a GroupItem; the cast fails otherwise.
        GroupItem logsItem = (GroupItem) items.get(0);

        // The new row copies the group's selection state, so files found under a checked group
        // start checked.
        FileItem fileItem = new FileItem(
                file.getName()
                , file.length()
                , file.getPath()
                , context.getResources().getDrawable(file.isDirectory() ? R.drawable.folder_horror : R.drawable.file_horror)
                , logsItem.isSelected()
                , logsItem
        );

        logsItem.addSubItem(fileItem);

        // For a directory, each direct child becomes an InfoItem row under the file row, showing
        // its formatted size.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                InfoItem item = new InfoItem(
                        file1.getName()
                        , Formatter.formatFileSize(context, file1.length())
                        , context.getResources().getDrawable(file1.isDirectory() ? R.drawable.folder_horror : R.drawable.file_horror)
                );

                fileItem.addSubItem(item);
            }
        }

        // The group size is the running sum; for example, files of 3 MB and 12 MB leave the group
        // at 15 MB.
        logsTotal += file.length();
        logsItem.setSize(logsTotal);
        Log.d("LoadTrashTask", "logsTotal = " + logsTotal);

    }


    //添加图片到列表
    private void addPicItem(File file) {
        // Expanding group 0 during the scan inserts its rows before group 1, so group 1 is the
        // last GroupItem in the list rather than entry 1.
        int groupIndex = items.size() - 1;
        // Walks back from the end until a GroupItem is found; this relies on at least one
        // GroupItem being present.
        while (!(items.get(groupIndex) instanceof GroupItem)) {
            groupIndex--;
        }
        GroupItem groupItem = (GroupItem) items.get(groupIndex);

        // The full image is decoded and then scaled, so memory use follows the image's full
        // dimensions.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        FileItem fileItem = null;

        Bitmap thumbBitmap = null;
        // Videos get a micro-size frame thumbnail, and other files are scaled to a square 48 dp on
        // each side.
        if (FileTypeChecker.isVideoFile(file.getAbsolutePath())){
            thumbBitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                    MediaStore.Images.Thumbnails.MICRO_KIND);
        }else{
            thumbBitmap = ThumbnailUtils.extractThumbnail(
                    bitmap,
                    DensityUtils.dpToPx(context, 48f),
                    DensityUtils.dpToPx(context, 48f));
        }


        fileItem = new FileItem(
                file.getName()
                , file.length()
                , file.getPath()
                , new BitmapDrawable(thumbBitmap)
                , groupItem.isSelected()
                , groupItem
        );


        //累计图片的size
        picsTotal += file.length();
        // The row is added before the group size is updated, so both reflect this file once
        // picsTotal is set.
        groupItem.addSubItem(fileItem);
        groupItem.setSize(picsTotal);
        Log.d("LoadTrashTask", "picsTotal = " + picsTotal);
    }


    //做UI级别的更新，先全部呈现Loading
    @Override
    protected ArrayList<MultiItemEntity> doInBackground(Void... voids) {

        // Message 100 carries a size of 0 and arg1 0, so the handler can show an empty starting
        // state before the scan runs.
        Message msg = new Message();
        msg.obj = 0l;
        msg.arg1 = 0;
        msg.what = 100;

        handler.sendMessage(msg);

        scanRoot();
        // Returns the same items list that the scan filled in place, not a copy.
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<MultiItemEntity> list) {
        super.onPostExecute(list);

        // onPostExecute runs on the main thread, and a null list sends no message 101.
        if (list != null) {
            // Every group is marked loading before code 101 hands the list to the handler. Rows of
            // groups expanded during the scan are skipped.
            for (MultiItemEntity entity : list) {
                if (entity instanceof GroupItem) {
                    ((GroupItem) (entity)).setLoading(true);
                }
            }

            Message msg = new Message();
            msg.obj = list;
            msg.what = 101;
            // Message 101 hands over the finished list with its groups marked loading.
            handler.sendMessage(msg);
        }
    }


}
