/*
 * Stores the app-lock state in the private preferences file lock_app: a string set of locked
 * package names under lock_app_set, and the gesture password under lock_app_pwd. Patterns are
 * saved and checked in the text form built by toPasswordString, so savePassword and verifyPattern
 * must stay in step. lockApp and unlockApp update both the stored set and the locked flag on the
 * given AppInfo. isAppLocked copies the stored state back onto an AppInfo.
 */
package com.privorix.youclean.function.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.privorix.youclean.function.lock.model.AppInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LockPrefs {
    /**
     * Returns an empty set when nothing has been stored yet. Callers must not modify the returned
     * set, because SharedPreferences requires that the string sets it hands out stay untouched.
     */
    public static Set<String> getLockedApps(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lock_app", Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet("lock_app_set", new HashSet());
    }

    /**
     * Joins the digits with commas, so {1, 4, 7} gives "1,4,7". The array must be non-empty: with
     * no digits the delete below would start at index -1 and throw, which is why both callers
     * check the length first.
     */
    public static String toPasswordString(int[] passwords) {
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < passwords.length; ++index) {
            sb.append(passwords[index]).append(",");
        }
        // drop the trailing separator
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * Compares a ready-made text password with the stored one, ignoring case; a null input is
     * always rejected.
     */
    public static boolean checkPassword(Context context, String password) {
        if (password != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("lock_app", Context.MODE_PRIVATE);
            String savedPassword = sharedPreferences.getString("lock_app_pwd", "");
            return savedPassword.equalsIgnoreCase(password);
        } else return false;
    }

    /**
     * Converts the drawn pattern to its stored text form and compares the two; a null or empty
     * pattern returns false without reading preferences.
     */
    public static boolean verifyPattern(Context context, int[] passwords) {
        if (passwords != null && passwords.length > 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("lock_app", Context.MODE_PRIVATE);
            String savedPassword = sharedPreferences.getString("lock_app_pwd", "");
            return savedPassword.equalsIgnoreCase(toPasswordString(passwords));
        } else return false;
    }

    public static boolean isAppLocked(Context context, AppInfo appInfo) {
        Set<String> lockedApps = getLockedApps(context);
        boolean isLocked = false;
        // Scans the stored names for a case-insensitive match with the app's package. The loop
        // ends at the first match, at the end of the set, or as soon as an entry or the app's
        // package name is missing. The result is written to the AppInfo before returning.
        Iterator<String> iterator = lockedApps.iterator();
        while (true) {
            String packageName;
            if (iterator.hasNext()) {
                packageName = iterator.next();
                if (packageName != null && appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
                    isLocked = packageName.equalsIgnoreCase(appInfo.getPackageName());
                    if (!isLocked) continue;
                }
            }
            if (appInfo != null) {
                appInfo.setLocked(isLocked);
            }
            return isLocked;
        }
    }

    /**
     * Unlike isAppLocked, this is an exact, case-sensitive lookup and does not touch any AppInfo.
     */
    public static boolean isPackageLocked(Context context, String packageName) {
        return getLockedApps(context).contains(packageName);
    }

    /**
     * Builds a new set from the stored one instead of adding in place, because the set returned by
     * getStringSet must not be edited. It is synchronized so concurrent lockApp calls do their
     * read-copy-write one at a time.
     */
    public static synchronized void lockApp(Context context, AppInfo appInfo) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
            appInfo.setLocked(true);
            SharedPreferences sharedPreferences = context.getSharedPreferences("lock_app", Context.MODE_PRIVATE);
            Set<String> lockedPackages = sharedPreferences.getStringSet("lock_app_set", new HashSet());
            Set<String> newLockedPackages = new HashSet();
            newLockedPackages.addAll(lockedPackages);
            newLockedPackages.add(appInfo.getPackageName());
            sharedPreferences.edit().putStringSet("lock_app_set", newLockedPackages).apply();
        }
    }

    /**
     * Uses the same copy-then-write steps as lockApp; removing a package that is not stored leaves
     * the set unchanged but still rewrites it.
     */
    public static void unlockApp(Context context, AppInfo appInfo) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
            appInfo.setLocked(false);
            SharedPreferences sharedPreferences = context.getSharedPreferences("lock_app", Context.MODE_PRIVATE);
            Set<String> lockedPackages = sharedPreferences.getStringSet("lock_app_set", new HashSet());
            HashSet<String> newLockedPackages = new HashSet();
            newLockedPackages.addAll(lockedPackages);
            newLockedPackages.remove(appInfo.getPackageName());
            sharedPreferences.edit().putStringSet("lock_app_set", newLockedPackages).apply();
        }
    }




    /**
     * Ignores a null or empty pattern; otherwise it overwrites any earlier password with the text
     * form from toPasswordString.
     */
    public static void savePassword(Context context, int[] passwords) {
        if (passwords != null && passwords.length > 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("lock_app", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("lock_app_pwd", toPasswordString(passwords)).apply();
        }
    }
}
