/*
 * Gathers identifiers for the running app and device into one DInfo. These are two properties read
 * through AppUtils, the package name, normalized brand and model, and version code and name from
 * both AppUtils and InstallInfo. The fields are private and set only inside getDInfo.
 */
package com.android.adslib.bean;

import android.content.Context;
import android.os.Build;

import com.android.adslib.AppUtils;
import com.android.adslib.util.InstallInfo;
import com.android.adslib.util.StringUtil;

public class DInfo {

    private String CID;
    private String PID;
    private String pkg;
    private int vid;
    private int ivid;
    private String vname;
    private String ivname;

    private String brand;
    private String model;


    /**
     * Stores the running version code and name beside those InstallInfo reports for the install.
     * Brand and model are passed through StringUtil.normalize.
     */
    public static DInfo getDInfo(Context context) {
        // A new instance is built on each call, and nothing is cached between calls.
        DInfo dInfo = new DInfo();
        dInfo.CID = AppUtils.getProperty("CID", context);
        dInfo.PID = AppUtils.getProperty("PID", context);
        dInfo.pkg = context.getPackageName();
        dInfo.brand = StringUtil.normalize(Build.BRAND);
        dInfo.model = StringUtil.normalize(Build.MODEL);
        dInfo.vid = AppUtils.getVersionCode(context);
        dInfo.vname = AppUtils.getVersionName(context);
        dInfo.ivid = InstallInfo.getInstallVersionCode(context);
        dInfo.ivname = InstallInfo.getInstallVersionName(context);

        return dInfo;
    }
}
