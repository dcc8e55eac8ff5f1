/*
 * Stand-in for the ad SDK's interfaces (the ad service is not rebuilt): an ad that shows itself
 * in a container.
 */
package com.free.adinterface;

import android.os.Message;
import android.widget.FrameLayout;

public interface IAbView {
    void show(FrameLayout container, IABCallback callback);

    void show(FrameLayout container, IABCallback callback, Message message);
}
