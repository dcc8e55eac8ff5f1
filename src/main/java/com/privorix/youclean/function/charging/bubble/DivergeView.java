package com.privorix.youclean.function.charging.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bubbles that float from the bottom centre to the end point (default top centre) on spread-out
 * curves, fading as they go. addBubble may be called from any thread and before the provider is
 * set: a bubble's bitmap is asked from the provider each time it is drawn.
 */
public class DivergeView extends View {
    private static final long DURATION = 3000;

    public interface DivergeViewProvider {
        Bitmap getBitmap(Object obj);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Oldest first; only touched on the main thread. */
    private final List<Bubble> bubbles = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint();
    private DivergeViewProvider provider;
    private PointF endPoint;

    public DivergeView(Context context) {
        this(context, null);
    }

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public void setDivergeViewProvider(DivergeViewProvider provider) {
        this.provider = provider;
    }

    public void addBubble(Object obj) {
        mainHandler.post(() -> {
            long now = SystemClock.uptimeMillis();
            prune(now);
            bubbles.add(new Bubble(obj, random.nextFloat(), random.nextFloat(), now));
            invalidate();
        });
    }

    /** Drops the bubbles that have finished, also while the view is not drawn. */
    private void prune(long now) {
        while (!bubbles.isEmpty() && now - bubbles.get(0).start >= DURATION) {
            bubbles.remove(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        prune(now);
        float w = getWidth();
        float h = getHeight();
        PointF end = endPoint != null ? endPoint : new PointF(w / 2, 0);
        for (Bubble b : bubbles) {
            Bitmap bitmap = provider == null ? null : provider.getBitmap(b.obj);
            if (bitmap == null) {
                continue;
            }
            // Cubic Bezier: bottom centre, two control points at random widths, end point
            float t = (now - b.start) / (float) DURATION;
            float u = 1 - t;
            float x = u * u * u * w / 2 + 3 * u * u * t * b.x1 * w + 3 * u * t * t * b.x2 * w + t * t * t * end.x;
            float y = u * u * u * h + 2 * u * u * t * h + u * t * t * h + t * t * t * end.y;
            paint.setAlpha((int) (255 * u));
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
        }
        if (!bubbles.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private static class Bubble {
        final Object obj;
        final float x1;
        final float x2;
        final long start;

        Bubble(Object obj, float x1, float x2, long start) {
            this.obj = obj;
            this.x1 = x1;
            this.x2 = x2;
            this.start = start;
        }
    }
}
