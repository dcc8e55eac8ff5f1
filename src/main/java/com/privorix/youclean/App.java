package com.privorix.youclean;

import android.app.Application;

import com.android.adslib.AbManager;
import com.privorix.youclean.function.charging.ChargingHelper;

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
        ChargingHelper.getInstance(this).refresh();
    }
}
