/*
 * Receives each dispatched accessibility event along with the service that delivered it.
 */
package com.privorix.youclean.service;

import android.view.accessibility.AccessibilityEvent;

public interface AccessibilityEventListener {
    void onEvent(ABServices abServices, AccessibilityEvent accessibilityEvent);
}
