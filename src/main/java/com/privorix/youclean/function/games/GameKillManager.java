/*
 * Owns one overlay window holding a GameKillLayout and adds or removes it through the
 * WindowManager. showApp attaches the overlay if needed and hands it the game. The layout then
 * calls hideOverlay itself once it has launched the game or tried to. The layout is created on
 * first use and reused for every later game.
 */
package com.privorix.youclean.function.games;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.privorix.youclean.function.lock.model.AppInfo;

/**
 * Single holder of the game overlay window. The application context of the first getInstance call
 * is kept; later arguments are ignored.
 */
public class GameKillManager {
    private static GameKillManager instance;
    private Context context;
    private WindowManager windowManager;
    private GameKillLayout overlay;

    public static GameKillManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GameKillManager.class) {
                if (instance == null) {
                    instance = new GameKillManager(context);
                }
            }
        }
        return instance;
    }

    public GameKillManager(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A full-screen system overlay that takes no touches and no focus, so input goes to whatever
     * lies beneath it while the icon and spinner are shown.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS

                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE

                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    public void hideOverlay() {
        // The attachment check makes a repeated call do nothing. removeViewImmediate detaches the
        // view at once.
        if (overlay != null && overlay.isAttachedToWindow() ) {
            windowManager.removeViewImmediate(overlay);
        }
    }

    public void showOverlay() {
        if(overlay == null) {
            overlay = new GameKillLayout(context);
        }
        // WindowManager throws if a view is added twice. So a second showApp while the overlay is
        // up only restarts the layout's sequence.
        if (!overlay.isAttachedToWindow()) {
            windowManager.addView(overlay, createLayoutParams());
        }
    }

    public void showApp(AppInfo app) {
        showOverlay();
        overlay.showApp(app);
    }
}
