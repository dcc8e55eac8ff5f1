/*
 * Callbacks through which the add-game screen receives found apps, first one at a time and then
 * all together.
 */
package com.privorix.youclean.function.games;

import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.List;

public interface GameListView {
    void onGamesLoaded(List<AppInfo> all);

    void addGame(AppInfo item);
}
