/*
 * Throttles how often something is shown, using counters and a timestamp kept in the private
 * "settingsLog" preferences. canShow reads the stored day count, limit, last show time and
 * interval; recordShow updates the time and the count, so callers check canShow before showing and
 * call recordShow after.
 */
package app.frequency;

import android.content.Context;
import android.content.SharedPreferences;

public class ShowFrequencyGuard {


    /**
     * Used when "dmax" is unset; since the count starts at 0 and 0 > -1, canShow then returns
     * false.
     */
    private static long defaultMaxDayCount = -1;
    private static long defaultInterval = 1000 * 60 * 30;//30 分钟

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("settingsLog", Context.MODE_PRIVATE);
    }

    /*
     * 上次展示时间
     */
    private static long getLastShowTime(Context context) {
        return getPrefs(context).getLong("last_show", 0);
    }

    /*
     * 间隔控制
     * */
    private static long getInterval(Context context) {
        long interval = defaultInterval;
        try {
            interval = getPrefs(context).getLong("iint", defaultInterval);
        } catch (ClassCastException e) {
            e.printStackTrace();
            try {
                // Fallback for a value stored as an int; its own default is 10 minutes rather than
                // 30.
                interval = getPrefs(context).getInt("iint", 1000 * 60 * 10);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return interval;
    }

    /*
     * 展示次数
     */
    private static long getDayCount(Context context) {
        return getPrefs(context).getLong("day_count", 0);
    }

    /*
     * 展示次数加一
     * */
    private static void incrementDayCount(Context context) {
        long count = getPrefs(context).getLong("day_count", 0);
        getPrefs(context).edit().putLong("day_count", count + 1).apply();
    }

    /*
     * 最大展示频次
     * */
    private static long getMaxDayCount(Context context) {
        try {
            return getPrefs(context).getLong("dmax", defaultMaxDayCount);
        } catch (ClassCastException e) {
            try {
                return getPrefs(context).getInt("dmax", 1000);
            } catch (Exception e1) {
                e1.printStackTrace();
                return defaultMaxDayCount;
            }
        }
    }

    public static boolean canShow(Context context) {
        long dayCount = getDayCount(context);
        long maxDayCount = getMaxDayCount(context);
        // Strictly greater: with dmax 3, counts 0 to 3 pass, so four shows are allowed.
        if (dayCount > maxDayCount) {
            return false;
        }
        // With no recorded show the last time is 0, so elapsed is the full epoch time and exceeds
        // any normal interval.
        long elapsed = System.currentTimeMillis() - getLastShowTime(context);
        long interval = getInterval(context);
        if (elapsed > interval) {
            return true;
        }
        return false;
    }


    public static void recordShow(Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getPrefs(context).edit().putLong("last_show", System.currentTimeMillis()).apply();
        incrementDayCount(context);
    }


}
