/*
 * Shows the launchable apps that are not yet saved as games so the user can pick more. onCreate
 * builds the list and asks the presenter to load apps, and the presenter pushes each app it finds
 * through addGame on the main thread. Tapping a row saves that app's package with GameListStore
 * and removes the row.
 */
package com.privorix.youclean.function.games;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class GameAddActivity extends BaseActivity implements GameListView, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView gameList;
    private GameListPresenter presenter = new GameListPresenterImpl(this, this);
    private GamesListAdapter adapter;
    private List<AppInfo> games = new ArrayList<>();

    private void loadGames() {
        games.clear();
        presenter.loadApps();
    }

    @Override
    public void addGame(AppInfo appInfo) {
        adapter.addData(appInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_list);
        setupToolbar(R.id.toolbarNormal, R.string.add_game, true);

        gameList = findViewById(R.id.game_add_recycler);
        gameList.setLayoutManager(new LinearLayoutManager(this));
        // games is handed to the adapter as its data list, so click positions index games directly
        // and adapter removals show up in it.
        adapter = new GamesListAdapter(R.layout.game_list_item, games);
        gameList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        loadGames();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Saving has to come before remove, because remove takes the item out of the shared games
        // list.
        GameListStore.addGame(this, games.get(position));
        adapter.remove(position);
    }

    @Override
    public void onGamesLoaded(List<AppInfo> games) {

    }
}
