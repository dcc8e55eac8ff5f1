package com.android.adslib.core;

import android.content.Context;

/**
 * Keeps the application context for the ad hooks.
 */
public class AppContextHolder {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
