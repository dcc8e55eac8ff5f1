/*
 * Callbacks through which the game booster screen receives saved games, first one at a time and
 * then all together.
 */
package com.privorix.youclean.function.games;

import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.List;

public interface GamesView {

    void onGamesLoaded(List<AppInfo> all);

    void addGame(AppInfo item);
}
