/*
 * Stand-in for the gauge library's indicator type (the library is not served): only the
 * "no indicator" kind is used.
 */
package com.github.anastr.speedviewlib.components.Indicators;

public abstract class Indicator {
    public enum Indicators {
        NoIndicator
    }
}
