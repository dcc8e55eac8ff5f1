/*
 * Game booster screen: a two-column grid of the user's saved games, a footer that opens
 * GameAddActivity, and an optional banner footer. Each onResume clears the grid and asks
 * GamesPresenterImpl to reload the saved packages, which arrive one by one through addGame, so
 * games added elsewhere appear on return. A long press switches the grid into edit mode, where
 * each tile's remove icon deletes the game from GameListStore and from the grid. Outside edit
 * mode, a tap (once accessibility is enabled) hands the game to GameKillManager to show the
 * overlay and launch it. Back leaves edit mode before it closes the screen.
 */
package com.privorix.youclean.function.games;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.android.adslib.AbManager;
import com.android.adslib.BannerLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.games.view.GameFooterView;
import com.privorix.youclean.function.lock.model.AppInfo;
import com.privorix.youclean.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class GamesActivity extends BaseActivity implements GamesView {
    private RecyclerView gameList;
    private GamesPresenter presenter;
    private GamesAdapter adapter;
    private List<AppInfo> games = new ArrayList<>();

    /**
     * Reports the current state only. When accessibility is off it shows a dialog leading to the
     * settings and returns false, so the user has to tap the game again after enabling it.
     */
    private boolean checkAccessGranted() {
        boolean granted = PermissionHelper.isAccessibilityEnabled(getApplicationContext());

        if (!granted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
            builder.setMessage(R.string.you_need_enable_accessibility_to_use_killer);
            builder.setPositiveButton(R.string.enable, (dialog, which) -> openSettings(dialog, which));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
        return granted;
    }

    /**
     * Clearing games also empties the adapter data, since both share this list, so the adapter is
     * told at once.
     */
    private void reloadGames() {
        games.clear();
        adapter.notifyDataSetChanged();
        presenter.loadGames();
    }

    private void setupList() {
        gameList = findViewById(R.id.recycler);
        gameList.setLayoutManager(new GridLayoutManager(this, 2));
        // games is the adapter's data list, so positions from the click listeners index it
        // directly. The footers come after the data.
        adapter = new GamesAdapter(R.layout.game_item, games);

        FrameLayout footer = new GameFooterView(this);
        footer.setOnClickListener(this::openAddGame);
        adapter.addFooterView(footer);

        gameList.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> onRemoveClick(adapter, view, position));
        adapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongPress(adapter, view, position));

        // The banner footer is added only when AbManager.checkGamesBan(false) is true at setup.
        // The loader also receives the same check as a method reference.
        if (AbManager.checkGamesBan(false)) {
            FrameLayout bannerContainer = new FrameLayout(getApplicationContext());
            BannerLoader
                    .create()
                    .show(bannerContainer, AbManager::checkGamesBan);
            adapter.addFooterView(bannerContainer);
        }


    }

    private void openSettings(DialogInterface dialog, int which) {
        PermissionHelper.openAccessibilitySettings(getApplicationContext());
    }

    private void openAddGame(View view) {
        startActivity(new Intent(this, GameAddActivity.class));
    }

    private void onRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks arrive only for ids registered in GamesAdapter.convert, and ic_remove is
        // the one registered there. The store is updated before remove takes the item out of
        // games.
        if (view.getId() == R.id.ic_remove) {
            GameListStore.removeGame(this, games.get(position));
            adapter.remove(position);
        }
    }

    private boolean onItemLongPress(BaseQuickAdapter adapter, View view, int position) {
        // A long press on any tile toggles edit mode for the whole grid. Returning true consumes
        // the press, so no click follows.
        this.adapter.toggleEditMode();
        return true;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (this.adapter.isEditMode())
            return;
        if (checkAccessGranted()) {
            GameKillManager manager = GameKillManager.getInstance(this);
            manager.showApp(games.get(position));
        }
    }

    @Override
    public void onBackPressed() {

        if (adapter.isEditMode()) {
            adapter.toggleEditMode();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_booster);
        setupToolbar(R.id.toolbarNormal, R.string.game_boost, true);

        // create presenter and link it to the view
        presenter = new GamesPresenterImpl(this, this);
        setupList();

    }

    @Override
    public void onResume() {
        super.onResume();
        reloadGames();
    }

    @Override
    public void onGamesLoaded(List<AppInfo> games) {

    }

    @Override
    public void addGame(AppInfo appInfo) {
        adapter.addData(appInfo);
    }
}
