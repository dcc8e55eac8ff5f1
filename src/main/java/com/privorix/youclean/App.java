package com.privorix.youclean;

import android.app.Application;

import com.android.adslib.AbManager;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AbManager.init(this);
    }
}
