package com.privorix.youclean.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.SimpleArrayMap;

import com.privorix.youclean.App;

/**
 * SharedPreferences utils
 */
@SuppressLint("ApplySharedPref")
public final class SpUtils {
    private static SharedPreferences prefs;
    private static SimpleArrayMap<String, SpUtils> instances = new SimpleArrayMap<>();

    private SpUtils(String spName) {
        prefs = App.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }


    public static SpUtils getDefault() {
        return getInstance("");
    }

    /**
     * Return the single {@link SpUtils} instance
     * <p>example: spUtils = SpUtils.getInstance("cache_spName")</p>
     *
     * @param spName The name of sp.
     * @return the single {@link SpUtils} instance
     */
    public static SpUtils getInstance(String spName) {
        if (isBlank(spName)) {
            spName = "FreenCleanSpUtils";
        }
        SpUtils cache = instances.get(spName);
        if (cache == null) {
            cache = new SpUtils(spName);
            instances.put(spName, cache);
        }
        // The static getters and setters use the file of the instance asked for last.
        prefs = App.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
        return cache;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


    public static void putBoolean(String key, boolean value) {
        putBooleanCommit(key, value, false);
    }

    /**
     * @param key   to store boolean value
     * @param value value to store against key
     */
    public static void putBooleanCommit(String key, boolean value, boolean commit) {
        if (commit) { // use commit
            prefs.edit().putBoolean(key, value).commit(); // save changes
            // synchronously
        } else { // use apply
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int strLen = s.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
