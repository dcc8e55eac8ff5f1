/*
 * Lazily creates one shared AdManager that forwards banner, icon and interstitial requests to an
 * IMain provider. The provider built here does nothing on init and returns null for every view. As
 * a result getBanner, getIcon and getInterstitial all yield null, and the loaders show nothing.
 */
package com.android.adslib;

import android.content.Context;

import com.free.adinterface.IAbView;
import com.free.adinterface.IMain;

public class AdManager {


    private static AdManager instance;
    private Context context;
    private IMain provider;

    private AdManager(Context context) {
        this.context = context;
        initProvider();
    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed in later
     * are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    private void initProvider() {
        provider = new IMain() {
            @Override
            public void init(Context context, String id) {

            }

            @Override
            public IAbView ban() {
                return null;
            }

            @Override
            public IAbView icon(Context context) {
                return null;
            }

            @Override
            public IAbView interst(Context context) {
                return null;
            }
        };
    }

    /**
     * The null-provider branch rebuilds the provider but still returns null for this call.
     */
    public IAbView getBanner() {
        if (provider == null) {
            initProvider();
            return null;
        }
        return provider.ban();
    }

    public IAbView getIcon() {
        if (provider == null) {
            initProvider();
            return null;
        }
        return provider.icon(context);
    }

    public IAbView getInterstitial() {
        if (provider == null) {
            initProvider();
            return null;
        }
        return provider.interst(context);
    }

    public void initWithConfigId() {
        if (provider == null) {
            initProvider();
            return;
        }
        provider.init(context, AbManager.getAbId());
    }

    /**
     * Unlike initWithConfigId, a missing provider is neither rebuilt nor reported; the call simply
     * does nothing.
     */
    public void initWithId(String id) {
        if (provider != null)
            provider.init(context, id);
    }
}
