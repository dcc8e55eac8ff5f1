/*
 * Contract for loading the user's saved games into a GamesView.
 */
package com.privorix.youclean.function.games;

public interface GamesPresenter {
    void loadGames();
}
