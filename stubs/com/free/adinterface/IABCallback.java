/*
 * Stand-in for the ad SDK's interfaces (the ad service is not rebuilt; AdManager supplies a
 * provider that returns no views). Called with true when an ad was shown.
 */
package com.free.adinterface;

public interface IABCallback {
    void onResult(boolean shown);
}
