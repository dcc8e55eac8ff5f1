/*
 * Stand-in for the ad SDK's interfaces (the ad service is not rebuilt): the SDK's entry point.
 */
package com.free.adinterface;

import android.content.Context;

public interface IMain {
    void init(Context context, String id);

    IAbView ban();

    IAbView icon(Context context);

    IAbView interst(Context context);
}
