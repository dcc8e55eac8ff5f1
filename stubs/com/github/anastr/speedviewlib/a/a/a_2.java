/*
 * Stand-in for the gauge library's indicator type (the library is not served), under the name the
 * app calls: only the "no indicator" kind is used.
 */
package com.github.anastr.speedviewlib.a.a;

public abstract class a_2 {
    public enum b_2 {
        NoIndicator
    }
}
