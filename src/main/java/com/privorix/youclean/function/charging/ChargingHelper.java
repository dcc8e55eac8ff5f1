/*
 * Keeps one power receiver registered or unregistered to match the charging setting. The
 * registered field records the current state, so refresh can be called repeatedly without
 * registering twice.
 */
package com.privorix.youclean.function.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Opens the charging screen when the charger is connected and closes it when it is disconnected,
 * while ChargingSettings has it enabled. refresh() applies a changed setting.
 */
public class ChargingHelper {
    private static ChargingHelper instance;

    private final Context context;
    private boolean registered;

    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                ChargingActivity.start(context);
            } else {
                // The filter admits only the two power actions, so any other action here is a
                // disconnect.
                ChargingActivity.finishChargingScreen();
            }
        }
    };

    private ChargingHelper(Context context) {
        this.context = context;
    }

    /** One helper per application context. */
    public static synchronized ChargingHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new helper bound to that context.
        if (instance == null || instance.context != app) {
            instance = new ChargingHelper(app);
        }
        return instance;
    }

    public void refresh() {
        boolean enabled = ChargingSettings.isChargingEnabled(context);
        if (enabled && !registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            context.registerReceiver(powerReceiver, filter);
        } else if (!enabled && registered) {
            // Unregisters only when the receiver is registered, since unregistering an unknown
            // receiver throws.
            context.unregisterReceiver(powerReceiver);
        }
        // When the setting is unchanged, neither branch runs and the flag stays the same.
        registered = enabled;
    }
}
