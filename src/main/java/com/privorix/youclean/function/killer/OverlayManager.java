/*
 * Keeps one KillerOverlayView, created on first use, and shows it as a full-screen system overlay
 * window. show attaches the window, copies the adapter into the view, and hands the presenter over
 * one second later. removeOverlay detaches the window but keeps the view, so the next show reuses
 * it with a new adapter.
 */
package com.privorix.youclean.function.killer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class OverlayManager {
    private static OverlayManager instance;
    private WindowManager windowManager;
    private KillerOverlayView overlayView;
    private Context context;

    public OverlayManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    public static OverlayManager getInstance(Context context) {
        // The check is repeated inside the lock, so two first calls cannot create two managers.
        // The context from the first call is kept, and later contexts are ignored.
        if (instance == null) {
            synchronized (OverlayManager.class) {
                if (instance == null) {
                    instance = new OverlayManager(context);
                }
            }
        }
        return instance;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A system overlay window sits above other apps' windows, including the settings screens
        // that EmptyActivity opens.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; //点击事件透传给系统其他Window
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        // The window matches the screen in both directions and is centred.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    public void removeOverlay() {
        if (overlayView != null) {
            // The check skips removal when the view is not attached, so calling this twice or
            // before any show does nothing.
            if (overlayView.isAttachedToWindow()) {
                windowManager.removeViewImmediate(overlayView);
            }
        }
    }

    public void addOverlay() {
        if (overlayView == null) {
            overlayView = new KillerOverlayView(context);
        }
        // The guard keeps the view from being added twice. WindowManager.addView throws for a view
        // that already belongs to a window.
        if (!overlayView.isAttachedToWindow()) {
            windowManager.addView(overlayView, createLayoutParams());
        }
    }

    public void show(KillerPresenter presenter, KillerAdapter adapter) {
        addOverlay();
        // The adapter is copied before the delayed attachPresenter call, because that call reads
        // the copied selection.
        overlayView.bindAdapter(adapter);
        // The presenter starts reporting to the overlay only one second after the window is added.
        overlayView.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayView.attachPresenter(presenter);
            }
        }, 1000);
    }
}
