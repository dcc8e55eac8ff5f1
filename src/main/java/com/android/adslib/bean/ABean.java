/*
 * Holds the A/B config that Gson parses from JSON: long intervals in milliseconds, where a
 * negative value disables the slot, an ab switch that enables ads when above zero, and a uv block
 * that carries abid.
 */
package com.android.adslib.bean;

import com.google.gson.Gson;

public class ABean {
    public long notify_insterst;
    public long charging_ban;
    public long power_icon;
    public long games_ban;
    public long summary_ban;
    public long status_ban;
    public long complete_ban;

    public long fun_ban;
    public long fun_icon;

    public long launch_insterst;
    public int ab;
    public UV uv;

    /**
     * Returns null instead of throwing when parsing fails.
     */
    public static ABean fromJson(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, ABean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public class UV {
        public String abid;
        public String u;
        public int v;
    }
}
