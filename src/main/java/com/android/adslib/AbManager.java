/*
 * Decides when each ad placement may appear, using an A/B config of minimum intervals and a record
 * of when each placement was last shown. init loads the config and must run before any check
 * method or isEnabled, since they read config fields with no null check. Each checkX call with
 * true stamps that placement's last-shown time, reports the impression and returns false. With
 * false it answers whether the placement may show now. setConfig swaps in a new config and passes
 * its id on to AdManager.
 */
package com.android.adslib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.adslib.bean.ABean;
import com.android.adslib.util.InstallInfo;

import java.io.File;

public class AbManager {

    /**
     * Active config, holding per-placement intervals in milliseconds and the ab switch; null until
     * init or setConfig runs.
     */
    private static ABean config;
    /**
     * Reuses ABean's long fields as last-shown timestamps. They start at zero and are kept only in
     * this private static field, so every placement is due again after a process restart.
     */
    private static ABean lastShown = new ABean();

    /**
     * Set by init and used for tracking and for AdManager, so setConfig needs init to have run
     * first.
     */
    private static Context appContext;

    /**
     * Example: with config.charging_ban 60000 and a show recorded at time T, a check at T+30000
     * compares 30000 > 60000 and returns false. A check at T+61000 passes if ab > 0. Before any
     * show the stored time is 0, so the gap is the full clock value and the check passes.
     */
    public static boolean checkChargingBan(boolean isShown) {
        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.charging_ban = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "charging_ban");
            return false;
        }
        // A negative interval turns the placement off whatever ab is set to; zero lets it pass on
        // almost every check.
        if (config.charging_ban < 0)
            return false;
        return isEnabled() && now - lastShown.charging_ban > config.charging_ban;
    }

    public static boolean checkCompleteBan(boolean isShown) {

        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.complete_ban = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "complete_ban");
            return false;
        }
        if (config.complete_ban < 0)
            return false;
        return isEnabled() && now - lastShown.complete_ban > config.complete_ban;
    }

    public static boolean checkFunBan(boolean isShown) {
        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.fun_ban = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "fun_ban");
            return false;
        }
        if (config.fun_ban < 0)
            return false;
        return isEnabled() && now - lastShown.fun_ban > config.fun_ban;
    }

    public static boolean checkFunIconReady(boolean isShown) {
        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.fun_icon = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "fun_icon");

            return false;
        }
        if (config.fun_icon < 0)
            return false;
        return isEnabled() && now - lastShown.fun_icon > config.fun_icon;
    }

    public static boolean checkGamesBan(boolean isShown) {
        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.games_ban = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "games_ban");

            return false;
        }
        if (config.games_ban < 0)
            return false;

        return isEnabled() && now - lastShown.games_ban > config.games_ban;
    }

    /**
     * Works like the other checks, with an extra gate on how long ago the app was installed, as
     * read through InstallInfo.
     */
    public static boolean checkNotifyInterst(boolean isShown) {
        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.notify_insterst = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "notify_insterst");

            return false;
        }
        if (config.notify_insterst < 0)
            return false;
        // 21600000 ms = 6 hours
        return isEnabled() && now - lastShown.notify_insterst > config.notify_insterst && now - InstallInfo.getInstallTime(appContext) > 21600000L;
    }

    public static boolean checkPowerIcon(boolean isShown) {

        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.power_icon = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "power_icon");

            return false;
        }
        if (config.power_icon < 0)
            return false;

        return isEnabled() && now - lastShown.power_icon > config.power_icon;
    }

    public static boolean checkStatusBan(boolean isShown) {
        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.status_ban = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "status_ban");

            return false;
        }
        if (config.status_ban < 0)
            return false;

        return isEnabled() &&
                now - lastShown.status_ban > config.status_ban;
    }

    public static boolean checkSummaryBan(boolean isShown) {
        long now = System.currentTimeMillis();
        if (isShown) {
            lastShown.summary_ban = now;
            AdEventTracker.trackAdShown(appContext, "appnext", "summary_ban");

            return false;
        }
        if (config.summary_ban < 0)
            return false;

        return isEnabled() && now - lastShown.summary_ban > config.summary_ban;
    }

    /**
     * Returns null when no config or no uv block was loaded.
     */
    public static String getAbId() {
        if (config != null && config.uv != null)
            return config.uv.abid;
        return null;
    }

    /**
     * A saved .ab_config in the files directory wins over the bundled default. If parsing gives
     * null, an empty ABean is used; its ab of 0 makes every check return false.
     */
    public static void init(Context context) {
        appContext = context;
        File file = new File(context.getFilesDir(), ".ab_config");
        if (file.exists())
            config = ABean.fromJson(AppUtils.readFile(context, ".ab_config", true));
        else
            config = ABean.fromJson(AppUtils.readBundled(context, "abconfig", true));
        if (config == null) {
            Log.e("ERROR", "AB NULL");
            config = new ABean();
        }
    }

    public static boolean isEnabled() {
        return config.ab > 0;
    }

    /**
     * Only replaces the in-memory config; nothing here writes it to the .ab_config file that init
     * reads. A missing or empty abid leaves AdManager untouched.
     */
    public static void setConfig(ABean config) {
        AbManager.config = config;
        if (config.uv != null && !TextUtils.isEmpty(config.uv.abid)) {
            AdManager.getInstance(appContext).initWithId(AbManager.config.uv.abid);
        }
    }

}
