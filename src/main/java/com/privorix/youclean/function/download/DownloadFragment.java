/*
 * Shows one category of scanned files as a vertical RecyclerView, through an AllAdapter built over
 * a list handed in by the activity. The fragment keeps that exact list object rather than a copy.
 * The activity's loader fills it afterwards, and refresh() redraws the page when items arrive.
 * Checkbox taps flip the item's checked flag in that shared list, which is where the activity's
 * clean button looks for selected files.
 */
package com.privorix.youclean.function.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privorix.youclean.R;
import com.privorix.youclean.function.app.AppItem;

import java.util.List;

/**
 * 通用的content recyclerview
 *
 */
public class DownloadFragment extends Fragment implements AllAdapter.Refreshable {


    private View rootView;
    private String category ="all";
    private RecyclerView recyclerView;
    private List<AppItem> files;
    private AllAdapter adapter;

    /**
     * This constructor leaves files unset and category at its default of all.
     */
    public DownloadFragment() {
    }

    /**
     * 用于适配器中的回调
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view,final int position) {
        // position indexes files directly, because the adapter wraps this same list.
        if (view.getId() == R.id.ck_selected){
            files.get(position).setChecked(!files.get(position).isChecked());
            // A full rebind redraws every checkbox from the flag that was just flipped.
            this.adapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        // The loader's messages can arrive before onCreateView has built the adapter, for example
        // for a page that was never shown. In that case this does nothing.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * 通过参数传递数据
     * @param files
     */
    @SuppressLint("ValidFragment")
    public DownloadFragment(List<AppItem> files, String category) {
        super();
        this.files = files;
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.layout_trash_category_item, container,false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list the activity and loader hold, so items added later show
        // up on the next refresh.
        adapter = new AllAdapter(files,category);
        adapter.addListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter,view,position));


        return rootView;

    }
}
