package com.android.adslib.util;

public class StringUtil {

    /**
     * The text without white space; null gives "".
     */
    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "");
    }
}
