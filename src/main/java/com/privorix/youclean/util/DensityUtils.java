/*
 * The dp conversions round to the nearest whole pixel or dp by adding 0.5 before truncating, while
 * the sp conversion keeps the fraction and follows the user's font scale.
 */
package com.privorix.youclean.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between dp, sp and pixels for the context's display.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // For example, 7 dp at density 1.5 gives 10.5, plus 0.5 is 11.0, so the result is 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
