/*
 * Shows one banner in a layout, fetching the ad view from AdManager once per loader and doing
 * nothing while A/B is disabled.
 */
package com.android.adslib;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.free.adinterface.IABCallback;
import com.free.adinterface.IAbView;

public class BannerLoader {
    private IAbView view;


    public static BannerLoader create() {
        return new BannerLoader();
    }

    public void ensureView(Context context) {
        if (view == null) {
            view = AdManager.getInstance(context).getBanner();
        }
    }

    public void show(FrameLayout lay, IABCallback callback) {
        if (!AbManager.isEnabled()) {
            return;
        }
        if (lay == null || lay.getContext() == null) {
            Log.e("ab","NULL lay");
            return;
        }
        ensureView(lay.getContext());
        // With no view the callback is never invoked, so the caller records no show.
        if (view != null) {
            view.show(lay, callback);
        }
    }
}
