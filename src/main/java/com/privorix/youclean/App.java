/*
 * Sets up process-wide state at application start. It stores the instance for getInstance, which
 * returns null until onCreate has run. It then initialises the ad manager, applies the
 * charging-screen setting and starts the notification service when that setting is enabled.
 */
package com.privorix.youclean;

import android.app.Application;

import com.android.adslib.AbManager;
import android.content.Intent;

import com.privorix.youclean.function.charging.ChargingHelper;
import com.privorix.youclean.notify.NotifyService;
import com.privorix.youclean.notify.NotifySettings;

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
        if (NotifySettings.isEnabled(this)) {
            startService(new Intent(this, NotifyService.class));
        }
    }
}
