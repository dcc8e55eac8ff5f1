/*
 * Sends each ad impression to Umeng analytics as one Ads_Show event whose two parameters are the
 * ad source name and the placement.
 */
package com.android.adslib;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AdEventTracker {

    public static void trackAdShown(Context context, String adName, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("Ad_Name", adName); // 广告名称
        params.put("Ad_Position", position); // 广告类型
        MobclickAgent.onEvent(context, "Ads_Show", params);
    }
}
