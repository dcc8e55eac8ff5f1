/*
 * Shows a list of AppItem rows and lets the user uninstall the checked ones. onCreateView builds
 * one shared items list and gives it to UninstallAdapter. It also gives that list, together with
 * the handler, to AppLoadTask, then starts the task. The handler redraws the list when it receives
 * what 100 or 101. The clean button walks the same list, asks SystemInfo to uninstall each checked
 * item, and then drops those items from the list.
 */
package com.privorix.youclean.function.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privorix.youclean.R;
import com.privorix.youclean.function.download.DownloadManagerActivity;
import com.privorix.youclean.system.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class UninstallFragment2 extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private UninstallAdapter adapter;
    private Button cleanButton;
    private LinearLayout downloadLayout;
    private List<AppItem> items;
    private AppLoadTask loadTask;

    /**
     * Built with the Callback form and no explicit Looper, so it binds to the looper of the thread
     * that creates the fragment. Both message codes only call notifyDataSetChanged, and returning
     * false lets Handler.handleMessage run afterwards as well.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    adapter.notifyDataSetChanged();
                    break;
                case 101:
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_clean_fragment, container, false);
        cleanButton = (Button) rootView.findViewById(R.id.btn_clean);
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.layout_downloads);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DownloadManagerActivity.class);
                // NEW_TASK lets startActivity succeed from the Context returned by getContext()
                // even if that Context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.clean_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        items = new ArrayList<>();
        adapter = new UninstallAdapter(items, 0);
        recyclerView.setAdapter(adapter);

        // The task gets the same list object the adapter displays, so any change it makes to that
        // list shows up after the handler's refresh.
        loadTask = new AppLoadTask(handler, getContext(), items, null);
        loadTask.execute();

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items != null && items.size() > 0) {
                    // Checked items are gathered first and removed only after the loop, because
                    // removing from items inside the for-each would throw
                    // ConcurrentModificationException.
                    List<AppItem> removes = new ArrayList<>();
                    for (AppItem item: items) {
                        if (item.isChecked()) {
                            SystemInfo.uninstallApp(getContext(), item.getPackageName());
                            removes.add(item);
                        }
                    }
                    if (removes.size() > 0) {
                        for (AppItem item: removes) {
                            // Rows leave the list as soon as the uninstall has been requested,
                            // without any check of its result.
                            items.remove(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return rootView;
    }

}
