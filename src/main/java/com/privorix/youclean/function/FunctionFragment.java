/*
 * Fragment for the tools screen: a three-column grid of tool shortcuts and download entries, with
 * title rows and two ad cells. onCreateView inflates the layout and calls setupList, which
 * rebuilds the item list, installs FunctionAdapter, sizes each cell by the item's span and wires
 * up a click handler. A click may first show an interstitial, subject to a frequency guard, and
 * then opens the activity that matches the clicked position. The order of items in the list and
 * the switch cases must therefore stay in step.
 */
package com.privorix.youclean.function;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.frequency.ShowFrequencyGuard;

import com.android.adslib.ActivityHooks;
import com.android.adslib.AdEventTracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.app.AppManagerActivity;
import com.privorix.youclean.function.download.DownloadManagerActivity;
import com.privorix.youclean.function.games.GamesActivity;
import com.privorix.youclean.function.lock.LockAppActivity;
import com.privorix.youclean.function.notification.NotificationActivity;
import com.privorix.youclean.function.speed.SpeedActivity;
import com.example.stickyheadergridview.MainActivity;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

public class FunctionFragment extends Fragment {
    private View rootView;
    /**
     * Backing list, shared by reference with the adapter and the span lookup.
     */
    private ArrayList<FunctionItem> items = new ArrayList<>();
    private RecyclerView recyclerView;

    private void setupList() {
        recyclerView = rootView.findViewById(R.id.function_list);
        // A recreated view builds the list again on the same instance, so it starts empty.
        items.clear();
        // Resulting order: 0 title, 1 to 5 features, 6 ad cell, 7 title, 8 and 9 downloads, 10
        // banner; the click switch below relies on these positions.
        items.add(new FunctionItem(FunctionItem.TYPE_TITLE, getString(R.string.feature_title)));

        IconicsDrawable lockIcon = new IconicsDrawable(getContext());
        lockIcon.icon(FontAwesome.Icon.faw_lock);
        lockIcon.color(Color.WHITE);
        // Colour literals are ARGB with alpha 0xF0, so the circles are slightly translucent.
        items.add(new FunctionItem(FunctionItem.TYPE_FEATURE, getString(R.string.feature_app_lock), lockIcon, 0xF08A2BE2));

        IconicsDrawable listIcon = new IconicsDrawable(getContext());
        listIcon.icon(FontAwesome.Icon.faw_list);
        listIcon.color(Color.WHITE);
        items.add(new FunctionItem(FunctionItem.TYPE_FEATURE, getString(R.string.feature_notification_clean), listIcon, 0xF0FFA500));

        IconicsDrawable androidIcon = new IconicsDrawable(getContext());
        androidIcon.icon(FontAwesome.Icon.faw_android);
        androidIcon.color(Color.WHITE);
        items.add(new FunctionItem(FunctionItem.TYPE_FEATURE, getString(R.string.feature_app_manager), androidIcon, 0xF0008000));

        IconicsDrawable gamepadIcon = new IconicsDrawable(getContext());
        gamepadIcon.icon(FontAwesome.Icon.faw_gamepad);
        gamepadIcon.color(Color.WHITE);
        items.add(new FunctionItem(FunctionItem.TYPE_FEATURE, getString(R.string.feature_game_boost), gamepadIcon, 0xF0FF6347));

        IconicsDrawable browserIcon = new IconicsDrawable(getContext());
        browserIcon.icon(FontAwesome.Icon.faw_internet_explorer);
        browserIcon.color(Color.WHITE);
        items.add(new FunctionItem(FunctionItem.TYPE_FEATURE, getString(R.string.feature_web_browser), browserIcon, 0xF04169E1));
        // The title is empty because this cell only hosts an ad view. With span 1 it takes the
        // third column of the row that holds features 4 and 5.
        items.add(new FunctionItem(FunctionItem.TYPE_AD, ""));

        items.add(new FunctionItem(FunctionItem.TYPE_TITLE, getString(R.string.feature_download_title)));

        IconicsDrawable videoIcon = new IconicsDrawable(getContext());
        videoIcon.icon(FontAwesome.Icon.faw_image1);
        videoIcon.color(Color.WHITE);
        items.add(new FunctionItem(FunctionItem.TYPE_DOWNLOAD, getString(R.string.download_video), videoIcon, 0xF0008000));

        IconicsDrawable downloadIcon = new IconicsDrawable(getContext());
        downloadIcon.icon(FontAwesome.Icon.faw_download);
        downloadIcon.color(Color.WHITE);
        items.add(new FunctionItem(FunctionItem.TYPE_DOWNLOAD, getString(R.string.download_manager), downloadIcon, 0xF0FF6347));
        items.add(new FunctionItem(FunctionItem.TYPE_BANNER, ""));


        // Three columns, so a span of 1 is a third of a row and a span of 3 is a full row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        BaseQuickAdapter<FunctionItem, BaseViewHolder> adapter = new FunctionAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Index i is read straight from items, so the list and the adapter's positions
                // must line up.
                return items.get(i).getSpanSize();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean canShow = ShowFrequencyGuard.canShow(getContext());
                Log.d("a", "a " + canShow);

                // Show an interstitial ad when allowed
                if (canShow && ActivityHooks.isEnabled("cxjqnbxAZEfBDFUItfl")) {
                    ActivityHooks.onNewIntent(getActivity(), "cxjqnbxAZEfBDFUItfl");
                    ShowFrequencyGuard.recordShow(getContext());
                    Log.d("a", "s");

                    AdEventTracker.trackAdShown(getContext(), "yomob", "Click_Function_Interstitial");
                }


                // Positions 0, 6, 7 and 10 are titles and ad cells, so they have no case and a
                // click on them only runs the ad step above.
                switch (position) {
                    case 1:
                        startActivity(new Intent(getActivity(), LockAppActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), NotificationActivity.class));
                        break;
                    case 3:
                        Intent appManagerIntent = new Intent(getContext(), AppManagerActivity.class);
                        // Started through the context with FLAG_ACTIVITY_NEW_TASK, as is the
                        // download manager below, instead of through the fragment's startActivity.
                        appManagerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(appManagerIntent);
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), GamesActivity.class));
                        break;
                    case 5:
                        getContext().startActivity(SpeedActivity.createIntent(getContext()));
                        break;
                    case 8:
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        break;
                    case 9:
                        Intent downloadIntent = new Intent(getContext(), DownloadManagerActivity.class);
                        downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(downloadIntent);
                        break;

                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and onCreateView runs again for every new view, so setupList
        // rebuilds the whole list each time.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.function_layout, null);
        setupList();
        return rootView;
    }
}
