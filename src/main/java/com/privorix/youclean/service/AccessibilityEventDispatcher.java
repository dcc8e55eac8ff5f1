/*
 * Process-wide singleton that passes each accessibility event to every registered listener, in the
 * order they were added, together with the service that received it. ABServices stores itself with
 * setService on every event right before calling dispatch, so dispatch only skips events until a
 * service has been set.
 */
package com.privorix.youclean.service;

import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility Event distribution on demand to all listeners
 */
public class AccessibilityEventDispatcher {

    private List<AccessibilityEventListener> listeners = new ArrayList<>();
    private static AccessibilityEventDispatcher instance;
    private ABServices service;

    public static AccessibilityEventDispatcher getInstance() {
        if(instance == null){
            synchronized (AccessibilityEventDispatcher.class) {
                if(instance == null)
                    instance = new AccessibilityEventDispatcher();
            }
        }
        return instance;
    }

    public void addListener(AccessibilityEventListener listener) {
        listeners.add(listener);
    }

    public void dispatch(AccessibilityEvent accessibilityEvent) {
        // Without a service, the event is logged and dropped and no listener runs.
        if(service == null){
            Log.e("ABC","onAccessibilityEvent abServices");
            return;
        }
        for (final AccessibilityEventListener listener : listeners)
            listener.onEvent(service, accessibilityEvent);
    }

    public void removeListener(AccessibilityEventListener listener) {
        listeners.remove(listener);
    }

    public void setService(ABServices abServices) {
        service = abServices;
    }
}
