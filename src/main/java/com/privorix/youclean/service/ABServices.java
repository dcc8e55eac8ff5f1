package com.privorix.youclean.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Core services , for automatic processing of the Accessibility Event , through the AccessibilityEventDispatcher distribution to all listeners;
 */
public class ABServices extends AccessibilityService {

    /**
     * The service reference is refreshed on every event before dispatching, so listeners always
     * get the currently connected service.
     */
    @Override public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        AccessibilityEventDispatcher.getInstance().setService(this);
        AccessibilityEventDispatcher.getInstance().dispatch(accessibilityEvent);
    }

    @Override public void onInterrupt() {
    }
}
