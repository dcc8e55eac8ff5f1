package com.privorix.youclean.explosionfield;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Size and snapshot helpers for the explosion effect. dp2Px needs no Context, because the
 * particle sizes are set in static initialisers.
 */
public class ViewUtils {

    public static int dp2Px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Draws the view as it is now into a new bitmap of its size (at least 1x1, because the
     * particles read pixels from it).
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
