/*
 * Shows the browse tab: a list of system packages where tapping one opens its details. It passes a
 * null user list to AppLoadTask so only system apps are collected. It redraws on each per-package
 * message 100 and on the final 101, and cancels the load if the fragment is destroyed while it
 * runs.
 */
package com.privorix.youclean.function.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privorix.youclean.R;

import java.util.ArrayList;
import java.util.List;

public class UninstallFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private UninstallAdapter adapter;
    private AppLoadTask loadTask;
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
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
        rootView=inflater.inflate(R.layout.fragment_tab_all_apps, container, false);
        recyclerView=(RecyclerView) rootView.findViewById(R.id.all_apps_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<AppItem> systemApps = new ArrayList<>();
        // Mode 1 hides the check boxes and makes a tap open the app's details.
        adapter=new UninstallAdapter(systemApps, 1);
        recyclerView.setAdapter(adapter);
        loadTask=new AppLoadTask(handler,this.getContext(),null,systemApps);
        loadTask.execute();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running load is cancelled here. Its loop checks isCancelled once per package, and
        // onPostExecute is then skipped.
        if(loadTask!=null&&loadTask.getStatus()== AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask=null;
        }
    }
}
