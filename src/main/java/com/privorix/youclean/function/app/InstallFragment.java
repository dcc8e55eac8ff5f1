/*
 * Hosts the APK cleaner tab. It builds a list with two groups, installed and not-installed APKs,
 * hands it to InstallAdapter and starts an ApkScanTask that fills the same list. The handler
 * redraws on each message 100; on 101, when the scan is done, it expands every group and labels
 * the button clean if any group has files, scan otherwise. Pressing the button deletes the
 * selected files when it reads clean, then always resets the groups and starts a new scan.
 */
package com.privorix.youclean.function.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.trash.FileItem;
import com.privorix.youclean.function.trash.GroupItem;
import com.privorix.youclean.system.ShellExecutor;

import java.util.ArrayList;
import java.util.List;

public class InstallFragment extends Fragment implements InstallAdapter.SelectionListener {
    private View rootView;
    private RecyclerView recyclerView;
    private ArrayList<MultiItemEntity> items ;
    private InstallAdapter adapter;
    private Button cleanButton;
    private ApkScanTask scanTask;

    /**
     * Bound to the looper of the thread that constructs the fragment, which in
     * AppManagerActivity.setupViewPager is the main thread, so the scan's posts and messages run
     * where the adapter is used.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    adapter.notifyDataSetChanged();
                    break;
                case 101:
                    adapter.notifyDataSetChanged();
                    adapter.expandAll();
                    if(items.get(0) instanceof GroupItem&&items.get(1) instanceof GroupItem){
                        // First pass: the label is clean when the installed group has any file,
                        // scan otherwise.
                        if(items!=null&&items.size()>0&&((GroupItem)items.get(0)).getSubItems()!=null&&((GroupItem)items.get(0)).getSubItems().size()>0){
                            cleanButton.setText(R.string.btn_clean);
                        }else{
                            cleanButton.setText(R.string.btn_scan);
                        }
                        // This check runs after the first and keeps its "clean" label when group 0
                        // has children, so the button ends as "clean" when either group has any.
                        if(items!=null&&items.size()>0&&((GroupItem)items.get(1)).getSubItems()!=null&&((GroupItem)items.get(1)).getSubItems().size()>0){
                            cleanButton.setText(R.string.btn_clean);
                        }else if(((GroupItem)items.get(0)).getSubItems()==null||((GroupItem)items.get(0)).getSubItems().isEmpty()){
                            cleanButton.setText(R.string.btn_scan);
                        }
                    }
                    break;
            }
            // Returning false also hands the message to Handler.handleMessage, which does nothing
            // in a plain Handler.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_tab_installed_apps, container, false);
        cleanButton=(Button) rootView.findViewById(R.id.clean_button);
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        items =createItems();
        adapter=new InstallAdapter(items, this);
        recyclerView.setAdapter(adapter);
        scanTask=new ApkScanTask(handler,this.getContext(),items);
        scanTask.execute();
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动清除
                if(cleanButton.getText().equals(getContext().getString(R.string.btn_clean))){
                    for (MultiItemEntity entity:items) {
                        if(entity instanceof GroupItem) {
                            List<FileItem> subItems=((GroupItem) entity).getSubItems();
                            if(subItems!=null&&subItems.size()>0) {
                                for(FileItem fileItem:subItems) {
                                    if(fileItem.isSelected()) {
                                        // Every selected file in either group is removed; the list
                                        // itself is rebuilt below rather than pruned.
                                        ShellExecutor.runCommand("rm -rf -- "+shellQuote(fileItem.getPath()),false);
                                        Log.e("InstallFragment","lv1->path: "+fileItem.getPath());
                                    }
                                }
                            }
                        }
                    }
                }
                // The same list object is cleared and refilled, so the adapter and the new scan
                // task keep sharing it.
                items.clear();
                addGroupItems(items);
                adapter.notifyDataSetChanged();
                //手动查询
                scanTask=new ApkScanTask(handler,InstallFragment.this.getContext(),items);
                scanTask.execute();
            }
        });
        return rootView;
    }

    /**
     * Uses the same single-quote escaping as InstallAdapter.shellQuote.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    private ArrayList<MultiItemEntity> createItems() {
        items = new ArrayList<>();
        addGroupItems(items);
        return items;
    }
    /**
     * Order matters, because ApkScanTask puts installed APKs in index 0 and the rest in index 1.
     * Neither title is title_deselected_group, so both groups are built with the selected flag
     * true.
     */
    private void addGroupItems(ArrayList<MultiItemEntity> items) {
        int[] titles = new int[]{
                R.string.title_installed_apk,
                R.string.title_uninstalled_apk
        };
        for (int i = 0; i < titles.length; i++) {
            boolean level0Selected=titles[i]!=R.string.title_deselected_group;
            items.add(new GroupItem(getString(titles[i]),0l, "{gmi-chevron-down}",level0Selected));
        }
    }

    @Override
    public void onSelectionChanged(boolean selected) {

    }

    @Override
    public void onSizeChanged(long sizeChanged) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanTask.setStopped(true);
        // cancel(true) also means onPostExecute is skipped, so no 101 reaches the adapter of a
        // destroyed fragment.
        if(scanTask!=null&&scanTask.getStatus()== AsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
            scanTask=null;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This only stops further descent. The task keeps running until its current listings end
        // and is cancelled only in onDestroy.
        if(scanTask!=null)scanTask.setStopped(true);
    }
}
