/*
 * Fetches an icon ad view from AdManager once per loader and shows it in a layout. Unlike
 * BannerLoader it skips the A/B and null-layout checks, so lay must be non-null.
 */
package com.android.adslib;

import android.content.Context;
import android.widget.FrameLayout;

import com.free.adinterface.IABCallback;
import com.free.adinterface.IAbView;

public class IconLoader {
    private IAbView view;


    public static IconLoader create() {
        return new IconLoader();
    }

    public void ensureView(Context context) {
        if (view == null) {
            view = AdManager.getInstance(context).getIcon();
        }
    }

    public void show(FrameLayout lay, IABCallback callback) {
        ensureView(lay.getContext());
        if (view != null) {
            view.show(lay, callback);
        }
    }

 }
