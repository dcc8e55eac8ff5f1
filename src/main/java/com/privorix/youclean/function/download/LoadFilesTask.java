/*
 * Walks the Download and Bluetooth folders on external storage on a background thread. Each
 * regular file becomes an AppItem with a name, path, size, category and icon. Download files are
 * sorted into media, document or other by type. Bluetooth files go to the bluetooth list, and also
 * to media when they are media files. The lists come from the activity's map. Each addition is
 * posted to the handler's thread and followed by a redraw message, and a final message is sent
 * when the scan ends.
 */
package com.privorix.youclean.function.download;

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
import android.util.Log;

import com.privorix.youclean.R;
import com.privorix.youclean.function.app.AppItem;
import com.privorix.youclean.function.trash.ApkInfoUtils;
import com.privorix.youclean.function.trash.FileTypeChecker;
import com.privorix.youclean.util.DensityUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 *download和bluetooth过载, 放在一个类
 */
public class LoadFilesTask extends AsyncTask<Void, Void, HashMap<String, List<AppItem>>> {
    /**
     * This is the activity's map. The lists inside it are changed only inside runnables posted to
     * the handler.
     */
    HashMap<String, List<AppItem>> filesByCategory;
    Handler handler;
    Context context;

    public LoadFilesTask(Handler handler, Context context,HashMap<String, List<AppItem>> filesByCategory) {
        this.handler = handler;
        this.context = context;
        this.filesByCategory = filesByCategory;
    }

    /**
     * category is the scan source, "all" for Download or "bluetooth" for Bluetooth, not a tab
     * title.
     */
    private void processFile(final File file, String category) {
        // The lists are looked up by the same localized strings the activity used as keys.
        final List<AppItem> all = filesByCategory.get(context.getString(R.string.all));
        final List<AppItem> media = filesByCategory.get(context.getString(R.string.media));
        final List<AppItem> document = filesByCategory.get(context.getString(R.string.document));
        final List<AppItem> bluetooth = filesByCategory.get(context.getString(R.string.bluetooth));
        final List<AppItem> other = filesByCategory.get(context.getString(R.string.other));

        String apkExtension = context.getString(R.string.apk_extension);
        String documentExtension = context.getString(R.string.document_extension);
        AppItem pullFile = new AppItem();
        //先填充defalut从file到pullfile

        pullFile.setLabel(file.getName());
        pullFile.setCodePath(file.getAbsolutePath());
        pullFile.setSize(file.length());

        // sourcePath starts as the scan source, and the branches below overwrite it with the list
        // code the item belongs to.
        pullFile.setSourcePath(category);
        pullFile.setIcon(context.getResources().getDrawable(R.drawable.ic_file));

        //如果是apk文件 设置icon和label
        if (file.getName().toLowerCase().endsWith(apkExtension.toLowerCase())) {
            pullFile.setIcon(ApkInfoUtils.getApkIcon(context,
                    file.getAbsolutePath()));
            pullFile.setLabel(ApkInfoUtils.getApkLabel(context,
                    file.getAbsolutePath()));
        }

        if (category.equals("all")) {

            if (FileTypeChecker.isAudioFile(file.getAbsolutePath())
                    || FileTypeChecker.isVideoFile(file.getAbsolutePath())
                    || FileTypeChecker.isImageFile(file.getAbsolutePath())) {
                pullFile.setSourcePath("media");
                pullFile.setFlagged(true);
            } else if (documentExtension.contains(file.getName().toLowerCase().substring(file.getName().toLowerCase().lastIndexOf('.') != -1 ? file.getName().toLowerCase().lastIndexOf('.') : 0))) {
                pullFile.setSourcePath("document");
            } else {
                pullFile.setSourcePath("other");
            }

        }else{
            pullFile.setSourcePath("bluetooth");

            if (FileTypeChecker.isAudioFile(file.getAbsolutePath())
                    || FileTypeChecker.isVideoFile(file.getAbsolutePath())
                    || FileTypeChecker.isImageFile(file.getAbsolutePath())) {

                    // The flag lets the posted add put this Bluetooth file into the media list as
                    // well.
                    pullFile.setFlagged(true);
            }

        }

        //更换icon,如果有现存的bitmap是视屏或者图片
        Bitmap oldBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Every file is first decoded as a bitmap. decodeFile returns null when it cannot decode,
        // and only the image branch uses the result.
        if (FileTypeChecker.isVideoFile(file.getAbsolutePath()))   {
            // Video icons come from a MICRO_KIND frame of the video.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                    MediaStore.Images.Thumbnails.MICRO_KIND);
            pullFile.setIcon(new BitmapDrawable(bitmap));
        } else if (FileTypeChecker.isImageFile(file.getAbsolutePath())) {
            // Image icons are the decoded bitmap scaled to 48 dp square, converted to pixels for
            // this device.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(oldBitmap,
                    DensityUtils.dpToPx(context, 48.0F),
                    DensityUtils.dpToPx(context, 48.0F));
            pullFile.setIcon(new BitmapDrawable(bitmap));
        }



        // Every file goes into the all list, including Bluetooth ones. The tabs read these lists
        // on the main thread, so they are changed there too.
        handler.post(() -> {
            all.add(pullFile);


            // sourcePath is read when the runnable runs, after all the setters above have
            // finished.
            if ("media".equals(pullFile.getSourcePath())) {
                media.add(pullFile);
            } else if (("document".equals(pullFile.getSourcePath()))) {
                document.add(pullFile);
            }else if (("bluetooth".equals(pullFile.getSourcePath()))) {
                bluetooth.add(pullFile);
                if (pullFile.isFlagged()) {
                    media.add(pullFile);
                }
            } else {
                other.add(pullFile);
            }
        });

        // This message is queued behind the posted runnable on the same handler, so the redraw
        // sees the new item. what 100 marks a per-file update, though the handler does not check
        // it.
        Message message=new Message();
        message.obj=filesByCategory;
        message.what=100;
        handler.sendMessage(message);

    }


    @Override
    protected HashMap<String, List<AppItem>> doInBackground(Void... params) {

        //只查外部存储
        String download = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
        String bluetooth =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bluetooth";
        Log.e("LoadAllTask","download: "+download + "\t  bluetooth:"+bluetooth);


        // Download is scanned fully before Bluetooth, so its items come first in the all list.
        scanDirectory(download,"all");
        scanDirectory(bluetooth,"bluetooth");
        // The returned map is the same object the activity holds, not a new one.
        return filesByCategory;
    }

    @Override
    protected void onPostExecute(final HashMap<String, List<AppItem>> result) {
        super.onPostExecute(result);
        if (result != null) {
            // what 101 marks the end of the scan and triggers one more redraw of every page.
            Message message=new Message();
            message.obj=result;
            message.what=101;

            handler.sendMessage(message);
        }
    }

    /**
     * The walk is breadth-first without recursion. Top-level files are processed in listFiles
     * order, then each queued folder in the order it was found, with its subfolders added to the
     * end of the queue.
     */
    public void scanDirectory(String rootDirName, String category)/*输入的是文件夹的形式*/{
        File root = new File(rootDirName);
        //采用每次取出第一个来询问的模式而不是递归
        LinkedList<File>  list = new LinkedList<File>();
        File[] files = root.listFiles();

        // listFiles returns null when the path is missing or is not a folder, so an absent folder
        // adds no items.
        if(files == null){
            return;
        }

        for(int i =0; i < files.length;i++){
            if(files[i].isDirectory()){
                list.add(files[i]);//是文件夹就加入
            }else{
                processFile(files[i],category);
            }
        }

        while(list.isEmpty() == false){//不是空
            File temp = list.removeFirst();

            if(temp.isDirectory()){

                files = temp.listFiles();
                // An unreadable folder is skipped and the walk goes on with the rest of the queue.
                if(files == null)
                    //防止为空
                    continue;

                for(int i =0; i < files.length;i++) {
                    if (files[i].isDirectory()) {
                        list.add(files[i]);//是文件夹就加入
                    } else {
                        processFile(files[i],category);
                    }
                }
            }
            else{
                processFile(temp,category);
            }
        }
    }
}
