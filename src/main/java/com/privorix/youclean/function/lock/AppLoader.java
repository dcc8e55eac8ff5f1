/*
 * Starts loading the app list; the implementer reports results itself.
 */
package com.privorix.youclean.function.lock;

public interface AppLoader {
    void load();
}
