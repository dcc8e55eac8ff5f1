/*
 * Contract for loading the launchable apps a user can add as games.
 */
package com.privorix.youclean.function.games;

public interface GameListPresenter  {
    void loadApps();
}
