/*
 * Walks external storage on a background thread looking for files ending in .apk and sorts each
 * into one of two groups of a shared list: the first when its package is installed on the device,
 * the second otherwise. Each hit is added to its group on the handler's thread and followed by
 * message 100, so the list redraws as results arrive. When the walk ends, both groups are marked
 * loaded and selected, and message 101 goes to the same handler. The list must already hold the
 * two groups at positions 0 and 1 before execute().
 */
package com.privorix.youclean.function.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.function.trash.ApkInfoUtils;
import com.privorix.youclean.function.trash.FileItem;
import com.privorix.youclean.function.trash.GroupItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class ApkScanTask extends AsyncTask<Void, Void, ArrayList<MultiItemEntity>> {
    Handler handler;
    Context context;
    ArrayList<MultiItemEntity> items;
    /**
     * Limit used with subdirCount, which is shared across the whole recursion. With a limit of 4,
     * four subdirectory descents raise the count from 0 to 4. The next subdirectory met in any
     * listing resets it to 0 and ends that listing's loop.
     */
    int maxSubdirs=4;
    int subdirCount=0;
    private boolean stopped=false;
    public ApkScanTask(Handler handler, Context context, ArrayList<MultiItemEntity> items) {
        this.handler=handler;
        this.context=context;
        this.items=items;
    }

    /**
     * Runs on the background thread. The group is changed on the main thread, where the list reads
     * it, then what 100 asks the main thread to redraw. A new file inherits its group's selection
     * state.
     */
    private void addApkItem(GroupItem parentNode, File file) {
        FileItem fileItem=new FileItem(file.getName(),file.length(),file.getPath(), ApkInfoUtils.getApkIcon(context,file.getAbsolutePath()),parentNode.isSelected(), parentNode);
        handler.post(() -> {
            parentNode.addSubItem(fileItem);
            parentNode.setSize(parentNode.getSize()+file.length());
        });
        Message msg=new Message();
        msg.obj=items;
        msg.what=100;
        handler.sendMessage(msg);
    }
    private void scanDirectory(File root) {
        if (isCancelled()) {
            return;
        }
        File[] files;
        if (root.exists()) {
            // APKs are picked up inside the filter itself while listFiles runs, so they are added
            // to a group before the loop below sees them. Directories pass through so the loop can
            // descend into them.
            files = root.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if(file.isDirectory()) {
                        return true;
                    }else {
                        String fileName=file.getName();
                        if(fileName.toLowerCase().endsWith(".apk")) {
                            GroupItem parentNode=ApkInfoUtils.isPackageInstalled(ApkInfoUtils.getApkPackageName(file.getAbsolutePath(),context),context)?(GroupItem)items.get(0):(GroupItem)items.get(1);
                            addApkItem(parentNode,file);
                            return true;
                        }else {
                            return false;
                        }
                    }
                }
            });
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        // This branch adds the directory being listed, not the child file, and
                        // only when that directory's own name ends in .apk.
                        if(root.getName().toLowerCase().endsWith(".apk")) {
                            GroupItem parentNode=ApkInfoUtils.isPackageInstalled(ApkInfoUtils.getApkPackageName(root.getAbsolutePath(),context),context)?(GroupItem)items.get(0):(GroupItem)items.get(1);
                            addApkItem(parentNode,root);
                        }
                    } else {
                        if(subdirCount==maxSubdirs){
                            subdirCount=0;
                            break;
                        }
                        subdirCount++;
                        if(!stopped)
                        scanDirectory(file);
                    }
                }
            }
        }else{
            System.out.println("no files!");
        }
    }

    @Override
    protected ArrayList<MultiItemEntity> doInBackground(Void... voids) {
        File root=Environment.getExternalStorageDirectory();
        //一级目录加载数据
        scanDirectory(root);
        // Returns the same list object it was given, whose groups were filled through handler
        // posts.
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<MultiItemEntity> result) {
        super.onPostExecute(result);
        // Not run when the task was cancelled, so a cancelled scan never sends 101.
        // setLoading(true) is what makes InstallAdapter hide a group's progress bar and show its
        // check box.
        if(result!=null) {
            ((GroupItem)result.get(0)).setLoading(true);
            ((GroupItem)result.get(0)).setSelected(true);
            ((GroupItem)result.get(1)).setLoading(true);
            ((GroupItem)result.get(1)).setSelected(true);
            Message msg=new Message();
            msg.obj=result;
            msg.what=101;
            handler.sendMessage(msg);
        }
    }
    /**
     * The flag is read only before descending into a subdirectory, so setting it lets the current
     * listing finish but stops any further descent.
     */
    public void setStopped(boolean stopped) {
        this.stopped=stopped;
    }
}
