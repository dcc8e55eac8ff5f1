/*
 * Persists the set of package names the user marked as games, stored in the private preferences
 * file games under the key games_list.
 */
package com.privorix.youclean.function.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.HashSet;
import java.util.Set;

public class GameListStore {

    public static void addGame(Context context, AppInfo app) {
        SharedPreferences preferences = context.getSharedPreferences("games",
                Context.MODE_PRIVATE);

        Set<String> games = preferences.getStringSet("games_list", new HashSet<String>());

        // The stored set is copied before it is changed, because the set returned by getStringSet
        // must not be modified. Adding a package that is already there, or removing one that is
        // absent, leaves the stored contents unchanged.
        Set<String> newGames = new HashSet<>();
        newGames.addAll(games);
        newGames.add(app.getPackageName());

        preferences.edit().putStringSet("games_list", newGames).apply();
    }

    public static void removeGame(Context context, AppInfo app) {
        SharedPreferences preferences = context.getSharedPreferences("games",
                Context.MODE_PRIVATE);

        Set<String> games = preferences.getStringSet("games_list", new HashSet<String>());

        Set<String> newGames = new HashSet<>();
        newGames.addAll(games);
        newGames.remove(app.getPackageName());

        preferences.edit().putStringSet("games_list", newGames).apply();
    }

    public static Set<String> getGames(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("games",
                Context.MODE_PRIVATE);

        // Returns the stored set itself, so callers must only read it. When nothing is saved the
        // result is an empty set.
        return preferences.getStringSet("games_list", new HashSet<String>());
    }
}
