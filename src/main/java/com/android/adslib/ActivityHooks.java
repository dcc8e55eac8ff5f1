/*
 * Offers static entry points for an activity's lifecycle, results, permissions and events. Every
 * method here has an empty body, so calls from activities change nothing.
 */
package com.android.adslib;

import android.app.Activity;
import android.content.Intent;

public class ActivityHooks {

    /**
     * Returns false for any type, including null, so callers that gate on it take their disabled
     * path.
     */
    public static boolean isEnabled(String type) {
        return false;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent requestData) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {

    }


    public static void onPause(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {

    }

    public static void onDestroy(Activity activity) {

    }

    public static void onNewIntent(Activity activity, String frag) {

    }

    public static void onEvent(Activity ctx, String id) {

    }

    public static void init(Activity activity, String id) {
    }

    public static void preload(Activity activity) {
    }
}
